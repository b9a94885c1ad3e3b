/*
 * Pairs a num count with a list of strings. Nothing links num to the list's size, and the list is
 * null until set.
 */
package cn.mimeria.app1.models;

import java.util.List;

/**
 * 商机图片识别结果
 */
public class OcrBusinessModel {
    private int num;
    private List<String> list;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
