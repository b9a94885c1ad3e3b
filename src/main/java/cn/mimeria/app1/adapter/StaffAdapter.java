/*
 * Binds each staff member into a list row. It shows a coloured circle holding the first character
 * of the name, the full name and the mobile number. It also shows a role tag for creators and
 * admins, and an enable or disable button. The circle colour cycles through six palette colours by
 * row position. Button clicks are passed to the abstract onStop, which subclasses implement with
 * the adapter and the row's position at click time. Partial updates bind a replacement model
 * passed as the first payload.
 */
package cn.mimeria.app1.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.StaffModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 员工列表Adapter
 */
public abstract class StaffAdapter extends BaseQuickAdapter<StaffModel, BaseViewHolder> {
    private final String TAG;

    // 构造
    public StaffAdapter(List<StaffModel> data) {
        super(R.layout.item_list_staff, data);
        TAG = "StaffAdapter";
    }

    @Override
    protected void convert(BaseViewHolder helper, StaffModel item) {
        int position = helper.getLayoutPosition();

        // Position 8 gives 8 % 6 + 1 = 3, so the row uses bg_surname_3. The default branch also
        // covers a position of -1, which gives 0.
        int colorIndex = position % 6 + 1;

        // 设置员工名字、电话、姓
        String staffName = "未知";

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

        TextView textView = helper.getView(R.id.tv_staff_surname);
        // The cast only works if the surname view's background is a shape drawable. mutate keeps
        // the tint on this row only.
        GradientDrawable myGrad = (GradientDrawable) textView.getBackground().mutate();
        myGrad.setColor(mContext.getResources().getColor(colorRes));
        textView.setBackgroundDrawable(myGrad);

        // 员工名拿到
        if (!TextUtils.isEmpty(item.getStaff_name())) {
            // A null or empty name keeps the placeholder, so the surname circle still gets one
            // character.
            staffName = item.getStaff_name();
        }

        // 员工停启用按钮
        TextView tvStop = helper.getView(R.id.tv_stop);
        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  // The position is read when the click happens rather than when the row is bound,
                  // so the callback gets the row's current place.
                  onStop(StaffAdapter.this, helper.getLayoutPosition());
            }
        });

        // 显示停启用按钮
        if (item.getStaff_enable().equals("1")) {
            tvStop.setText("停用");
            tvStop.setBackgroundColor(mContext.getResources().getColor(R.color.stop_color));
            tvStop.setTextColor(mContext.getResources().getColor(R.color.stop_font));
        } else {
            tvStop.setText("启用");
            tvStop.setBackgroundColor(mContext.getResources().getColor(R.color.start_color));
            tvStop.setTextColor(mContext.getResources().getColor(R.color.start_font));
        }

        // 员工等级小图标
        TextView tvRole = helper.getView(R.id.tv_staff_role);
        GradientDrawable roleGrad = (GradientDrawable) tvRole.getBackground().mutate();
        // Creator takes priority over admin. A member flagged as both is tagged only as creator.
        if ("1".equals(item.getIs_creator())) {
            // 创建者
            tvRole.setVisibility(View.VISIBLE);
            tvRole.setText(mContext.getString(R.string.label_creator));
            roleGrad.setColor(mContext.getResources().getColor(R.color.colorRed));
            tvRole.setBackgroundDrawable(roleGrad);
        } else if ("1".equals(item.getIs_admin())) {
            // 超级管理员
            tvRole.setVisibility(View.VISIBLE);
            tvRole.setText(mContext.getString(R.string.label_admin));
            roleGrad.setColor(mContext.getResources().getColor(R.color.colorBrown));
            tvRole.setBackgroundDrawable(roleGrad);
        } else {
            // 普通员工
            tvRole.setVisibility(View.GONE);
        }

        // Takes the first character of the name, for example "未知" gives "未".
        helper.setText(R.id.tv_staff_surname, staffName.substring(0, 1))
                .setText(R.id.tv_staff_name, staffName)
                .setText(R.id.tv_staff_mobile, item.getMobile());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise the first payload replaces the model
        // at this position and is rebound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            StaffModel item = (StaffModel) payloads.get(0);
            mData.set(position, item);
            convert(holder, item);
        }
    }

    abstract public void onStop(StaffAdapter adapter, int position);

}
