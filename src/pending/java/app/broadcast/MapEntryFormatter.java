/*
 * Turns a map entry into text. The key is escaped into a new builder and a colon is appended.
 * CommonUtils.appendValue then receives the value and that builder, and its result is checked for
 * null and returned.
 */
package app.broadcast;

import java.util.Map;

public final class MapEntryFormatter implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        NullChecks.checkNotNullParam(entry, 0);
        String entryKey = Helpers.entryKey(entry);
        Object value = entry.getValue();
        StringBuilder newStringBuilder = Helpers.newStringBuilder();
        StringEscaper.escapeInto(newStringBuilder, entryKey);
        String appendValue = CommonUtils.appendValue(value, newStringBuilder.append(':'));
        NullChecks.checkNotNull(appendValue);
        return appendValue;
    }
}
