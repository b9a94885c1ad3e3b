/*
 * Renders filter chips from the parallel title and select lists of a ClueFilterModel, styling each
 * chip as selected when its select value is 1. Unlike the clue filter list, its click listener has
 * an empty body, so taps post no event and change no state.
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

public class DataFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private ClueFilterModel clueFilterModel;

    public DataFilterAdapter(Context context, ClueFilterModel clueFilterModel){
        this.context = context;
        this.clueFilterModel = clueFilterModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.clue_filter_item,parent,false);
        return new Viewholder(inflate);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Viewholder viewholder = (Viewholder)holder;
        viewholder.clue_filter_name.setText(clueFilterModel.getTitle().get(position));
        // A value of 1 gives the selected drawable and blue text; any other value gives the
        // unselected drawable and grey text.
        if(clueFilterModel.getSelect().get(position)==1){
            viewholder.clue_filter_name.setBackgroundResource(R.drawable.clue_filter_select);
            viewholder.clue_filter_name.setTextColor(Color.parseColor("#0C78FF"));
        }else {
            viewholder.clue_filter_name.setBackgroundResource(R.drawable.clue_filter_no_select);
            viewholder.clue_filter_name.setTextColor(Color.parseColor("#454545"));
        }
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the title list, with 0 for an empty list.
        if(clueFilterModel.getTitle().size()!=0){
            return clueFilterModel.getTitle().size();
        }else {
            return 0;
        }
    }
    /**
     * Holds the single text view that shows a chip's title.
     */
    class Viewholder extends RecyclerView.ViewHolder{
        TextView clue_filter_name;
        public Viewholder(View itemView) {
            super(itemView);
            clue_filter_name=(TextView)itemView.findViewById(R.id.clue_filter_name);
        }
    }
}
