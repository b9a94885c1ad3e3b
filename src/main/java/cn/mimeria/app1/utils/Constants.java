/*
 * Build-wide settings and the server endpoint table. HOST is read once, when the class loads: the
 * system property mimeria.server if it is set, otherwise the server_url string resource fetched
 * through App.getInstance(), so the application object must exist before any field here is first
 * used. Every endpoint is HOST plus a fixed relative path, also computed at class load, so
 * changing the property or resource later has no effect until the process restarts. XpopIsShow is
 * the only field that can change at run time.
 */
package cn.mimeria.app1.utils;

import cn.mimeria.app1.App;
import cn.mimeria.app1.R;

public class Constants {

    /**
     * A static final boolean, so it is fixed when the app is built and cannot be switched at run
     * time.
     */
    public static final boolean DEBUG = false;

    // 代理商编号（公共请求参数 agent）
    public static final String AGENT_ID = "1";

    public static final String BUGLY_APP_ID = "mimeria";

    // 到期提示弹窗是否已显示
    public static boolean XpopIsShow = false;

    // 服务器地址：设置项 server_url（res/values/config.xml），系统属性 mimeria.server 优先
    public static final String HOST = System.getProperty("mimeria.server",
            App.getInstance().getString(R.string.server_url));

    /*================================ 网页 ================================*/
    public static final String DATA_CENTER = HOST + "h5/datacenter";
    /**
     * Each path is appended to HOST with no separator added, so the slash between host and path
     * has to come from the server_url value or the property.
     */
    public static final String HOME_LOG_VERSION = HOST + "h5/version";
    public static final String INDEX_ROBOT = HOST + "h5/robot";
    public static final String INDEX_RESOURCE = HOST + "h5/resource";
    public static final String INDEX_SMS = HOST + "h5/sms";
    public static final String SERVICE_AGREEMENT = HOST + "h5/service";

    /*================================ 账号 ================================*/
    public static final String STAFF_LOGIN = HOST + "api/staff/login";
    /**
     * The account endpoints share the api/staff/ prefix and differ only in their last segment.
     */
    public static final String STAFF_LOGOUT = HOST + "api/staff/logout";
    public static final String ACTIONCODE = HOST + "api/staff/actioncode";
    public static final String CHANGE_PWD = HOST + "api/staff/changepwd";
    public static final String STAFF_LIST = HOST + "api/staff/index";
    public static final String STAFF_ENABLE = HOST + "api/staff/enable";

    /*================================ 我的 ================================*/
    public static final String MINE_INDEX = HOST + "api/mine/index";
    /**
     * Ends in "time/", so it is a prefix that callers complete with a further path segment.
     */
    public static final String MINE_RANK = HOST + "api/mine/rank/time/";
    public static final String JIAN_KE = HOST + "api/index/jianke";
    /**
     * Ends in "index_" with no slash, so it is a prefix that callers complete with a suffix joined
     * directly to it.
     */
    public static final String MATERIAL_INDEX = HOST + "api/material/index_";
    public static final String ARTICLE_INDEX = HOST + "api/article/index";
    public static final String NOTICE_LIST = HOST + "api/notice/index";
    public static final String NOTICE_READ = HOST + "api/notice/read";
    public static final String FEEDBACK = HOST + "api/feedback/add";
    public static final String TASK_MY = HOST + "api/task/my";
    public static final String STATS_CALL = HOST + "api/call/stats";

    /*================================ 线索 ================================*/
    public static final String CLUE_MINE = HOST + "api/source/my/v/2.0";
    /**
     * The my-clues endpoint just above carries a version segment, v/2.0, in its path, unlike the
     * other clue endpoints.
     */
    public static final String CLUE_ADD = HOST + "api/source/add";
    public static final String CLUE_CALL_STATUS = HOST + "api/source/callstatus";
    public static final String CLUE_DISPLAY = HOST + "api/source/display";
    /**
     * The OCR check and quota endpoints sit under api/ocr/, separate from the clue and business
     * OCR endpoints that submit the recognised data.
     */
    public static final String OCR_CHECK = HOST + "api/ocr/check";
    public static final String OCR_QUOTA = HOST + "api/ocr/quota";
    public static final String CLUE_OCR = HOST + "api/source/ocr";
    public static final String CLUE_IMPORT = HOST + "api/source/import";
    public static final String CLUE_POOL = HOST + "api/source/share";
    public static final String CLUE_POOL_RECEIVE = HOST + "api/source/receive";

