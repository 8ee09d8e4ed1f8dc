/*
 * Marker annotation with no elements; lacking @Retention, it is kept in class files but not at
 * runtime.
 */
package calnomex;

public @interface UnsynchronizedWrite {
}
