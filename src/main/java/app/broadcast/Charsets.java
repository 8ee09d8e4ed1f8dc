/*
 * Shared UTF-8 Charset constant, looked up once when the class loads.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import java.nio.charset.Charset;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class Charsets {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