    /*================================ 商机 ================================*/
    public static final String BUSINESS_OCR = HOST + "api/chance/ocr";
    public static final String BUSINESS_IMPORT = HOST + "api/chance/import";
    public static final String BUSINESS_LIST = HOST + "api/chance/getlist";

    /*================================ 客户 ================================*/
    public static final String CLIENT_REMIND = HOST + "api/client/remind";
    public static final String CLIENT_LIST = HOST + "api/client/getlist";
    public static final String CLIENT_SEARCH = HOST + "api/client/search";
    public static final String CLIENT_GET_INFO = HOST + "api/client/getinfo";
    public static final String CLIENT_ADD_LOG = HOST + "api/client/addlog";
    public static final String CLIENT_SET_STATUS = HOST + "api/client/setstatus";
    public static final String CLIENT_RECOVER = HOST + "api/client/recover";
    /**
     * The clientpool and clientrecycle endpoints use their own prefixes rather than api/client/.
     */
    public static final String CLIENT_SEA_LIST = HOST + "api/clientpool/index";
    public static final String CLIENT_SEA_RECEIVE = HOST + "api/clientpool/receive";
    public static final String CLIENT_SEA_REMOVE = HOST + "api/clientpool/remove";
    public static final String CLIENT_RECYCLE_LIST = HOST + "api/clientrecycle/index";
    public static final String CLIENT_RECYCLE_RESTORE = HOST + "api/clientrecycle/restore";
    public static final String CLIENT_RECYCLE_DEL = HOST + "api/clientrecycle/del";
    public static final String CLIENT_CATE = HOST + "api/client/cate";
    public static final String CLIENT_ADD = HOST + "api/client/add";
    public static final String CLIENT_EDIT = HOST + "api/client/edit";
    public static final String CLIENT_LOGS = HOST + "api/client/getlogs";
    public static final String CLIENT_CALL_LOGS = HOST + "api/client/calllogs";
    public static final String CLIENT_RECEIVE_LOGS = HOST + "api/client/receivelogs";

    /*================================ 订单、合同、回款 ================================*/
    public static final String ORDER_LIST = HOST + "api/order/index";
    public static final String ORDER_SEARCH = HOST + "api/order/search";
    public static final String ORDER_INFO = HOST + "api/order/info";
    public static final String ORDER_ADD = HOST + "api/order/add";
    public static final String ORDER_EDIT = HOST + "api/order/edit";
    public static final String ORDER_DEL = HOST + "api/order/del";
    public static final String ORDER_STATS = HOST + "api/order/stats";
    public static final String CONTRACT_LIST = HOST + "api/contract/index";
    public static final String CONTRACT_INFO = HOST + "api/contract/info";
    public static final String CONTRACT_ADD = HOST + "api/contract/add";
    public static final String CONTRACT_EDIT = HOST + "api/contract/edit";
    public static final String CONTRACT_DEL = HOST + "api/contract/del";
    /**
     * The contract and payback picture endpoints are separate from their add endpoints, so a
     * record and its pictures go in separate requests.
     */
    public static final String CONTRACT_ADD_PIC = HOST + "api/contract/addpic";
    public static final String PAYBACK_LIST = HOST + "api/payback/index";
    public static final String PAYBACK_ADD = HOST + "api/payback/add";
    public static final String PAYBACK_ADD_PIC = HOST + "api/payback/addpic";
    public static final String PAYBACK_STATS = HOST + "api/payback/stats";

    /*================================ 云文件 ================================*/
    public static final String CLOUD_LIST = HOST + "api/cloud/show_my";
    public static final String CLOUD_CHECK = HOST + "api/cloud/check";
    public static final String CLOUD_ADD = HOST + "api/cloud/add";
    public static final String CLOUD_DEL = HOST + "api/cloud/del";
    public static final String QINIU_CLOUD_TOKEN = HOST + "api/qiniu/token";

    /*================================ 通话 ================================*/
    public static final String SIP_CALL_TYPE = HOST + "api/sip/calltype";
    /**
     * The SIP endpoints share the api/sip/ prefix for call type, mode, mode list, mode setting,
     * group and debug requests.
     */
    public static final String SIP_GET_MODE = HOST + "api/sip/getmode";
    public static final String SIP_GET_MODE_LIST = HOST + "api/sip/modelist";
    public static final String SIP_SET_MODE = HOST + "api/sip/setmode";
    public static final String SIP_GROUP = HOST + "api/sip/group";
    public static final String SIP_DEBUG = HOST + "api/sip/debug";
}
