// Stand-in for the company's CRM server (not served; a small in-memory replacement): the endpoints of the mine tab and settings.
package crmserver;

final class MineApi {
    private MineApi() {
    }

    static void register(CrmServer crm) {
    }
}
