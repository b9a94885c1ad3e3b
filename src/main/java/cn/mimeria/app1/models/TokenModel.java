/*
 * Mutable holder pairing an upload token string with its expiry value; the fields stay null and 0
 * until their setters run.
 */
package cn.mimeria.app1.models;

/**
 * 七牛上传凭证（expires 为秒级时间戳）
 */
public class TokenModel {
    private String token;
    private long expires;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }
}
