/*
 * Generic holder for one payload of type T, replaceable after construction through setData.
 */
package cn.mimeria.app1.event;

/**
 * 携带一个数据的事件基类
 */
public class BaseEvent<T> {
    private T data;

    public BaseEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
