/*
 * A generic serializable holder for a server reply: a numeric code, a message and a payload of
 * type T, all public fields read and written directly.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;

/**
 * 通用的数据放模型
 */
public class CommonResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;

    /**
     * 服务器返回的状态码
     */
    public int code;

    /**
     * 服务器返回的提示信息
     */
    public String msg;

    /**
     * 服务器返回的数据
     */
    public T data;

    /**
     * Builds a multi-line text with each field on its own tab-indented line; data prints through
     * its own toString, or as null.
     */
    @Override
    public String toString() {
        return "CommonResponse{" +
                "\n\tcode=" + code +
                "\n\tmsg='" + msg + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}
