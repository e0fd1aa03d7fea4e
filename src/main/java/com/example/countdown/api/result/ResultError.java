package com.example.countdown.api.result;

/**
 * A failed request: the server's non-zero code and message, or one of the client-side codes below
 * with the exception that caused it.
 */
public class ResultError {
    public static final int CODE_FAIL = -1;
    public static final int CODE_TIMEOUT = -2;
    public static final int CODE_FAIL_TO_CONNECT_HOST = -3;
    public static final int CODE_EMPTY_RESULT = -4;
    public static final int CODE_FILE_NOT_EXISTS = -5;

    private int code;
    private String message;
    private Exception exception;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public void setException(Exception exception) { this.exception = exception; }
}
