/*
 * Binds each CallGroupItem to a row of the client list: an initial badge on a tinted background,
 * or an avatar image when the item has no name, plus company, organization, last and next
 * follow-up times, status text and color, and a star-level label. Badge colors and avatars are
 * picked from the row's layout position, so they cycle by position rather than staying with the
 * item. A bind with a non-empty payload stores the first payload as the item at that position and
 * rebinds the row directly. The call, log and order areas register child click listeners for the
 * list's owner to handle.
 */
package cn.mimeria.app1.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.helper.SipHelper;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.utils.DateUtils;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClientAdapter extends BaseQuickAdapter<CallGroupItem, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();

    public ClientAdapter(List<CallGroupItem> list) {
        super(R.layout.item_list_client, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallGroupItem item) {
        // Layout position modulo 6 gives 0..5, and adding 1 gives 1..6. For example, position 7
        // gives 7 % 6 = 1, then 2, which selects bg_surname_2. Position 5 gives 6, and position 0
        // gives 1, which the default case handles.
        int colorIndex = helper.getLayoutPosition() % 6 + 1;

        int colorRes;
        switch (colorIndex) {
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
            default:
                colorRes = R.color.bg_surname_1;
                break;
        }

        TextView textView = helper.getView(R.id.tv_client_surname);
        // Resetting to bg_surname first matters on a recycled row, whose background may still be
        // an avatar image set below; without the reset the GradientDrawable cast could fail.
        // mutate() keeps this row's tint from altering other views that share the resource's
        // drawable state.
        textView.setBackgroundResource(R.drawable.bg_surname);
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        drawable.setColor(mContext.getResources().getColor(colorRes));
        textView.setBackgroundDrawable(drawable);

        if (TextUtils.isEmpty(item.getGeocodedLocation())) {

        }
        // When the item has no name, displayName falls back to the number as returned by
        // SipHelper.encryptMobile with argument 2.
        String displayName = "";
        if (!TextUtils.isEmpty(item.getName())) {
            displayName = item.getName();
            SipHelper.encryptMobile(item.getNumber(), 2);

        } else {
            displayName = SipHelper.encryptMobile(item.getNumber(), 2);

            // Avatars cycle over four images by position. For example, position 6 gives 6 % 4 = 2,
            // then 3, which selects ico_avatar_3. The image replaces the tinted badge background
            // set above.
            int avatarIndex = helper.getLayoutPosition() % 4 + 1;
            int avatarRes;
            switch (avatarIndex) {
                case 2:
                    avatarRes = R.mipmap.ico_avatar_2;
                    break;
                case 3:
                    avatarRes = R.mipmap.ico_avatar_3;
                    break;
                case 4:
                    avatarRes = R.mipmap.ico_avatar_4;
                    break;
                default:
                    avatarRes = R.mipmap.ico_avatar_1;
                    break;
            }

            textView.setBackgroundResource(avatarRes);
        }

        if (TextUtils.isEmpty(item.getCompany())) {
            helper.setTextColor(R.id.tv_company, ColorUtils.getColor(R.color.colorGray6));
            helper.setText(R.id.tv_company, "公司名称: ");

        } else {
            helper.setTextColor(R.id.tv_company, ColorUtils.getColor(R.color.colorGray6));
            helper.setText(R.id.tv_company, "公司名称: " + item.getCompany());
        }

        //最后跟进
        if (0 != item.getFollowtime()) {
            // followtime is in seconds and is multiplied by the long 1000L so the millisecond
            // value is computed in long arithmetic and cannot overflow int. A value of 0 means no
            // follow-up and hides the view.
            helper.setGone(R.id.tv_latest, true).setText(R.id.tv_latest, "最后跟进：" + DateUtils.timestampToString(item.getFollowtime() * 1000L, DateUtils.MM_DD_HH_MM));
        } else {
            helper.setGone(R.id.tv_latest, false);
        }

        //下次跟进
        if (0 != item.getNext_followtime()) {
            long nextFollowTime = item.getNext_followtime() * 1000L;
            String nextStatus = "下次跟进：";

            int nextColor = R.color.colorGray9;
            // A next follow-up time at or before the current time counts as due, so equal times
            // also switch to the urgent label and red color.
            if (nextFollowTime <= DateUtils.currentTimeMillis()) {
                nextStatus = "急需跟进：";
                nextColor = R.color.colorRed;
            }
            helper.setGone(R.id.tv_next, true).setTextColor(R.id.tv_next, ColorUtils.getColor(nextColor)).setText(R.id.tv_next, nextStatus + DateUtils.timestampToString(nextFollowTime, DateUtils.YYYY_MM_DD_HH_MM));
        } else {
            helper.setGone(R.id.tv_next, false);
        }

        // These defaults stay for status -1, which only switches to gray6, and for any status
        // above 4, which gets gray6 with the status5 text. Status 0 keeps gray9 with the status0
        // text.
        int statusRes = R.color.colorGray9;
        String statusText = mContext.getString(R.string.client_status5);
        int statusType = item.getStatus();
        // The star label is cleared first so rows with status -1 or 0, which skip the level block,
        // do not show a label left over from a recycled row.
        helper.setText(R.id.client_start, "");
        if (-1 == statusType) {
            statusRes = R.color.colorGray6;
            helper.setGone(R.id.iv_client_level, false);
        } else if (0 == statusType) {
            helper.setGone(R.id.iv_client_level, false);
            statusText = mContext.getString(R.string.client_status0);
        } else {
            if (1 == statusType) {
                statusRes = R.color.client_status_1;
                statusText = mContext.getString(R.string.client_status1);

            } else if (2 == statusType) {
                statusRes = R.color.client_status_2;
                statusText = mContext.getString(R.string.client_status2);

            } else if (3 == statusType) {
                statusRes = R.color.client_status_3;
                statusText = mContext.getString(R.string.client_status3);

            } else if (4 == statusType) {
                statusRes = R.color.client_status_4;
                statusText = mContext.getString(R.string.client_status4);
            } else {
                statusRes = R.color.colorGray6;
            }

            //客户星级
            int level = item.getLevel();
            // Only levels 1 to 3 get a star label. For example, level 2 gives the two-star text,
            // and 0, negative or above 3 give the no-star text.
            if (level >= 1 && level <= 3) {
                String levelStr = "一星";
                if (level == 2) {
                    levelStr = "二星";
                } else if (level == 3) {
                    levelStr = "三星";
                }
                helper.setText(R.id.client_start, levelStr);
            } else {
                helper.setText(R.id.client_start, "无星");
            }
        }

        // The badge shows the first UTF-16 char of displayName, so an unnamed item shows the first
        // char of its number string. Empty names give an empty badge.
        helper.setText(R.id.tv_client_surname, !TextUtils.isEmpty(displayName) ? displayName.substring(0, 1) : "")
                .setText(R.id.tv_client_name, displayName)
                .setTextColor(R.id.tv_client_status, ColorUtils.getColor(statusRes))
                .setText(R.id.tv_client_status, statusText)
                .setText(R.id.tv_last_log, TextUtils.isEmpty(item.getLast_log()) ? "暂无跟进日志" : item.getLast_log())
                .setText(R.id.tv_organization, !TextUtils.isEmpty(item.getOrganize_name()) ? "归属组织：" + item.getOrganize_name() : "归属组织：")
                .addOnClickListener(R.id.ll_call)
                .addOnClickListener(R.id.ll_log)
                .addOnClickListener(R.id.ll_order);

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list takes the base full-bind path. Otherwise the first payload must be
        // a CallGroupItem, or the cast throws. Writing it into mData keeps later full binds of
        // that position consistent with what is shown.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            CallGroupItem item = (CallGroupItem) payloads.get(0);
            mData.set(position, item);
            convert(holder, item);
        }
    }

}
