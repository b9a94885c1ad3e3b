/*
 * Holds the current user's permission flags, grouped by module into nested classes with int
 * fields, where 1 grants an action. BaseActivity.CheckClickPermission fills an instance from the
 * ACTIONCODE request and keeps it in actionCodeModel. Each group reference is null until it is
 * set. My cloud and share cloud reuse one Cloud type that holds only an upload flag.
 */
package cn.mimeria.app1.models;

/**
 * 操作权限码（各项为 1 时有权限）
 */
public class ActionCodeModel {
    /**
     * Each group field stays null until set, so check it before reading its flags.
     */
    private Client client;
    private Contract contract;
    private SalesOrder sales_order;
    private Source source;
    /**
     * my_cloud and share_cloud are separate instances of one type, so upload rights can differ
     * between them.
     */
    private Cloud my_cloud;
    private Cloud share_cloud;

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public SalesOrder getSales_order() {
        return sales_order;
    }

    public void setSales_order(SalesOrder sales_order) {
        this.sales_order = sales_order;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Cloud getMy_cloud() {
        return my_cloud;
    }

    public void setMy_cloud(Cloud my_cloud) {
        this.my_cloud = my_cloud;
    }

    public Cloud getShare_cloud() {
        return share_cloud;
    }

    public void setShare_cloud(Cloud share_cloud) {
        this.share_cloud = share_cloud;
    }

    //客户
    public static class Client {
        /**
         * An int defaults to 0, so an unset flag, like any value other than 1, means the action is
         * not allowed.
         */
        private int s_add;
        private int s_edit;
        private int s_delete;

        public int getS_add() {
            return s_add;
        }

        public void setS_add(int s_add) {
            this.s_add = s_add;
        }

        public int getS_edit() {
            return s_edit;
        }

        public void setS_edit(int s_edit) {
            this.s_edit = s_edit;
        }

        public int getS_delete() {
            return s_delete;
        }

        public void setS_delete(int s_delete) {
            this.s_delete = s_delete;
        }
    }

    //合同
    public static class Contract {
        /**
         * Contract flags add s_info alongside add, edit and delete; an unset flag is 0.
         */
        private int s_info;
        private int s_add;
        private int s_edit;
        private int s_delete;

        public int getS_info() {
            return s_info;
        }

        public void setS_info(int s_info) {
            this.s_info = s_info;
        }

        public int getS_add() {
            return s_add;
        }

        public void setS_add(int s_add) {
            this.s_add = s_add;
        }

        public int getS_edit() {
            return s_edit;
        }

        public void setS_edit(int s_edit) {
            this.s_edit = s_edit;
        }

        public int getS_delete() {
            return s_delete;
        }

        public void setS_delete(int s_delete) {
            this.s_delete = s_delete;
        }
    }

    //订单
    public static class SalesOrder {
        /**
         * The largest group, with five flags: s_list and s_info beside add, edit and delete.
         */
        private int s_list;
        private int s_info;
        private int s_add;
        private int s_edit;
        private int s_delete;

        public int getS_list() {
            return s_list;
        }

        public void setS_list(int s_list) {
            this.s_list = s_list;
        }

        public int getS_info() {
            return s_info;
        }

        public void setS_info(int s_info) {
            this.s_info = s_info;
        }

        public int getS_add() {
            return s_add;
        }

        public void setS_add(int s_add) {
            this.s_add = s_add;
        }

        public int getS_edit() {
            return s_edit;
        }

        public void setS_edit(int s_edit) {
            this.s_edit = s_edit;
        }

        public int getS_delete() {
            return s_delete;
        }

        public void setS_delete(int s_delete) {
            this.s_delete = s_delete;
        }
    }

    //线索
    public static class Source {
        /**
         * Two flags: s_add and s_add_client, each 0 when unset.
         */
        private int s_add;
        private int s_add_client;

        public int getS_add() {
            return s_add;
        }

        public void setS_add(int s_add) {
            this.s_add = s_add;
        }

        public int getS_add_client() {
            return s_add_client;
        }

        public void setS_add_client(int s_add_client) {
            this.s_add_client = s_add_client;
        }
    }

    //云盘（我的 / 共享）
    public static class Cloud {
        /**
         * Shared by my_cloud and share_cloud, so both hold only an upload flag, which is 0 when
         * unset.
         */
        private int s_upload;

        public int getS_upload() {
            return s_upload;
        }

        public void setS_upload(int s_upload) {
            this.s_upload = s_upload;
        }
    }
}
