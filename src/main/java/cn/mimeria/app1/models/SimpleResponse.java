/*
 * A serializable server reply that carries only a code and a message and can be turned into a
 * CommonResponse.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;

/**
 * 通用的数据放模型
 */
public class SimpleResponse implements Serializable{

    private static final long serialVersionUID = -1477609349345966116L;

    /**
     * 服务器返回的状态码
     */
    public int code;

    /**
     * 服务器返回的提示信息
     */
    public String msg;

    /**
     * Copies code and msg into a new raw CommonResponse and leaves its data null.
     */
    public CommonResponse toCommonResponse() {
        CommonResponse commonResponse = new CommonResponse();

        commonResponse.code = this.code;
        commonResponse.msg = this.msg;

        return commonResponse;
    }
}
