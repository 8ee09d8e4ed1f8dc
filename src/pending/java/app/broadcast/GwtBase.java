/*
 * Empty abstract base marked as GWT compatible, with non-null element types by default, and
 * excluded from J2KT translation.
 */
package app.broadcast;

import com.google.common.annotations.GwtCompatible;
import com.google.common.annotations.J2ktIncompatible;
import com.google.common.util.concurrent.ElementTypesAreNonnullByDefault;

@GwtCompatible
@ElementTypesAreNonnullByDefault
@J2ktIncompatible
public abstract class GwtBase {
}
