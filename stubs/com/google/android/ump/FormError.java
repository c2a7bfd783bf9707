// Stand-in for the User Messaging Platform (consent) SDK (stubs/): no ad is ever served, so no
// consent is needed; answers are posted on the main looper as the real SDK answers asynchronously.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
