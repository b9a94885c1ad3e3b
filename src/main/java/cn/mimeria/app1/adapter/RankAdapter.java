/*
 * Binds staff call-ranking rows. The top three ranks show medal images instead of a number, and
 * every other rank prints its number. Each row then shows the name, valid and total call counts,
 * and total and average duration.
 */
package cn.mimeria.app1.adapter;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.RankModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 员工通话排行列表适配器
 */
public class RankAdapter extends BaseQuickAdapter<RankModel, BaseViewHolder> {

    private final String TAG = "RankAdapter";

    public RankAdapter(List<RankModel> data) {
        super(R.layout.item_list_rank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankModel item) {
        // For ranks 1 to 3 the number text is cleared and both the rank view and bjt get
        // rank-specific background images.
        switch (item.getNumber()) {
            case 1:
                helper.setText(R.id.tv_rank_number, "")
                        .setVisible(R.id.bjt, true)//设置可见
                        .setBackgroundRes(R.id.bjt, R.mipmap.fentou)
                        .setBackgroundRes(R.id.tv_rank_number, R.mipmap.diyi);
                break;
            case 2:
                helper.setText(R.id.tv_rank_number, "")
                        .setVisible(R.id.bjt, true)//设置可见
                        .setBackgroundRes(R.id.bjt, R.mipmap.lantou)
                        .setBackgroundRes(R.id.tv_rank_number, R.mipmap.dier);
                break;
            case 3:
                helper.setText(R.id.tv_rank_number, "")
                        .setVisible(R.id.bjt, true)//设置可见
                        .setBackgroundRes(R.id.bjt, R.mipmap.huangtou)
                        .setBackgroundRes(R.id.tv_rank_number, R.mipmap.disan);
                break;
            // bjt must be hidden here because holders are recycled. Otherwise a row that once
            // showed a top-three image would keep it.
            default:
                helper.setText(R.id.tv_rank_number, String.valueOf(item.getNumber()))
                        .setBackgroundRes(R.id.tv_rank_number, R.mipmap.qita)
                        .setGone(R.id.bjt, false);
                break;
        }
        // The call count is shown as valid over total, so 12 valid of 30 calls reads "12/30".
        helper.setText(R.id.tv_rank_name, item.getStaff_name())
                .setText(R.id.tv_call_count, item.getValid_num()+"/"+item.getTotal_num())
                .setText(R.id.tv_total_duration, item.getSum_time())
                .setText(R.id.tv_average_duration, item.getAvg_time());
    }
}
