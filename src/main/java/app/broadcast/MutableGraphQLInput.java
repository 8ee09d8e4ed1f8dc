/*
 * Mutable GraphQL input node that stores its parameters as one flat list of alternating keys and
 * values. addParam appends a string pair. addInput appends a child node under the key input_data
 * and links the child back through its parent field. Both require mutable to be true and a
 * non-empty key.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayList;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
@NotThreadSafe
public final class MutableGraphQLInput extends InputBase {
    /**
     * Number of pairs added; mItems always holds twice this many entries.
     */
    public int mCount;
    /**
     * Even indexes are keys and odd indexes are their values. For example, addParam(a, x) then
     * addParam(b, null) gives [a, x, b, null] with mCount 2.
     */
    public final ArrayList<Object> mItems = new ArrayList<>(32);

    /**
     * Mutability is checked first, so an immutable object throws IllegalStateException even for an
     * empty key. A mutable one throws IllegalArgumentException only when the key is empty.
     */
    private void checkMutable(String str) {
        if (this.mutable) {
            if (str.isEmpty()) {
                throw new IllegalArgumentException("key=" + str);
            }
            return;
        }
        throw new IllegalStateException("Expected object to be mutable");
    }

    /**
     * The value may be null. A repeated key is kept as a separate pair rather than replacing the
     * earlier one.
     */
    public final void addParam(String str, @Nullable String str2) {
        checkMutable(str);
        ArrayList<Object> arrayList = this.mItems;
        arrayList.add(str);
        arrayList.add(str2);
        this.mCount++;
    }

    public final void addInput(InputBase inputBase) {
        checkMutable("input_data");
        // The parent check runs before anything is appended, so adding a child that is already
        // attached throws and leaves this list unchanged.
        if (inputBase.parent == null) {
            checkMutable("input_data");
            ArrayList<Object> arrayList = this.mItems;
            arrayList.add("input_data");
            arrayList.add(inputBase);
            this.mCount++;
            if (inputBase.parent == null) {
                inputBase.parent = this;
                return;
            }
            throw new IllegalStateException("Already added to " + inputBase.parent);
        }
        throw new IllegalStateException("Already added to " + inputBase.parent);
    }
}
