// Stand-in for Google Play services' ApiException: sign-in is not rebuilt here.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        // The status code lives only in the message; the library's ApiException takes a Status and
        // has getStatusCode.
        super(statusCode + ": " + message);
    }
}
