/*
 * An annotation for types and methods that holds one class; it is kept in class files but cannot
 * be read by reflection at run time.
 */
package com.facebook.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the scope an instance lives in. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ScopedOn {
  // Object.class is used when no scope is given.
  Class<?> value() default Object.class;
}
