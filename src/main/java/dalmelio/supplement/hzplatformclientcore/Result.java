/*
 * Immutable pairing of a call's Status with optional data, where status code 0 counts as success
 * and any other code as an error.
 */
package dalmelio.supplement.hzplatformclientcore;

import horizon.platform.service.aidl.Status;

public class Result<T> {
    public final T data;
    public final Status status;

    public Result(Status status) {
        this.status = status;
        this.data = null;
    }

    public T getData() {
        return this.data;
    }

    public Status getStatus() {
        return this.status;
    }

    public boolean isError() {
        // Throws NullPointerException if the result was built with a null Status.
        return this.status.code != 0;
    }

    public boolean isSuccess() {
        return this.status.code == 0;
    }

    public Result(Status status, T data) {
        this.status = status;
        this.data = data;
    }
}
