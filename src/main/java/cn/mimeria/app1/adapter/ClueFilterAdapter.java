/*
 * Shows filter chips from a ClueFilterModel whose title and select lists run in parallel by
 * position. Each bind styles a chip as selected when select holds 1. Tapping a chip posts a
 * FilterEvent on EventBus carrying the position and a group key, chosen from the labels the title
 * list contains. Subscribers decide what the selection means; this adapter does not change the
 * model.
 */
package cn.mimeria.app1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ClueFilterModel;
import cn.mimeria.app1.models.FilterEvent;

import org.greenrobot.eventbus.EventBus;

public class ClueFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to inflate item layouts.
     */
    private Context context;
    private ClueFilterModel clueFilterModel;

    public ClueFilterAdapter(Context context, ClueFilterModel clueFilterModel) {
        this.context = context;
        this.clueFilterModel = clueFilterModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.clue_filter_item, parent, false);
        return new Viewholder(inflate);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Viewholder viewholder = (Viewholder) holder;
        // select must have at least as many entries as title, since both are read at the same
        // position.
        viewholder.clue_filter_name.setText(clueFilterModel.getTitle().get(position));
        // Selected chips use the select drawable and blue text; any value other than 1 gets the
        // unselected drawable and grey text.
        if (clueFilterModel.getSelect().get(position) == 1) {
            viewholder.clue_filter_name.setBackgroundResource(R.drawable.clue_filter_select);
            viewholder.clue_filter_name.setTextColor(Color.parseColor("#0C78FF"));
        } else {
            viewholder.clue_filter_name.setBackgroundResource(R.drawable.clue_filter_no_select);
            viewholder.clue_filter_name.setTextColor(Color.parseColor("#454545"));
        }
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group key depends on which known label the whole title list contains,
                // checked in this order, with "type" as the fallback when none match. The position
                // sent is the one captured at bind time.
                if (clueFilterModel.getTitle().contains("今天")) {
                    EventBus.getDefault().post(new FilterEvent(position, "data"));
                } else if (clueFilterModel.getTitle().contains("已拨打")) {
                    EventBus.getDefault().post(new FilterEvent(position, "call"));
                } else if (clueFilterModel.getTitle().contains("上级派发")) {
                    EventBus.getDefault().post(new FilterEvent(position, "from"));
                } else {
                    EventBus.getDefault().post(new FilterEvent(position, "type"));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the title list; an empty list yields 0.
        if (clueFilterModel.getTitle().size() != 0) {
            return clueFilterModel.getTitle().size();
        } else {
            return 0;
        }
    }

    class Viewholder extends RecyclerView.ViewHolder {
        TextView clue_filter_name;

        public Viewholder(View itemView) {
            super(itemView);
            clue_filter_name = (TextView) itemView.findViewById(R.id.clue_filter_name);
        }
    }
}
