/*
 * Enumeration of five type-inclusion styles, with no fields or behavior.
 */
package app.broadcast;

public enum TypeInclusion
{
    PROPERTY,

    WRAPPER_OBJECT,

    WRAPPER_ARRAY,

    EXTERNAL_PROPERTY,

    EXISTING_PROPERTY
}
