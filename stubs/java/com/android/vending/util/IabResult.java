package com.android.vending.util;

/** Stand-in for the billing helper's IabResult: a response code and a message. */
public class IabResult {
    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The real IabResult appends the response code's description to the message; this keeps
        // the message as given.
        this.message = message;
    }
    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String getMessage() { return message; }
    @Override public String toString() { return "IabResult: " + message + " (response: " + response + ")"; }
}
