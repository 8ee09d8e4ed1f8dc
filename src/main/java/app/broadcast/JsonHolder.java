/*
 * Mutable holder with a single public JSONObject field and no behavior.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import org.json.JSONObject;

@Nullsafe(Nullsafe.Mode.RUNTIME)
public final class JsonHolder {
    public JSONObject jsonPayload;
}
