/*
 * Client-detail tab that lists one client's call log in a single unpaged request. The
 * CallGroupItem passed to newInstance is stored as a serializable argument, and its id and number
 * become the query parameters. Results always go to ClientListFragment as page 1, which replaces
 * the list or shows the empty view.
 */
package cn.mimeria.app1.fragment.client;

import android.os.Bundle;

import cn.mimeria.app1.adapter.ClientCallLogAdapter;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CallLogItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 客户详情：通话记录（不分页）
 */
public class CallLogFragment extends ClientListFragment<CallLogItem> {

    public static CallLogFragment newInstance(CallGroupItem client) {
        CallLogFragment fragment = new CallLogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("custom", client);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ClientCallLogAdapter createAdapter() {
        return new ClientCallLogAdapter(null);
    }

    @Override
    protected boolean isPaged() {
        return false;
    }

    @Override
    protected void load(int page) {
        // Read from the arguments on every load, so each refresh resends the same client's id and
        // number.
        CallGroupItem client = (CallGroupItem) getArguments().getSerializable("custom");
        OkGo.<CommonResponse<List<CallLogItem>>>get(Constants.CLIENT_CALL_LOGS)
                .params("client_id", client.getId())
                .params("mobile", client.getNumber())
                .execute(new JsonCallback<CommonResponse<List<CallLogItem>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CallLogItem>>> response) {
                        // Reporting page 1 also stops the refresh spinner inside showPage.
                        showPage(1, response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<CallLogItem>>> response) {
                        super.onError(response);
                        // A failed page 1 only stops the spinner and leaves the current rows in
                        // place.
                        pageFailed(1);
                    }
                });
    }
}
