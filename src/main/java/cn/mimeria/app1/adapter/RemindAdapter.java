/*
 * Binds each reminder into a list row with a round week label. The label's fill cycles through six
 * palette colours by row position, turns grey once the reminder time has passed, and is swapped
 * for a stopped icon when the reminder is closed. Partial updates bind a replacement model passed
 * as the first payload. The holder attaches a badge to the week label.
 */
package cn.mimeria.app1.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.RemindsModel;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 提醒适配器
 */

public class RemindAdapter extends BaseQuickAdapter<RemindsModel, RemindAdapter.BadgeViewHolder> {
    private final String TAG = RemindAdapter.class.getSimpleName();

    public RemindAdapter(List<RemindsModel> data) {
        super(R.layout.item_list_remind, data);
    }

    @Override
    protected void convert(BadgeViewHolder helper, RemindsModel item) {
        int position = helper.getLayoutPosition();

        // Maps the row to 1–6: position 7 gives 7 % 6 + 1 = 2. A position of -1 gives 0, which
        // falls to the default colour.
        int colorIndex = position % 6 + 1;

        // 设置圆圈颜色
        int colorRes;
        switch (colorIndex) {
            case 1:
            default:
                colorRes = R.color.bg_surname_1;
                break;
            case 2:
                colorRes = R.color.bg_surname_2;
                break;
            case 3:
                colorRes = R.color.bg_surname_3;
                break;
            case 4:
                colorRes = R.color.bg_surname_4;
                break;
            case 5:
                colorRes = R.color.bg_surname_5;
                break;
            case 6:
                colorRes = R.color.bg_surname_6;
                break;
        }

        long ct = item.getRemind_time();
        // The remind time is multiplied by 1000 before it is compared with the current
        // milliseconds. A past reminder gets grey instead of its palette colour.
        if (ct * 1000 < DateUtils.currentTimeMillis()) {
            colorRes = R.color.colorGrayD4;
        }

        TextView textView = helper.getView(R.id.tv_remind_week);
        // Resetting the background first means every bind starts from the circle shape, even if a
        // recycled row last showed the stopped icon. mutate keeps the new tint from spreading to
        // other views that share the drawable.
        textView.setBackgroundResource(R.drawable.bg_surname);
        GradientDrawable myGrad = (GradientDrawable) textView.getBackground().mutate();
        myGrad.setColor(mContext.getResources().getColor(colorRes));
        textView.setBackgroundDrawable(myGrad);

        String remindWeek = item.getWeek();

        // 停用图标
        if (item.getIs_close() != 0) {
            // This icon replaces the tinted circle just set, and the week text is blanked.
            textView.setBackgroundResource(R.mipmap.ico_no_remind);
            remindWeek = "";
        }

        helper.setText(R.id.tv_remind_week, remindWeek)
                .setText(R.id.tv_remind_date, item.getRemind_time_name())
                .setText(R.id.tv_remind_content, item.getContent());
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise the first payload is taken as the new
        // model, written into the data list and rebound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            RemindsModel item = (RemindsModel) payloads.get(0);
            mData.set(position, item);
            convert(holder, item);
        }
    }

    public class BadgeViewHolder extends BaseViewHolder {
        TextView tvWeek;
        Badge badge;

        public BadgeViewHolder(View view) {
            super(view);

            Log.i(TAG, view.toString());

            tvWeek = getView(R.id.tv_remind_week);
            if (tvWeek != null) {
                // A badge is created only if the adapter already holds data when the holder is
                // built. Otherwise getBadge returns null.
                if (mData != null && mData.size() > 0) {
                    badge = new QBadgeView(mContext).bindTarget(tvWeek).setBadgeTextSize(6, true).stroke(Color.WHITE, 2, true);
                }
            }
        }

        public Badge getBadge() {
            return badge;
        }
    }
}
