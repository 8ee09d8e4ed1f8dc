/*
 * Converts between JSON text and plain Java maps, lists, strings, booleans and numbers, using a
 * recursive-descent reader and a recursive writer. parse creates one instance per call, holding
 * the text and a moving offset. value looks at the next character and hands off to object, array,
 * string, literal or number; each advances the offset past what it consumed. Between tokens, ws
 * skips only space, tab, newline and carriage return, and anything other than whitespace left
 * after the top value is an error. write walks the value tree, descending into maps, collections
 * and arrays, and escapes every string through quote.
 */
package horizon.platform.stubs;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Tiny JSON reader/writer for the stub servers (JDK only, no third-party libraries).
 *
 * Reading maps JSON to plain Java values:
 *   object -> LinkedHashMap<String, Object> (key order kept), array -> ArrayList<Object>,
 *   string -> String, true/false -> Boolean, null -> null,
 *   number -> Long when integral and in range, BigInteger when integral but larger,
 *             Double when it has a fraction or an exponent.
 * Parsing is strict (RFC 8259 grammar); any error throws IllegalArgumentException.
 *
 * Writing accepts the same types plus any Map, Collection, Object[] and Number; other
 * objects are written as their toString() in quotes. Non-finite doubles become null.
 */
public final class MiniJson {
  private final String s;
  private int i;

  private MiniJson(String s) {
    this.s = s;
  }

  /** Parses one JSON document (surrounding whitespace allowed). */
  public static Object parse(String text) {
    MiniJson p = new MiniJson(text);
    p.ws();
    Object v = p.value();
    p.ws();
    if (p.i != p.s.length()) throw p.err("trailing characters");
    return v;
  }

  /** Serializes a value to compact JSON. */
  public static String write(Object v) {
    StringBuilder b = new StringBuilder();
    write(v, b);
    return b.toString();
  }

  // ---- small typed accessors used by the stubs ----

  @SuppressWarnings("unchecked")
  public static Map<String, Object> asMap(Object v) { return v instanceof Map ? (Map<String, Object>) v : null; }

  @SuppressWarnings("unchecked")
  public static List<Object> asList(Object v) { return v instanceof List ? (List<Object>) v : null; }

  public static long asLong(Object v, long dflt) { return v instanceof Number ? ((Number) v).longValue() : dflt; }

  public static boolean asBool(Object v) { return Boolean.TRUE.equals(v); }

  // ---- reader ----

  private IllegalArgumentException err(String m) {
    return new IllegalArgumentException("JSON: " + m + " at offset " + i);
  }

  private void ws() {
    while (i < s.length()) {
      char c = s.charAt(i);
      if (c == ' ' || c == '\t' || c == '\n' || c == '\r') i++;
      else break;
    }
  }

  private boolean peek(char c) { return i < s.length() && s.charAt(i) == c; }

