/*
 * Renders one import result per row, where the row's status decides the colour and the success or
 * failure text shared by all of its entries. Each ResultItem is inflated into a chip inside a
 * FlowLayout that is cleared on every bind. The constructor's type decides whether chips show
 * mobile numbers or company names and which unit word the summary line uses. Failed chips open a
 * DialogConfirm showing that entry's reason.
 */
package cn.mimeria.app1.adapter;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ImportResultModel;
import cn.mimeria.app1.views.DialogConfirm;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class ImportResultAdapter extends BaseQuickAdapter<ImportResultModel, BaseViewHolder> {

    /**
     * Only the exact value "clue" selects mobile numbers and the clue unit; any other value, null
     * included, selects company names, since "clue".equals(type) never throws.
     */
    private String type;

    public ImportResultAdapter(List<ImportResultModel> data, String type) {
        super(R.layout.item_list_import_result, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ImportResultModel item) {
        int status = item.getStatus();
        // Failure is the default, and only status 1 switches to success; the warning icon and
        // click below are tied to status 0 alone.
        int color = R.color.colorOrange2;
        String result = mContext.getString(R.string.import_fail);
        if (status == 1) {
            color = R.color.colorGreen;
            result = mContext.getString(R.string.import_success);
        }
        FlowLayout flowLayout = helper.getView(R.id.fl_import_result);
        // Recycled holders still carry the chips of the row bound before, so without this they
        // would pile up.
        flowLayout.removeAllViews();
        for (final ImportResultModel.ResultItem resultItem : item.getList()) {
            View resultView = mLayoutInflater.inflate(R.layout.item_import_result, null);
            TextView tvData =  resultView.findViewById(R.id.tv_import_data);
            tvData.setText("clue".equals(type) ? resultItem.getMobile() : resultItem.getCompany());

            TextView tvResult =  resultView.findViewById(R.id.tv_import_status);
            tvResult.setTextColor(mContext.getResources().getColor(color));
            tvResult.setText(result);

            ImageView ivWarn = resultView.findViewById(R.id.iv_import_status);
            ivWarn.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
            // Only failed chips get a listener; the dialog's single callback just dismisses it.
            if (status == 0) {
                resultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DialogConfirm(mContext, new DialogConfirm.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).setTitle("失败原因")
                                .setContent(resultItem.getReason())
                                .setContentGravity(Gravity.CENTER_HORIZONTAL)
                                .show();
                    }
                });
            }
            flowLayout.addView(resultView);
        }
        String unit = "clue".equals(type) ? "条线索" : "条商机";
        // The summary is count, unit and result text joined, for example num 3 with type "clue"
        // gives "3" followed by the clue unit and the shared result string.
        helper.setText(R.id.tv_result, item.getNum()+unit+result);
    }

}
