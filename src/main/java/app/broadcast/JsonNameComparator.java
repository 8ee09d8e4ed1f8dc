/*
 * Orders JSON objects by a name of the form first:second, comparing the text before the colon and,
 * on a tie, the text after it.
 */
package app.broadcast;

import java.util.Comparator;

import org.json.JSONObject;

public final class JsonNameComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int compareTo;
        JSONObject jSONObject = (JSONObject) obj;
        JSONObject jSONObject2 = (JSONObject) obj2;
        try {
            // Example: a:b sorts before a:c, and b:a sorts after both. A name with no colon splits
            // into one part, so split[1] throws when the first parts tie.
            String[] split = jSONObject.getString("name").split(":");
            String[] split2 = jSONObject2.getString("name").split(":");
            compareTo = split[0].compareTo(split2[0]);
            if (compareTo == 0) {
                return split[1].compareTo(split2[1]);
            }
        } catch (Exception e) {
            ConfigLogger.error("DebugOutputUtil", e, "sortJsonArray: exception while sorting json");
            compareTo = 0;
        }
        return compareTo;
    }
}
