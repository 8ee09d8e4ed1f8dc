/*
 * Returns a new JSON array holding the objects of the input array sorted by their name field using
 * JsonNameComparator. The input array is not modified, and elements are copied into the result
 * only after sorting finishes.
 */
package app.broadcast;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class DebugOutputUtil {
    public static JSONArray sortJsonArray(JSONArray jSONArray, @Nullable String str) {
        JSONArray jSONArray2 = new JSONArray();
        try {
            ArrayList newArrayList = new ArrayList();
            // Every element must be a JSONObject. If one is not, getJSONObject throws, the error
            // is logged, and the still-empty result array is returned.
            for (int i = 0; i < jSONArray.length(); i++) {
                newArrayList.add(jSONArray.getJSONObject(i));
            }
            // The comparator catches its own failures and treats those pairs as equal, so sorting
            // continues past a malformed name.
            Collections.sort(newArrayList, new JsonNameComparator());
            Iterator it = newArrayList.iterator();
            while (it.hasNext()) {
                jSONArray2.put(it.next());
            }
        } catch (JSONException e) {
            ConfigLogger.error("DebugOutputUtil", e, "sortJsonArray: exception while formatting json");
        }
        return jSONArray2;
    }
}
