/*
 * Client-detail tab listing a client's orders page by page from ORDER_LIST, using the custom_id
 * argument. The adapter, paging and empty view all come from ClientListFragment.
 */
package cn.mimeria.app1.fragment.client;

import cn.mimeria.app1.adapter.ClientOrderAdapter;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.OrderModel;
import cn.mimeria.app1.utils.Constants;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 客户详情：订单
 */
public class OrderFragment extends ClientListFragment<OrderModel> {

    public static OrderFragment newInstance(int customId) {
        return withId(new OrderFragment(), "custom_id", customId);
    }

    @Override
    protected ClientOrderAdapter createAdapter() {
        return new ClientOrderAdapter(null);
    }

    @Override
    protected void load(final int page) {
        OkGo.<CommonResponse<List<OrderModel>>>get(Constants.ORDER_LIST)
                .params(pageParams("custom_id", page))
                .execute(new JsonCallback<CommonResponse<List<OrderModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<OrderModel>>> response) {
                        showPage(page, response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<OrderModel>>> response) {
                        super.onError(response);
                        pageFailed(page);
                    }
                });
    }
}
