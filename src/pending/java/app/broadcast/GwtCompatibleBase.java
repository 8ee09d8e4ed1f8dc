/*
 * Empty abstract GwtBase subtype, also GWT compatible with non-null element types by default.
 */
package app.broadcast;

import com.google.common.annotations.GwtCompatible;
import com.google.common.util.concurrent.ElementTypesAreNonnullByDefault;

@GwtCompatible
@ElementTypesAreNonnullByDefault
public abstract class GwtCompatibleBase extends GwtBase {
}
