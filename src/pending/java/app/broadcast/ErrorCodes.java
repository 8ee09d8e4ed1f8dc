/*
 * Shared static map from string keys to integer codes, created once as a StringIntMap.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import java.util.Map;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public abstract class ErrorCodes {
  public static final Map<String, Integer> codes = new StringIntMap();
}
