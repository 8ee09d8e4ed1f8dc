/*
 * An annotation for types that carries an optional string; it is kept in class files only, not at
 * run time.
 */
package com.facebook.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a module of provider methods. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface InjectorModule {
  String value() default "";
}
