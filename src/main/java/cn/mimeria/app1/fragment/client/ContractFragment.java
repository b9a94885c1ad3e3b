/*
 * Client-detail tab listing a client's contracts page by page from CONTRACT_LIST, keyed by the
 * custom_id argument set in newInstance. Each response is reported with the page that was
 * requested, so showPage can tell a refresh from an appended page.
 */
package cn.mimeria.app1.fragment.client;

import cn.mimeria.app1.adapter.ClientContractAdapter;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ContractModel;
import cn.mimeria.app1.utils.Constants;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 客户详情：合同
 */
public class ContractFragment extends ClientListFragment<ContractModel> {

    public static ContractFragment newInstance(int customId) {
        return withId(new ContractFragment(), "custom_id", customId);
    }

    @Override
    protected ClientContractAdapter createAdapter() {
        return new ClientContractAdapter(null);
    }

    @Override
    protected void load(final int page) {
        OkGo.<CommonResponse<List<ContractModel>>>get(Constants.CONTRACT_LIST)
                .params(pageParams("custom_id", page))
                .execute(new JsonCallback<CommonResponse<List<ContractModel>>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ContractModel>>> response) {
                        showPage(page, response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ContractModel>>> response) {
                        super.onError(response);
                        pageFailed(page);
                    }
                });
    }
}
