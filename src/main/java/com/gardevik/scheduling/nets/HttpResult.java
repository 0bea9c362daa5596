package com.gardevik.scheduling.nets;

/**
 * The envelope the server wraps every REST answer in. Net unwraps it, so NetApi declares only the
 * type of data.
 */
public class HttpResult<T> {
    /**
     * The only code that means success; any other code comes with a message for the user.
     */
    public static final int SUCCESS = 0;

    private int code;
    private String message;
    private T data;

    public HttpResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
