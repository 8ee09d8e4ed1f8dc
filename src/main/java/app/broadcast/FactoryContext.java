package app.broadcast;

/** The injector context that the generated factory methods take (they read nothing from it). */
public interface FactoryContext {}
