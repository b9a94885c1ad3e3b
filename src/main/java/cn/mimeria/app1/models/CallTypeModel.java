/*
 * Carries the result of a call request: a call type, an error message, SIP login details, two
 * recording flags, a Client record and the string axb_x. Each field is reached only through a
 * plain getter and setter with no checks, so strings and nested objects stay null and ints stay 0
 * until set. SipInfo and Client are non-static inner classes, so each instance holds a reference
 * to a CallTypeModel and must be created through one. Because the outer class is Serializable as
 * well, serializing either inner class also writes that enclosing object.
 */
package cn.mimeria.app1.models;

import java.io.Serializable;

public class CallTypeModel implements Serializable {
    //呼叫类型
    private int call_type;
    //呼叫出错信息
    private String err_msg;
    //Sip呼叫信息
    private SipInfo sipinfo;
    //是否录音
    private int is_record;
    //是否自动上传录音
    private int record_auto_upload;

    /**
     * Null until setClient is called; a Client can only be built from an existing CallTypeModel
     * instance, for example model.new Client().
     */
    private Client client;

    private String axb_x;

    public int getCall_type() {
        return call_type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public SipInfo getSipinfo() {
        return sipinfo;
    }

    public void setSipinfo(SipInfo sipinfo) {
        this.sipinfo = sipinfo;
    }

    public int getIs_record() {
        return is_record;
    }

    public void setIs_record(int is_record) {
        this.is_record = is_record;
    }

    public int getRecord_auto_upload() {
        return record_auto_upload;
    }

    public void setRecord_auto_upload(int record_auto_upload) {
        this.record_auto_upload = record_auto_upload;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public String getAxb_x() {
        return axb_x;
    }

    public void setAxb_x(String axb_x) {
        this.axb_x = axb_x;
    }

    /**
     * Keeps its own call_type, separate from the outer field of the same name; no code here keeps
     * the two equal.
     */
    public class SipInfo implements Serializable{
        private int call_type;                   //呼叫类型
        private String domain;
        private String username;                  //sipUsername
        private String password;
        private int sip_debug;

        public int getCall_type() {
            return call_type;
        }

        public void setCall_type(int call_type) {
            this.call_type = call_type;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getSip_debug() {
            return sip_debug;
        }

        public void setSip_debug(int sip_debug) {
            this.sip_debug = sip_debug;
        }

        @Override
        public String toString() {
            // Concatenates all five fields and quotes the three strings; a null string prints as
            // the word null.
            return "SipInfo{" +
                    "call_type=" + call_type +
                    ", domain='" + domain + '\'' +
                    ", username='" + username + '\'' +
                    ", password='" + password + '\'' +
                    ", sip_debug=" + sip_debug +
                    '}';
        }
    }

    /**
     * Holds three strings that stay null until set; like SipInfo, it cannot exist without an
     * enclosing CallTypeModel.
     */
    public class Client implements Serializable{
        private String mobile;

        private String name;

        private String company;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }
    }
}