  private boolean digit() { return i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9'; }

  private void expect(char c) {
    if (!peek(c)) throw err("expected '" + c + "'");
    i++;
  }

  private Object value() {
    if (i >= s.length()) throw err("unexpected end of input");
    char c = s.charAt(i);
    switch (c) {
      case '{': return object();
      case '[': return array();
      case '"': return string();
      case 't': return literal("true", Boolean.TRUE);
      case 'f': return literal("false", Boolean.FALSE);
      case 'n': return literal("null", null);
      default:
        if (c == '-' || (c >= '0' && c <= '9')) return number();
        throw err("unexpected character '" + c + "'");
    }
  }

  private Object literal(String word, Object v) {
    if (!s.startsWith(word, i)) throw err("expected " + word);
    i += word.length();
    return v;
  }

  private Map<String, Object> object() {
    Map<String, Object> m = new LinkedHashMap<>();
    i++; // '{'
    ws();
    if (peek('}')) { i++; return m; }
    while (true) {
      ws();
      if (!peek('"')) throw err("expected string key");
      String k = string();
      ws();
      expect(':');
      ws();
      // A repeated key keeps its first position in the LinkedHashMap but takes the last value, so
      // {"a":1,"a":2} reads as a map holding a=2.
      m.put(k, value());
      ws();
      if (peek(',')) { i++; continue; }
      expect('}');
      return m;
    }
  }

  private List<Object> array() {
    List<Object> a = new ArrayList<>();
    i++; // '['
    ws();
    if (peek(']')) { i++; return a; }
    while (true) {
      ws();
      a.add(value());
      ws();
      if (peek(',')) { i++; continue; }
      expect(']');
      return a;
    }
  }

  private String string() {
    i++; // opening quote
    StringBuilder b = new StringBuilder();
    while (true) {
      if (i >= s.length()) throw err("unterminated string");
      char c = s.charAt(i++);
      if (c == '"') return b.toString();
      if (c < 0x20) throw err("raw control character in string");
      if (c != '\\') { b.append(c); continue; }
      if (i >= s.length()) throw err("unterminated escape");
      char e = s.charAt(i++);
      switch (e) {
        case '"': b.append('"'); break;
        case '\\': b.append('\\'); break;
        case '/': b.append('/'); break;
        case 'b': b.append('\b'); break;
        case 'f': b.append('\f'); break;
        case 'n': b.append('\n'); break;
        case 'r': b.append('\r'); break;
        case 't': b.append('\t'); break;
        case 'u': {
          if (i + 4 > s.length()) throw err("short \\u escape");
          int cp = 0;
          for (int k = 0; k < 4; k++) {
            int d = Character.digit(s.charAt(i + k), 16);
            if (d < 0) throw err("bad \\u escape");
            cp = cp * 16 + d;
          }
          i += 4;
          b.append((char) cp); // surrogate pairs arrive as two escapes and recombine here
          break;
        }
        default:
          throw err("bad escape '\\" + e + "'");
      }
    }
  }

  private Object number() {
    int st = i;
    if (peek('-')) i++;
    if (peek('0')) i++;
    else if (digit()) while (digit()) i++;
    else throw err("bad number");
    boolean integral = true;
    if (peek('.')) {
      i++;
      integral = false;
      if (!digit()) throw err("bad fraction");
      while (digit()) i++;
    }
    if (peek('e') || peek('E')) {
      i++;
      integral = false;
      if (peek('+') || peek('-')) i++;
      if (!digit()) throw err("bad exponent");
      while (digit()) i++;
    }
    String t = s.substring(st, i);
    if (!integral) return Double.parseDouble(t);
    try {
      return Long.parseLong(t);
    } catch (NumberFormatException tooBig) {
      return new BigInteger(t);
    }
  }

  // ---- writer ----

  private static void write(Object v, StringBuilder b) {
    if (v == null) {
      b.append("null");
    } else if (v instanceof String) {
      quote((String) v, b);
    } else if (v instanceof Boolean) {
      b.append(v);
    } else if (v instanceof Double || v instanceof Float) {
      double d = ((Number) v).doubleValue();
      if (Double.isFinite(d)) b.append(d); // e.g. 0.5, 1000.0 or 1.0E20: all valid JSON
      else b.append("null");
    } else if (v instanceof Number) {
      b.append(v);
    } else if (v instanceof Map) {
      b.append('{');
      boolean first = true;
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
        if (!first) b.append(',');
        first = false;
        quote(String.valueOf(e.getKey()), b);
        b.append(':');
        write(e.getValue(), b);
      }
      b.append('}');
    } else if (v instanceof Collection || v instanceof Object[]) {
      Iterable<?> items = v instanceof Object[] ? Arrays.asList((Object[]) v) : (Collection<?>) v;
      b.append('[');
      boolean first = true;
      for (Object o : items) {
        if (!first) b.append(',');
        first = false;
        write(o, b);
      }
      b.append(']');
    } else {
      quote(v.toString(), b);
    }
  }

  private static void quote(String str, StringBuilder b) {
    b.append('"');
    for (int k = 0; k < str.length(); k++) {
      char c = str.charAt(k);
      switch (c) {
        case '"': b.append("\\\""); break;
        case '\\': b.append("\\\\"); break;
        case '\n': b.append("\\n"); break;
        case '\r': b.append("\\r"); break;
        case '\t': b.append("\\t"); break;
        case '\b': b.append("\\b"); break;
        case '\f': b.append("\\f"); break;
        default:
          if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
          else b.append(c);
      }
    }
    b.append('"');
  }
}
