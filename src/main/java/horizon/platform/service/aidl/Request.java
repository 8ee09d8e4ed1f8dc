/*
 * Parcelable holding id, domain, version, name, data and correlationId, written and read in that
 * fixed order inside a size-prefixed block. writeToParcel frames the fields with
 * CommonUtils.beginSizeHeader and endSizeHeader. readFromParcel reads the size, stops reading
 * fields once the block is used up, and always moves the parcel position to the end of the block.
 * CREATOR builds a fresh Request and fills it through readFromParcel.
 */
package horizon.platform.service.aidl;

import app.broadcast.CommonUtils;


import android.os.Parcelable;

public class Request implements Parcelable {

    /**
     * Any field the parcel does not contain keeps the constructor's default: 0 for the numbers and
     * null for the strings.
     */
    public long id;
    public String domain;
    public int version;
    public String name;
    public String data;
    public String correlationId;

    public Request() {
        this.id = 0;
        this.domain = null;
        this.version = 0;
        this.name = null;
        this.data = null;
        this.correlationId = null;
    }

    @Override
    public final void writeToParcel(android.os.Parcel _aidl_parcel, int _aidl_flag) {
        // The field writes sit between the two size-header calls so that readers can find where
        // the block ends. A new field must be appended in the same position both here and in
        // readFromParcel.
        int _aidl_start_pos = CommonUtils.beginSizeHeader(_aidl_parcel);
        _aidl_parcel.writeLong(id);
        _aidl_parcel.writeString(domain);
        _aidl_parcel.writeInt(version);
        _aidl_parcel.writeString(name);
        _aidl_parcel.writeString(data);
        _aidl_parcel.writeString(correlationId);
        CommonUtils.endSizeHeader(_aidl_parcel, _aidl_start_pos);
    }

    public final void readFromParcel(android.os.Parcel _aidl_parcel) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        // The size is read at _aidl_start_pos, the position where this int itself begins, so the
        // header counts toward the size. A value under 4 could not even cover the header and is
        // rejected.
        int _aidl_parcelable_size = _aidl_parcel.readInt();
        try {
            { // at least 4 bytes for size header
                if (_aidl_parcelable_size < 4) {
                    throw CommonUtils.invalidSizeException();
                }
                if (CommonUtils.bytesRead(_aidl_parcel, _aidl_start_pos) >= _aidl_parcelable_size) return;
                id = _aidl_parcel.readLong();
            }
            { // if we get here, this field is present
                // Each guard compares the bytes consumed since _aidl_start_pos with the size. For
                // a block of size 12 (a 4-byte header plus the 8-byte id), this guard sees 12
                // bytes used and returns, so domain through correlationId keep their defaults.
                if (CommonUtils.bytesRead(_aidl_parcel, _aidl_start_pos) >= _aidl_parcelable_size) return;
                domain = _aidl_parcel.readString();
            }
            { // if we get here, this field is present
                if (CommonUtils.bytesRead(_aidl_parcel, _aidl_start_pos) >= _aidl_parcelable_size) return;
                version = _aidl_parcel.readInt();
            }
            { // if we get here, this field is present
                if (CommonUtils.bytesRead(_aidl_parcel, _aidl_start_pos) >= _aidl_parcelable_size) return;
                name = _aidl_parcel.readString();
            }
            { // if we get here, this field is present
                if (CommonUtils.bytesRead(_aidl_parcel, _aidl_start_pos) >= _aidl_parcelable_size) return;
                data = _aidl_parcel.readString();
            }
            { // if we get here, this field is present
                if (CommonUtils.bytesRead(_aidl_parcel, _aidl_start_pos) >= _aidl_parcelable_size) return;
                correlationId = _aidl_parcel.readString();
            }
        } finally {
            // Runs even after an early return. Before seeking, it rejects a size whose end would
            // pass Integer.MAX_VALUE, for example a start of 100 with a size of Integer.MAX_VALUE
            // - 50.
            if (_aidl_start_pos > Integer.MAX_VALUE - _aidl_parcelable_size) throw CommonUtils.overflowException();
            // Jumping to start plus size skips any bytes after the last field read here, so the
            // next item in the parcel is read from its own start.
            _aidl_parcel.setDataPosition(_aidl_start_pos + _aidl_parcelable_size);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the fields are only a long, an int and Strings, with no file
        // descriptors.
        return 0;
    }

    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<>() {
        public Request createFromParcel(android.os.Parcel in) {
            // Each read creates a new Request, so fields missing from the parcel get the
            // constructor's defaults rather than values left in a reused object.
            Request _aidl_out = new Request();
            _aidl_out.readFromParcel(in);
            return _aidl_out;
        }

        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
