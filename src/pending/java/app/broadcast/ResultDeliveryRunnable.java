/*
 * Runnable that delivers the outcome of a ServiceImpl call to a waiting continuation. The
 * constructor captures either an error or a result together with its version. run checks the error
 * first: it logs the error and resumes the callback continuation with a FailureResult. Otherwise
 * it wraps result and version in a ResponseValue and resumes the result continuation with a
 * SuccessResult.
 */
package app.broadcast;

import android.util.Log;

public final class ResultDeliveryRunnable implements Runnable {
    public static final String __redex_internal_original_name = "MinimalGraphQLService$2";
    public final ServiceImpl this$0;
    public final Throwable error;
    public final CallbackContinuation callbackContinuation;
    public final ResultContinuation resultContinuation;
    public final Object result;
    public final Integer version;

    public ResultDeliveryRunnable(final ServiceImpl serviceImpl, final ResultContinuation resultContinuation, final CallbackContinuation callbackContinuation, final Integer num, final Object obj, final Throwable th) {
        this.this$0 = serviceImpl;
        this.error = th;
        this.callbackContinuation = callbackContinuation;
        this.resultContinuation = resultContinuation;
        this.result = obj;
        this.version = num;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Throwable th = this.error;
        Resumable continuation;
        Outcome outcome;
        // A non-null error takes precedence even when a result was also supplied, and in that case
        // the result continuation is not resumed.
        if (th != null) {
            CallbackContinuation callbackContinuation = this.callbackContinuation;
            String localizedMessage = th.getLocalizedMessage();
            // A throwable without a localized message is logged with a fixed fallback text.
            if (localizedMessage == null) {
                localizedMessage = "No error message";
            }
            Log.e("GraphQLManager", localizedMessage);
            continuation = callbackContinuation.continuation;
            outcome = new FailureResult(th);
        } else {
            ResultContinuation resultContinuation = this.resultContinuation;
            // Result and version pass through as captured. For example, result r with version 3
            // resumes with a SuccessResult holding ResponseValue(r, 3).
            ResponseValue responseValue = new ResponseValue<>(this.result, this.version);
            continuation = resultContinuation.continuation;
            outcome = new SuccessResult<>(responseValue);
        }
        // Each run makes exactly one resumeWith call, so running the same instance twice resumes
        // the chosen continuation twice.
        continuation.resumeWith(outcome);
    }
}
