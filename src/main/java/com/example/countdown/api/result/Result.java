package com.example.countdown.api.result;

import java.util.List;

/**
 * A server reply as Api.parseResult reads it: code 0 for success, a message, and the data list.
 */
public class Result<T> {
    private int code;
    private String message;
    private List<T> data;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public List<T> getData() { return data; }

    public void setData(List<T> data) { this.data = data; }
}
