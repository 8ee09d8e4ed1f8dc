/*
 * A type-only annotation that holds a class; its class retention keeps it out of reflection at run
 * time.
 */
package com.facebook.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the type a class is bound as. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface BindAs {
  // Object.class is the default when no type is named.
  Class<?> value() default Object.class;
}
