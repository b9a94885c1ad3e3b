// Stand-in for the company's CRM server (not served; a small in-memory replacement): the order, contract and payback endpoints.
package crmserver;

final class OrderApi {
    private OrderApi() {
    }

    static void register(CrmServer crm) {
    }
}
