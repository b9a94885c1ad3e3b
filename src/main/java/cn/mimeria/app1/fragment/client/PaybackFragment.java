/*
 * Client-detail tab listing payback records page by page from PAYBACK_LIST for the custom_id given
 * to newInstance.
 */
package cn.mimeria.app1.fragment.client;

import cn.mimeria.app1.adapter.ClientPaybackAdapter;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.PaybackModel;
import cn.mimeria.app1.utils.Constants;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 客户详情：回款
 */
public class PaybackFragment extends ClientListFragment<PaybackModel> {

    public static PaybackFragment newInstance(int customId) {
        return withId(new PaybackFragment(), "custom_id", customId);
    }

    @Override
    protected ClientPaybackAdapter createAdapter() {
        return new ClientPaybackAdapter(null);
    }

    @Override
    protected void load(final int page) {
        OkGo.<CommonResponse<List<PaybackModel>>>get(Constants.PAYBACK_LIST)
                .params(pageParams("custom_id", page))
                .execute(new JsonCallback<CommonResponse<List<PaybackModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PaybackModel>>> response) {
                        showPage(page, response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PaybackModel>>> response) {
                        // JsonCallback's error handling runs first, then pageFailed resets the
                        // spinner or the footer.
                        super.onError(response);
                        pageFailed(page);
                    }
                });
    }
}
