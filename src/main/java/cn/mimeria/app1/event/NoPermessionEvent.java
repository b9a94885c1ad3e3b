/*
 * Holds a type code and a message. BaseActivity.showNoPermession shows the message and closes the
 * screen, while the type is carried here but not checked.
 */
package cn.mimeria.app1.event;

/**
 * 无权限事件（接口返回 4001）
 * type 1 列表页，2 详情/拨号/云盘/公海，3 统计/订单/合同/素材
 */
public class NoPermessionEvent {
    private int type;
    private String msg;

    public NoPermessionEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
