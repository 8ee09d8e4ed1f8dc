package app.broadcast;

/** The type TypeResolverFunction keeps (nothing in the build reads a member). */
public interface TypeResolver {}
