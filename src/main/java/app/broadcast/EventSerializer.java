/*
 * Turns a telemetry event into bytes by putting its extras under its name in a PersistableBundle
 * and marshalling that bundle through a Parcel.
 */
package app.broadcast;

import android.os.Parcel;
import android.os.PersistableBundle;

import java.util.function.Supplier;

public final class EventSerializer implements Supplier<byte[]> {
    public TelemetryEvent event;


    @Override
    public final byte[] get() {
        // event must be assigned before get() runs; PlatformTelemetryLogger sets it right after
        // construction.
        PersistableBundle bundle = new PersistableBundle();
        bundle.putPersistableBundle(event.getName(), event.getExtras());
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
