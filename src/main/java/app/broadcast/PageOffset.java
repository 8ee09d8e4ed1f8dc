/*
 * Mutable int box for a paging offset, shared between callers by reference; toString prints the
 * number.
 */
package app.broadcast;

import java.io.Serializable;

public final class PageOffset implements Serializable {
  public int offset;

  public PageOffset() {
    this.offset = 0;
  }

  @Override
  public final String toString() {
    return String.valueOf(this.offset);
  }

  public PageOffset(int i) {
  }
}
