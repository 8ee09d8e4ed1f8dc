/*
 * An annotation with a required mode; its class retention keeps it in class files for tools but
 * not at run time.
 */
package com.facebook.infer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class as checked for null safety in the given mode. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Nullsafe {
  Mode value();

  // LOCAL and RUNTIME are the only modes. value() has no default, so every use must name one of
  // them.
  enum Mode {
    LOCAL,
    RUNTIME
  }
}
