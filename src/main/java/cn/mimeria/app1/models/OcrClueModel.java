/*
 * Pairs a num count with a mobiles string list. num is stored separately and is not derived from
 * the size of the list.
 */
package cn.mimeria.app1.models;

import java.util.List;

/**
 * 线索图片识别结果
 */
public class OcrClueModel {
    private int num;
    private List<String> mobiles;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }
}
