/*
 * Mutable carrier for a request id, cookie, string payload and a status split into separate code
 * and message fields; getStatus rebuilds a Status from those fields, and code 0 means success.
 */
package dalmelio.supplement.hzplatformclientcore;

import app.broadcast.CommonUtils;
import app.broadcast.Status;
import app.broadcast.StatusCode;

import dalmelio.annotation.SupplementApi;

@SupplementApi
public class Message {
    public int cookie;
    public String data;
    public long requestId;
    public int statusCode;
    public String statusMessage;

    /**
     * Only cookie is set; statusCode keeps the int default 0, so isError on a fresh Message
     * returns false.
     */
    public Message() {
        this.cookie = 0;
    }

    public Message(long requestId, Status status) {
        this(requestId, status, null);
    }

    public Message(long requestId, Status status, String data) {
        this.cookie = 0;
        this.requestId = requestId;
        this.statusCode = status.code;
        this.statusMessage = status.message;
        this.data = data;
    }

    public int getCookie() {
        return this.cookie;
    }

    public String getData() {
        return this.data;
    }

    public long getRequestId() {
        return this.requestId;
    }

    /**
     * Returns a new Status on every call, so changing it does not alter this message; a null
     * statusMessage becomes an empty string.
     */
    public Status getStatus() {
        Status status = new Status();
        status.code = this.statusCode;
        String str = this.statusMessage;
        if (str == null) {
            str = "";
        }
        status.message = str;
        return status;
    }

    public boolean isError() {
        return this.statusCode != 0;
    }

    public boolean isSuccess() {
        return CommonUtils.areEqual(this.statusCode, 0);
    }

    public void setCookie(int cookie) {
        this.cookie = cookie;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setRequestID(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Stores the enum's ordinal as the code, so reordering StatusCode constants changes the
     * numbers kept; the constant at position 0 reads as success.
     */
    public void setStatus(StatusCode statusCode, String statusMessage) {
        this.statusCode = statusCode.ordinal();
        this.statusMessage = statusMessage;
    }

    public void setStatus(StatusCode statusCode) {
        this.statusCode = statusCode.ordinal();
        this.statusMessage = null;
    }

    public void setStatus(Status status) {
        this.statusCode = status.code;
        this.statusMessage = status.message;
    }
}
