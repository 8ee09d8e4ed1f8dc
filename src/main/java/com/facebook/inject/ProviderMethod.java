package com.facebook.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that provides a binding. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface ProviderMethod {}
