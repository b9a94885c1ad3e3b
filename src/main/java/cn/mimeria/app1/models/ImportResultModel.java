/*
 * Serializable result holder: a status int, a num count and a list of ResultItem rows, each row
 * carrying a mobile, a company and a reason string. Nothing ties num to the size of the list, so
 * the two can disagree.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;
import java.util.List;

/**
 * 导入结果（status 1 成功 0 失败）
 */
public class ImportResultModel implements Serializable {
    private int status;
    private int num;
    private List<ResultItem> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<ResultItem> getList() {
        return list;
    }

    public void setList(List<ResultItem> list) {
        this.list = list;
    }

    /**
     * A static nested class, so rows hold no reference to an enclosing ImportResultModel and can
     * be created and serialized on their own. It has to be Serializable for the outer list to
     * serialize.
     */
    public static class ResultItem implements Serializable {
        private String mobile;
        private String company;
        private String reason;                 //失败原因

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
