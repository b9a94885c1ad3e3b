/*
 * Holds one ClueModel together with two caller-supplied ints, position and status. It has no
 * logic, and each setter overwrites its field without checks.
 */
package cn.mimeria.app1.models;

/**
 * 自动拨号队列中的一条线索
 */
public class AutoCallModel {
    private ClueModel clue;
    private int position;                  //在线索列表中的位置
    private int status;                    //拨打状态，创建时都为 0

    /**
     * Stores the clue reference as given, so later edits made through that ClueModel are seen here
     * too, and null is accepted.
     */
    public AutoCallModel(ClueModel clue, int position, int status) {
        this.clue = clue;
        this.position = position;
        this.status = status;
    }

    public ClueModel getClue() {
        return clue;
    }

    public void setClue(ClueModel clue) {
        this.clue = clue;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
