// Stand-in for the Facebook SDK's callback manager: the sign-in service is not rebuilt here.
// Login and share register a callback for their request code; the activity result that comes
// back is an error when it carries EXTRA_ERROR, a success with RESULT_OK, else a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static final String EXTRA_ERROR = "error";

    private final Map<Integer, ResultCallback<?>> mCallbacks = new HashMap<>();

    public void registerCallback(int requestCode, ResultCallback<?> callback) {
        mCallbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback<?> callback = mCallbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public abstract static class ResultCallback<RESULT> {
        private final FacebookCallback<RESULT> mCallback;

        protected ResultCallback(FacebookCallback<RESULT> callback) {
            mCallback = callback;
        }

        /** Reads the result of a successful activity result. */
        protected abstract RESULT read(Intent data);

        void onActivityResult(int resultCode, Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                mCallback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                mCallback.onSuccess(read(data));
            } else {
                mCallback.onCancel();
            }
        }
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
