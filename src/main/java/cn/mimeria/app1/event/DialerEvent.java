package cn.mimeria.app1.event;

/**
 * 切换拨号盘事件
 */
public class DialerEvent {
}
