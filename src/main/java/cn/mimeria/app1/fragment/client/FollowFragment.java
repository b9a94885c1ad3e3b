/*
 * Client-detail tab listing follow-up records page by page from CLIENT_LOGS for the client_id
 * argument. onRefresh is public, so the detail page can reload this tab after a new follow-up.
 * Before the tab is first shown, that call returns at once and the first showing loads instead.
 */
package cn.mimeria.app1.fragment.client;

import cn.mimeria.app1.adapter.ClientFollowAdapter;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.FollowModel;
import cn.mimeria.app1.utils.Constants;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 客户详情：跟进记录（客户详情页写完跟进后调 onRefresh）
 */
public class FollowFragment extends ClientListFragment<FollowModel> {

    public static FollowFragment newInstance(int clientId) {
        return withId(new FollowFragment(), "client_id", clientId);
    }

    @Override
    protected ClientFollowAdapter createAdapter() {
        return new ClientFollowAdapter(null);
    }

    @Override
    protected void load(final int page) {
        OkGo.<CommonResponse<List<FollowModel>>>get(Constants.CLIENT_LOGS)
                .params(pageParams("client_id", page))
                .execute(new JsonCallback<CommonResponse<List<FollowModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<FollowModel>>> response) {
                        showPage(page, response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<FollowModel>>> response) {
                        super.onError(response);
                        pageFailed(page);
                    }
                });
    }
}
