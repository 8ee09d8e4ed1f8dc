/*
 * Base state shared by input nodes. MutableGraphQLInput reads mutable before adding anything and
 * sets parent when a node is nested, so a node can have at most one parent.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
@NotThreadSafe
public abstract class InputBase {
    @Nullable
    public InputBase parent;
    @Nullable
    public InputOwner owner;
    public boolean mutable;
    public final AtomicInteger ref_count = new AtomicInteger(0);
}
