/*
 * Checked exception with no added state; the three constructors pass no argument, a message, or a
 * cause to Exception.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public final class ExceptionBase extends Exception {

    public ExceptionBase() {
        super();
    }

    public ExceptionBase(final String message) {
        super(message);
    }

    public ExceptionBase(final Throwable cause) {
        super(cause);
    }
}
