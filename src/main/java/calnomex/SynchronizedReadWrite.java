/*
 * Declares a marker annotation with no elements, default class-file retention and no explicit
 * target restriction.
 */
package calnomex;

public @interface SynchronizedReadWrite {
}
