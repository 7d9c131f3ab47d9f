package com.appbox.retrofithttp.exception;

/**
 * Stand-in for the com.appbox.retrofithttp HTTP library: a failed request. The code is the HTTP
 * status for a non-2xx answer, or -1 when the request did not get an answer at all.
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + "}";
    }
}
