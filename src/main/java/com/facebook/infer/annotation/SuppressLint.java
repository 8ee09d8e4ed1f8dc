/*
 * An annotation that names lint checks to skip; it is kept in class files but not at run time.
 */
package com.facebook.infer.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code a lint check should skip; no runtime effect. */
@Retention(RetentionPolicy.CLASS)
public @interface SuppressLint {
    /**
     * Defaults to an empty array.
     */
    String[] value() default {};
}
