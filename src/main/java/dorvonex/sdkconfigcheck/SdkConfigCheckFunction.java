/*
 * Marker annotation for constructors and methods, recorded in class files but not available
 * through runtime reflection.
 */
package dorvonex.sdkconfigcheck;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.CLASS)
@Target(value = {ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface SdkConfigCheckFunction {
}
