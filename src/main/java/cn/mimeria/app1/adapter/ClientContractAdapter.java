/*
 * Binds each contract to a row showing its title and its add time, which is converted from seconds
 * to milliseconds before formatting.
 */
package cn.mimeria.app1.adapter;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ContractModel;
import cn.mimeria.app1.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClientContractAdapter extends BaseQuickAdapter<ContractModel, BaseViewHolder> {

    private final String TAG = ClientContractAdapter.class.getSimpleName();

    public ClientContractAdapter(List<ContractModel> list) {
        super(R.layout.item_list_client_contract, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractModel item) {
        // The long literal keeps the product in long range, so 1,600,000,000 seconds becomes
        // 1,600,000,000,000 ms without int overflow.
        helper.setText(R.id.tv_contract_title, item.getTitle())
                .setText(R.id.tv_contract_date, DateUtils.timestampToString(item.getAdd_time() * 1000L));
    }

}
