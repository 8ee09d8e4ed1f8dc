/*
 * Marker interface without methods, annotated for thread safety analysis.
 */
package app.broadcast;

import com.facebook.infer.annotation.ThreadSafe;

@ThreadSafe
public interface ThreadSafeTag {}
