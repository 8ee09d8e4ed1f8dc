package com.facebook.inject;

/** Marks a class of factory methods generated from an injector module. */
public @interface GeneratedInjectorModule {}
