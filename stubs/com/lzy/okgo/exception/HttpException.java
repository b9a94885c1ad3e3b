// Stand-in for OkGo 3.x (com.lzy.okgo.exception.HttpException): not served by any registry; thrown for a response code outside 2xx.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {

    private final int code;

    public HttpException(okhttp3.Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
    }

    public int code() {
        return code;
    }
}
