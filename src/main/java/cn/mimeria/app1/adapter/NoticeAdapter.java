/*
 * Binds notices with a round initial badge that shows the title's first character. The initial's
 * colour cycles through six colours by position, and it turns grey once the notice is read. An
 * unread marker comes from a badge that BadgeViewHolder binds to the initial view when the holder
 * is created. Instead of the date, pinned notices show a red label. A payload-based bind stores
 * the payload as the new item and reruns convert on just that holder.
 */
package cn.mimeria.app1.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.NoticeModel;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 公告列表适配器
 */
public class NoticeAdapter extends BaseQuickAdapter<NoticeModel, NoticeAdapter.BadgeViewHolder>{

    private final String TAG = NoticeAdapter.class.getSimpleName();

    public NoticeAdapter(List<NoticeModel> data) {
        super(R.layout.item_list_notice, data);
    }

    @Override
    protected void convert(BadgeViewHolder helper, NoticeModel item) {
        int colorID;
        // position%6+1 yields 1..6, so positions 0 and 6 fall to the default colour 1, and
        // position 7 gives colour 2.
        switch (helper.getLayoutPosition()%6 + 1) {
            case 2:
                colorID = R.color.bg_surname_2;
                break;
            case 3:
                colorID = R.color.bg_surname_3;
                break;
            case 4:
                colorID = R.color.bg_surname_4;
                break;
            case 5:
                colorID = R.color.bg_surname_5;
                break;
            case 6:
                colorID = R.color.bg_surname_6;
                break;
            default:
                colorID = R.color.bg_surname_1;
                break;
        }
        if (item.getRead() == 1) {
            colorID = R.color.colorGrayD4;
        }
        TextView tvSurname = helper.getView(R.id.tv_notice_surname);
        // The background is reset on each bind and mutated so that recolouring one row does not
        // change other views sharing the drawable's state; the cast needs bg_surname to be a shape
        // drawable.
        tvSurname.setBackgroundResource(R.drawable.bg_surname);
        GradientDrawable myGrad = (GradientDrawable) tvSurname.getBackground().mutate();
        myGrad.setColor(mContext.getResources().getColor(colorID));
        tvSurname.setBackgroundDrawable(myGrad);

        // Only read value 0 shows the badge (number -1); every other value hides it.
        if (item.getRead() == 0) {
            helper.getBadge().setBadgeNumber(-1);
        } else {
            Log.i(TAG,"read："+item.getRead());
            helper.getBadge().hide(true);
        }

        int color = R.color.colorGray9;
        // The date is in seconds; multiplying by 1000L keeps it long, since e.g. 1600000000*1000
        // overflows an int.
        String date = DateUtils.timestampToString(item.getDate()*1000L, DateUtils.YYYY_MM_DD);
        if (item.getTop() == 1) {
            color = R.color.colorRed;
            date = "置顶";
        }
        String title = item.getTitle();
        // The initial is the first character of the title, so the title must be non-null and
        // non-empty.
        helper.setText(R.id.tv_notice_surname, title.substring(0,1))
                .setText(R.id.tv_notice_title, title)
                .setText(R.id.tv_notice_date, date)
                .setTextColor(R.id.tv_notice_date, mContext.getResources().getColor(color))
                .setText(R.id.tv_notice_content, item.getContent());
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise the first payload must be a
        // NoticeModel, which replaces the stored item at that position before convert reruns.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);//全刷新
        } else {
            NoticeModel item = (NoticeModel) payloads.get(0);
            mData.set(position, item);
            convert(holder, item);
        }
    }

    public class BadgeViewHolder extends BaseViewHolder {

        Badge badge;
        TextView tvSurname;

        public BadgeViewHolder(View itemView) {
            super(itemView);
            Log.i(TAG, itemView.toString());
            tvSurname = getView(R.id.tv_notice_surname);
            if (tvSurname != null) {
                // The badge is created once per holder and reused across binds; if the initial
                // view is missing, getBadge returns null.
                badge = new QBadgeView(mContext).bindTarget(tvSurname)
                        .setBadgeTextSize(6, true)
                        .stroke(Color.WHITE, 2, true);
            } else {
                Log.i(TAG, "tvSurname is null");
            }
        }

        public Badge getBadge() {
            return badge;
        }
    }
}
