package app.broadcast;

/** The type of NullableHolder.current (nothing in the build reads a member). */
public interface ActiveHandle {}
