/*
 * Attached drop-down filter for clues, as wide as the window and at most 60% of its height.
 * onCreate pairs four string arrays with parallel integer codes into ClueFilterModel objects that
 * all share one flag list. Only the date model is given a four-column grid and an adapter; the
 * call, form and type lists are just looked up from the layout.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.ClueFilterAdapter;
import cn.mimeria.app1.models.ClueFilterModel;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ClueFilterPop extends AttachPopupView implements View.OnClickListener {

    RecyclerView clue_date,clue_call,clue_form,clue_type;

    private Context context;
    /**
     * Flag list handed to every model built in onCreate.
     */
    private List<Integer> select = new ArrayList<>();

    public ClueFilterPop(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate() {
        // Six entries, one per date option: the first is 1 and the rest are 0. Each onCreate run
        // appends six more.
        select.add(1);
        select.add(0);
        select.add(0);
        select.add(0);
        select.add(0);
        select.add(0);
        List<String> galeDate = Arrays.asList(StringUtils.getStringArray(R.array.arr_clue_gettime));
        // Codes match the gettime labels by index, so the two lists must stay the same length.
        List<Integer> integerList = Arrays.stream(new int[]{0,1,-1,-2,3,7}).boxed().collect(Collectors.toList());
        ClueFilterModel dateModel = new ClueFilterModel(galeDate,integerList,select);
        List<String> callClue = Arrays.asList(StringUtils.getStringArray(R.array.arr_call_status));
        List<Integer> integerCall= Arrays.stream(new int[]{-1,2,0,3,4,1}).boxed().collect(Collectors.toList());
        ClueFilterModel dateCall = new ClueFilterModel(callClue,integerCall,select);
        List<String> galeForm = Arrays.asList(StringUtils.getStringArray(R.array.arr_clue_from));
        List<Integer> integerForm= Arrays.stream(new int[]{0,1,2,3}).boxed().collect(Collectors.toList());
        ClueFilterModel dateFrom = new ClueFilterModel(galeForm,integerForm,select);
        List<String> galeType = Arrays.asList(StringUtils.getStringArray(R.array.arr_clue_priority));
        List<Integer> integerType= Arrays.stream(new int[]{0,1,2}).boxed().collect(Collectors.toList());
        ClueFilterModel dateType = new ClueFilterModel(galeType,integerType,select);

        //日历
        clue_date= findViewById(R.id.clue_date);
        // Four columns, so the six date options fill two rows.
        clue_date.setLayoutManager(new GridLayoutManager(context,4));
        ClueFilterAdapter dateAdapter = new ClueFilterAdapter(context,dateModel);
        clue_date.setAdapter(dateAdapter);

        //通话
        clue_call= findViewById(R.id.clue_call);

        //表单
        clue_form= findViewById(R.id.clue_form);

        //类型
        clue_type= findViewById(R.id.clue_type);
    }

    @Override
    protected int getMaxWidth() {
        return (int) (XPopupUtils.getWindowWidth(context) * 1f);
    }

    @Override
    protected int getMaxHeight() {
        // Caps height at 60% of the window; a 2000 px window allows 1200 px.
        return (int)(XPopupUtils.getWindowHeight(context) * .6f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.clue_filter_layout;
    }

    @Override
    public void onClick(View v) {

    }


}
