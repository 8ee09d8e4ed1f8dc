/*
 * Generic interface without methods, parameterized by a start type and a snapshot type.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.concurrent.ThreadSafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
@ThreadSafe
public interface SnapshotSource<DataStartType, DataSnapshotType> {}
