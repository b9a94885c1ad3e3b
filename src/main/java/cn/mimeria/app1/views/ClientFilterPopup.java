/*
 * Builds a drop-down client filter panel with four groups of selectable labels: follow-up period,
 * status, level, and categories fetched through ClientCateHelper, each category inflated as its
 * own row and tracked by its alias. onCreate fills the groups in a fixed order and wires the reset
 * and search buttons. The getters turn the current selections into query values; the caller reads
 * them inside the listener, which fires after search dismisses the popup. A map passed to
 * setSelected before creation preselects the follow group.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.helper.ClientCateHelper;
import cn.mimeria.app1.models.ClientCateModel;
import cn.mimeria.app1.models.ClientTagModel;

import com.donkingliang.labels.LabelsView;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientFilterPopup extends PartShadowPopupView implements View.OnClickListener {

    private LabelsView mLabelsFollow;
    private LabelsView mLabelsStatus;
    private LabelsView mLabelsLevel;
    private OnClickListener mListener;
    private Context mContext;

    private LinearLayout mLlCate;
    /**
     * Category label groups keyed by alias, filled from the helper's callback, so it holds only
     * the categories that callback has delivered.
     */
    private Map<String, LabelsView> mMapLabelsViewOfCate = new HashMap<>();
    /**
     * Only the "follow" key is read; initLabelsFollow removes it and reset clears the whole map.
     */
    private Map<String, String> mInitSelected = new HashMap<>();

    public ClientFilterPopup(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Stores the caller's map itself rather than a copy, so the later removal of "follow" changes
     * the caller's map. It must be called before onCreate to affect the preselection.
     */
    public ClientFilterPopup setSelected(Map<String, String> selected) {
        mInitSelected = selected;
        return this;
    }

    public ClientFilterPopup setListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        getClientCates();
        initLabelsFollow();
        initLabelsStatus();
        initLabelsLevel();
        initOnClickListener();
    }

    private void getClientCates() {
        mLlCate = (LinearLayout)findViewById(R.id.ll_cate);
        // Each category the callback returns is appended as one row under ll_cate, in list order.
        ClientCateHelper.getCategory(mContext, 1, list -> {
            for (ClientCateModel model :
                    list) {
                addCateItem(model);
            }
        });
    }

    private void addCateItem(ClientCateModel model) {
        View v = View.inflate(mContext, R.layout.include_client_filter_cate, null);

        TextView tvCate = v.findViewById(R.id.tv_cate);
        tvCate.setText(model.getName());

        LabelsView labels = v.findViewById(R.id.labels);
        labels.setTag(model.getAlias());
        labels.setLabels(model.getContent(), (label, position, data) -> data.getName());

        mLlCate.addView(v);

        // A repeated alias replaces the earlier entry, so only the last group for that alias is
        // read by getSelectedCate and hasFilter, although both rows stay on screen.
        mMapLabelsViewOfCate.put(model.getAlias(), labels);
    }

    private void initLabelsFollow() {
        String[] followString = mContext.getResources().getStringArray(R.array.client_follow);
        // Codes pair by index with the client_follow string array; a string array longer than five
        // entries would overrun this one.
        int[] followInt = {-1, 3, 7 , 15, 0};

        List<Integer> initSelect = new ArrayList<Integer>();

        List<ClientTagModel> list = new ArrayList<>();
        for (int i = 0; i < followString.length; i++) {
            list.add(new ClientTagModel(followInt[i], followString[i]));
            // For example, a "follow" value of "7" matches index 2, so the third label starts
            // selected; a non-numeric value makes parseInt throw.
            if (mInitSelected.get("follow") != null
                    && Integer.parseInt(mInitSelected.get("follow")) == followInt[i]) {
                initSelect.add(i);
            }
        }
        // After this the map has no follow entry, so getSelectedFollow returns null when no follow
        // label is selected.
        mInitSelected.remove("follow");

        mLabelsFollow = findViewById(R.id.labels_follow);
        mLabelsFollow.setLabels(list, (label, position, data) -> data.getName());
        mLabelsFollow.setSelects(initSelect);
    }

    private void initLabelsStatus() {
        List<String> list = Arrays.asList(mContext.getResources().getStringArray(R.array.client_status));
        mLabelsStatus = findViewById(R.id.labels_status);
        mLabelsStatus.setLabels(list);
    }

    private void initLabelsLevel() {
        List<String> list = Arrays.asList(mContext.getResources().getStringArray(R.array.client_level));
        mLabelsLevel = findViewById(R.id.labels_level);
        mLabelsLevel.setLabels(list);
    }

    private void initOnClickListener() {
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    /**
     * Returns the id of the first selected follow label as a string, otherwise the "follow" entry
     * of the map.
     */
    public String getSelectedFollow() {
        String ret = mInitSelected.get("follow");
        if (mLabelsFollow != null && mLabelsFollow.getSelectLabelDatas().size() > 0) {
            List<ClientTagModel> model = mLabelsFollow.getSelectLabelDatas();
            ret = String.valueOf(model.get(0).getId());
        }

        return ret;
    }

    public List getSelectedStatus() {
        List<Integer> ret = new ArrayList<>();
        if (mLabelsStatus != null) {
            List<Integer> selected = mLabelsStatus.getSelectLabels();
            for (int i = 0; i < selected.size(); i++) {
                // Status positions are reported as is, except position 5, which becomes 99;
                // selections [1, 5] give [1, 99].
                if (selected.get(i) == 5) ret.add(99); else ret.add(selected.get(i));
            }
        }
        return ret;
    }

    /**
     * Returns the selected level positions unchanged.
     */
    public List getSelectedLevel() {
        List<Integer> ret = new ArrayList<>();
        if (mLabelsLevel != null) {
            List<Integer> selected = mLabelsLevel.getSelectLabels();
            for (int i = 0; i < selected.size(); i++) {
                ret.add(selected.get(i));
            }
        }
        return ret;
    }

    /**
     * Each category with a selection adds its alias plus "_id" mapped to the first selected id.
     * Alias "source" with id 4 gives "source_id" → "4".
     */
    public Map getSelectedCate() {
        Map<String, String> ret = new HashMap<>();
        for (Map.Entry<String, LabelsView> entry :
                mMapLabelsViewOfCate.entrySet()) {
            if (entry.getValue().getSelectLabelDatas().size() > 0) {
                List<ClientTagModel> selected = entry.getValue().getSelectLabelDatas();
                ret.put(entry.getKey() + "_id", String.valueOf(selected.get(0).getId()));
            }
        }
        return ret;
    }

    /**
     * Reads the three fixed label groups directly, so it needs onCreate to have run first.
     */
    public boolean hasFilter() {
        boolean hasCateFilter = false;
        for (LabelsView labels :
                mMapLabelsViewOfCate.values()) {
            if (labels.getSelectLabelDatas().size() > 0) {
                hasCateFilter = true;
                break;
            }
        }
        return mLabelsFollow.getSelectLabelDatas().size() > 0
                || mLabelsLevel.getSelectLabels().size() > 0
                || mLabelsStatus.getSelectLabels().size() > 0
                || hasCateFilter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                mLabelsStatus.clearAllSelect();
                mLabelsFollow.clearAllSelect();
                mLabelsLevel.clearAllSelect();
                for (LabelsView labelsCate :
                        mMapLabelsViewOfCate.values()) {
                    labelsCate.clearAllSelect();
                }
                // Also drops any preselection still in the map so it no longer feeds
                // getSelectedFollow.
                mInitSelected.clear();
                break;
            case R.id.btn_search:
                // The listener is called only once the dismissal has finished, passing this popup
                // so the caller can read the getters.
                dismissWith(() -> {
                    if (mListener != null) mListener.onClick(ClientFilterPopup.this, v);
                });
                break;
            default:
        }

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_filter;
    }


    /**
     * Receives the popup and the clicked search button.
     */
    public interface OnClickListener {
        void onClick(ClientFilterPopup popup,
                     View view);
    }
}
