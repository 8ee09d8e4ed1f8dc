/*
 * Wraps a JSONObject so a response tree can be walked one named child at a time.
 */
package app.broadcast;

import javax.annotation.Nullable;
import org.json.JSONObject;

/** A node of a GraphQL response tree: its JSON object, with access to child objects by name. */
public final class ResponseField<T> {
    private final JSONObject json;

    public ResponseField(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    /** The child object [name], or null when absent; [type] names the child's model. */
    @Nullable
    public ResponseField<?> getField(String name, Class<?> type) {
        // optJSONObject gives null both for a missing key and for a value that is not an object;
        // type is unused.
        JSONObject child = json.optJSONObject(name);
        // The child wrapper holds the same JSONObject, so a change made through either one is seen
        // by both.
        return child == null ? null : new ResponseField<>(child);
    }
}
