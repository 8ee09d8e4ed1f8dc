package com.facebook.quicklog.constants;

/** Marks an int that holds a QPL sampling method code. */
public @interface SampleMethod {}
