/*
 * GraphQL call input subclass that has two constructors, both with empty bodies.
 */
package app.broadcast;

import com.facebook.graphql.calls.GraphQlCallInput;

public final class CallInput extends GraphQlCallInput {
    public CallInput() {
    }

    public CallInput(int i) {
    }
}
