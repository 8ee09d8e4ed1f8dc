package com.facebook.inject;

import X.UltralightMarshaller;
import X.UltralightMarshallerThreadLocal;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.inject.annotations.SkipStaticInjectorParsing;

/** Gives access to the per-thread {@code UltralightMarshaller}. */
@Nullsafe(Nullsafe.Mode.LOCAL)
@SkipStaticInjectorParsing
public abstract class Ultralight {
  /**
   * Each thread gets its own marshaller from this ThreadLocal subclass.
   */
  public static final ThreadLocal<UltralightMarshaller> threadState =
      new UltralightMarshallerThreadLocal();

  /**
   * Runs the current thread's marshaller.
   *
   * @throws IllegalStateException if the marshaller rejects the call.
   */
  public static void runOnCurrentThread() {
    try {
    // Only the calling thread's marshaller runs; an IllegalStateException reaches the caller
    // unchanged.
    threadState.get().runOnCurrentThread();
    } catch (IllegalStateException e) {
      throw e;
    }
  }
}
