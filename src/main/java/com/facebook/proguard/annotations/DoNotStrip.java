package com.facebook.proguard.annotations;

/** Asks the shrinker to keep the annotated code. */
public @interface DoNotStrip {}
