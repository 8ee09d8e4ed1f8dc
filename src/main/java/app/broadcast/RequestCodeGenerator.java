/*
 * Shared atomic counters for request codes, starting at 20000 and 10000; incrementAndGet makes the
 * first high code 20001.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.atomic.AtomicInteger;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class RequestCodeGenerator {
    public static final AtomicInteger highRequestCodes = new AtomicInteger(20000);
    public static final AtomicInteger lowRequestCodes = new AtomicInteger(10000);
}
