package com.facebook.infer.annotation;

/** Marks a class as safe to use from several threads. */
public @interface ThreadSafe {}
