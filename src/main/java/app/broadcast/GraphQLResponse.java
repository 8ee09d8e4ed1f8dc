/*
 * Holds the optional data tree of one GraphQL reply; GraphQLExecutor sets it to null when the
 * reply has no data field.
 */
package app.broadcast;

import javax.annotation.Nullable;

/** The answer of a GraphQL call: its data tree, null when the server sent none. */
public final class GraphQLResponse<T> {
    @Nullable private final ResponseField<T> data;

    public GraphQLResponse(@Nullable ResponseField<T> data) {
        this.data = data;
    }

    @Nullable
    public ResponseField<T> getData() {
        return data;
    }
}
