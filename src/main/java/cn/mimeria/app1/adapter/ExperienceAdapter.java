/*
 * Binds experience entries to list rows showing a category badge, title and description. The
 * badge's background colour cycles through three colours by row position, applied to a mutated
 * copy of its drawable.
 */
package cn.mimeria.app1.adapter;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ExperienceModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExperienceAdapter extends BaseQuickAdapter<ExperienceModel, BaseViewHolder> {

    private final String TAG = "ExperienceAdapter";

    public ExperienceAdapter(List<ExperienceModel> data) {
        super(R.layout.item_list_experience, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExperienceModel item) {

        // Maps the position to 1..3: position 4 gives 2 and so bg_surname_2, while 1 keeps the
        // default.
        int pos = helper.getLayoutPosition()%3+1;
        int surname_color = R.color.bg_surname_1;

        switch (pos){

            case 2:
                surname_color = R.color.bg_surname_2;
                break;
            case 3:
                surname_color = R.color.bg_surname_3;
                break;
        }

        TextView avatarTV = helper.getView(R.id.tv_exp_cate);

        // Casting requires the badge background to be a GradientDrawable. mutate() gives this view
        // its own drawable state, so recolouring one row does not recolour others sharing the
        // resource.
        GradientDrawable avatarBg = (GradientDrawable) avatarTV.getBackground().mutate();
        avatarBg.setColor(mContext.getResources().getColor(surname_color));

        avatarTV.setBackgroundDrawable(avatarBg);

        helper
                .setText(R.id.tv_exp_cate, item.getCategory_name())
                .setText(R.id.tv_exp_title, item.getTitle())
                .setText(R.id.tv_exp_desc, item.getDescribe());

    }

}
