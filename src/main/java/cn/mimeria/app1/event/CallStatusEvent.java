package cn.mimeria.app1.event;

/**
 * 线索拨打状态更新事件（position 为线索在列表中的位置）
 */
public class CallStatusEvent {
    private int position;

    public CallStatusEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
