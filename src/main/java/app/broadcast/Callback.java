package app.broadcast;

/** A GraphQL call's callback type; DataCallback narrows it (nothing in the build reads a member). */
public interface Callback<T> {}
