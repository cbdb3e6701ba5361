// Stand-in for Google Play services' Task: sign-in is not rebuilt here. A Task is already finished
// when it is handed out, with a result or with the exception that failed it.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult mResult;
    private final Exception mException;

    public Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(mException)) {
            throw exceptionType.cast(mException);
        }
        // Other failures throw IllegalStateException here; the library throws
        // RuntimeExecutionException.
        if (mException != null) {
            throw new IllegalStateException(mException);
        }
        return mResult;
    }

    /** The listener runs on the activity's main thread, as the task is already complete. */
    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
