/*
 * Enumerates two distinct tag values, DIALER and SIP.
 */
package cn.mimeria.app1.enums;

public enum EasyFloatTagEnum {
    DIALER, // 拨号盘
    SIP,
}
