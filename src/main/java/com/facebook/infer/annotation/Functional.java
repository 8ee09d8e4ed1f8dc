package com.facebook.infer.annotation;

/** Marks a method whose result depends only on its arguments. */
public @interface Functional {}
