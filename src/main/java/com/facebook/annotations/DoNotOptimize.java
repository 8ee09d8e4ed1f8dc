package com.facebook.annotations;

/** Asks the optimizer to keep the annotated code as written. */
public @interface DoNotOptimize {}
