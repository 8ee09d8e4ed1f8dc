package dalmelio.annotation;

/** Marks a class or interface as part of the supplement API. */
public @interface SupplementApi {}
