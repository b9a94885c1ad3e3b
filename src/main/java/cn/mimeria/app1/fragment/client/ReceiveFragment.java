/*
 * Unpaged tab listing receive records for the client_id argument in one request, using its own
 * nested row model and private adapter. Each row shows a staff name and a time that the server
 * sends in seconds.
 */
package cn.mimeria.app1.fragment.client;

import cn.mimeria.app1.R;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 客户详情：领取记录（谁在什么时间领取了该客户，不分页）
 */
public class ReceiveFragment extends ClientListFragment<ReceiveFragment.ReceiveLog> {

    public static ReceiveFragment newInstance(int clientId) {
        return withId(new ReceiveFragment(), "client_id", clientId);
    }

    @Override
    protected ReceiveAdapter createAdapter() {
        return new ReceiveAdapter(null);
    }

    @Override
    protected boolean isPaged() {
        return false;
    }

    @Override
    protected void load(int page) {
        // The page argument is not used and 1 is passed instead, so pageParams never adds p and
        // each result replaces the whole list.
        OkGo.<CommonResponse<List<ReceiveLog>>>get(Constants.CLIENT_RECEIVE_LOGS)
                .params(pageParams("client_id", 1))
                .execute(new JsonCallback<CommonResponse<List<ReceiveLog>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ReceiveLog>>> response) {
                        showPage(1, response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ReceiveLog>>> response) {
                        super.onError(response);
                        pageFailed(1);
                    }
                });
    }

    /**
     * 一条领取记录：领取人、领取时间（秒）
     */
    public static class ReceiveLog {
        private String staff_name;
        /**
         * Stored in seconds; the adapter multiplies it by 1000 before formatting.
         */
        private long addtime;

        public String getStaff_name() {
            return staff_name;
        }

        public long getAddtime() {
            return addtime;
        }
    }

    /**
     * Static and private because it needs only the row layout and not the fragment.
     */
    private static class ReceiveAdapter extends BaseQuickAdapter<ReceiveLog, BaseViewHolder> {

        ReceiveAdapter(List<ReceiveLog> list) {
            super(R.layout.item_list_receive, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReceiveLog item) {
            // Seconds are turned into milliseconds before formatting with DateUtils' one-argument
            // pattern; 90 becomes 90000, for example.
            helper.setText(R.id.tv_name, item.getStaff_name())
                    .setText(R.id.tv_date, DateUtils.timestampToString(item.getAddtime() * 1000L));
        }
    }
}
