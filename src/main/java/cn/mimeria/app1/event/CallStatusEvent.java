/*
 * Holds a list position and a ClueModel. Only the position has a setter, so the clue reference is
 * fixed once the event is built.
 */
package cn.mimeria.app1.event;

import cn.mimeria.app1.models.ClueModel;

/**
 * 线索拨打状态更新事件（position 为线索在列表中的位置，clue 为该线索）
 */
public class CallStatusEvent {
    private int position;
    private ClueModel clue;

    public CallStatusEvent(int position, ClueModel clue) {
        this.position = position;
        this.clue = clue;
    }

    public ClueModel getClue() {
        return clue;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
