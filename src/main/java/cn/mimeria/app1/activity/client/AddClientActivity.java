/*
 * A form that creates a client record: name, mobile, company, status, level, a remark, and one tag
 * for each client category. Fields are prefilled from an optional CallGroupItem extra. Status and
 * level are picked from list popups. Category rows are added once ClientCateHelper returns the
 * category list. save sends everything in one POST and passes the returned client to onSaved. The
 * URL, the extra parameters and the after-save step are overridable hooks, so EditClientActivity
 * reuses the same form.
 */
package cn.mimeria.app1.activity.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.DialogCallback;
import cn.mimeria.app1.event.EventBusHelper;
import cn.mimeria.app1.event.RemarkEndedEvent;
import cn.mimeria.app1.helper.ClientCateHelper;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.ClientCateModel;
import cn.mimeria.app1.models.ClientTagModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.ClientCatePopup;
import cn.mimeria.app1.views.CustomCenterListPopup;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加客户
 * extra custom：预填号码、姓名、公司的 CallGroupItem；position：调用方列表中的位置
 * 保存成功：发送 RemarkEndedEvent，返回 resultCode 200（position、custom）
 */
public class AddClientActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();

    //客户状态 client_status 数组下标对应的状态值
    private static final int[] STATUS_CODES = {0, 1, 2, 3, 4, 99};

    private EditText mEdtName, mEdtMobile, mEdtCompany;
    protected EditText mEdtRemark;
    private TextView mTvStatus, mTvLevel;
    private LinearLayout mLlCate;

    /**
     * Client from the "custom" extra. It is null when the form opens empty, and then status and
     * level stay 0.
     */
    protected CallGroupItem mClient;
    /**
     * Row index in the caller's list, returned unchanged in the result so the caller knows which
     * row to update. It defaults to 0.
     */
    protected int mPosition;
    /**
     * Holds the server's status code, not an index into client_status. STATUS_CODES converts
     * between the two, e.g. code 99 is index 5.
     */
    private int mStatus;
    /**
     * Holds both the index into client_level and the value sent. Values 1 to 3 show their own
     * label, and anything else shows label 0.
     */
    private int mLevel;
    //已选的分类标签：分类 alias -> 标签
    private Map<String, ClientTagModel> mSelectedCate = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client);

        // A missing extra gives null, which initData checks before prefilling.
        mClient = (CallGroupItem) getIntent().getSerializableExtra("custom");
        mPosition = getIntent().getIntExtra("position", 0);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_add_client));
        mEdtName = findViewById(R.id.edt_client_name);
        mEdtMobile = findViewById(R.id.edt_client_mobile);
        mEdtCompany = findViewById(R.id.edt_client_company);
        mEdtRemark = findViewById(R.id.edt_client_remark);
        mTvStatus = findViewById(R.id.tv_client_status);
        mTvLevel = findViewById(R.id.tv_client_level);
        mLlCate = findViewById(R.id.ll_cate);
        applyDebouncingClickListener(findViewById(R.id.ll_cancel),
                findViewById(R.id.ll_save),
                findViewById(R.id.ll_client_status),
                findViewById(R.id.ll_client_level));
    }

    private void initData() {
        // Without a client, mStatus and mLevel keep their default 0, so the labels show status
        // index 0 and level label 0.
        if (mClient != null) {
            mEdtName.setText(mClient.getName());
            mEdtMobile.setText(mClient.getNumber());
            mEdtCompany.setText(mClient.getCompany());
            mStatus = mClient.getStatus();
            mLevel = mClient.getLevel();
        }
        showStatus();
        showLevel();

        // Category rows are appended only when this callback fires, so they show up after the rest
        // of the form is already visible.
        ClientCateHelper.getCategory(this, 1, list -> {
            for (ClientCateModel model : list) {
                addCateItem(model);
            }
        });
    }

    private void showStatus() {
        String[] arrStatus = getResources().getStringArray(R.array.client_status);
        // Example: status 99 is found at index 5, so label 5 is shown. A code missing from the
        // table, such as 7, gives -1 and shows the last label, while mStatus itself stays 7.
        int index = indexOfStatus(mStatus);
        mTvStatus.setText(arrStatus[index < 0 ? arrStatus.length - 1 : index]);
    }

    private void showLevel() {
        String[] arrLevel = getResources().getStringArray(R.array.client_level);
        // Example: level 2 shows label 2. Level 0 or 5 shows label 0, and mLevel keeps its value
        // until the user picks a level.
        mTvLevel.setText(arrLevel[mLevel >= 1 && mLevel <= 3 ? mLevel : 0]);
    }

    /**
     * A linear search over the status table that returns -1 for an unknown code. showStatus maps
     * -1 to the last label, and the popup gets it as the checked position.
     */
    private int indexOfStatus(int status) {
        for (int i = 0; i < STATUS_CODES.length; i++) {
            if (STATUS_CODES[i] == status) {
                return i;
            }
        }
        return -1;
    }

    private void showStatusPopup() {
        new XPopup.Builder(this).asCustom(new CustomCenterListPopup(this)
                .setStringData(getString(R.string.hint_select), getResources().getStringArray(R.array.client_status))
                .setCheckedPosition(indexOfStatus(mStatus))
                .setOnSelectListener((position, text) -> {
                    // The popup position indexes client_status and is turned back into a server
                    // code: row 4 stores 4, and row 5 stores 99. This relies on the string array
                    // having the same order and length as STATUS_CODES.
                    mStatus = STATUS_CODES[position];
                    mTvStatus.setText(text);
                })).show();
    }

    private void showLevelPopup() {
        new XPopup.Builder(this).asCustom(new CustomCenterListPopup(this)
                .setStringData(getString(R.string.hint_select), getResources().getStringArray(R.array.client_level))
                .setCheckedPosition(mLevel)
                .setOnSelectListener((position, text) -> {
                    // For level, the index and the value are the same, so the picked position is
                    // stored directly.
                    mLevel = position;
                    mTvLevel.setText(text);
                })).show();
    }

    /**
     * 一个客户分类一行，点击选择该分类下的标签
     */
    private void addCateItem(final ClientCateModel model) {
        // Inflated without attaching and then added last, so rows stay in the order the categories
        // arrived.
        View v = getLayoutInflater().inflate(R.layout.item_add_client_cate, mLlCate, false);
        final TextView tvValue = v.findViewById(R.id.tv_cate_value);
        ((TextView) v.findViewById(R.id.tv_cate_name)).setText(model.getName() + "：");
        v.setOnClickListener(view -> new XPopup.Builder(this).asCustom(new ClientCatePopup(this)
                .setData(getString(R.string.hint_select) + model.getName(), model.getContent())
                .setChecked(mSelectedCate.get(model.getAlias()))
                .setOnSelectListener((position, tag) -> {
                    // Keyed by the category alias, so picking again in the same category replaces
                    // the earlier tag. Each category therefore sends at most one tag.
                    mSelectedCate.put(model.getAlias(), tag);
                    tvValue.setText(tag.getName());
                })).show());
        mLlCate.addView(v);
    }

    private void save() {
        // Only the mobile number is required. An empty name or company is sent as an empty string.
        if (TextUtils.isEmpty(mEdtMobile.getText().toString())) {
            ToastUtils.showShort(this, getString(R.string.hint_contact_tel));
            return;
        }
        PostRequest<CommonResponse<CallGroupItem>> request = OkGo.<CommonResponse<CallGroupItem>>post(getSaveUrl())
                .params("name", mEdtName.getText().toString())
                .params("mobile", mEdtMobile.getText().toString())
                .params("company", mEdtCompany.getText().toString())
                .params("status", mStatus)
                .params("level", mLevel);
        // Each picked tag becomes a parameter named after its category alias plus "_id". For
        // example, alias "industry" with tag id 5 sends industry_id=5. Categories left unpicked
        // send nothing.
        for (Map.Entry<String, ClientTagModel> entry : mSelectedCate.entrySet()) {
            request.params(entry.getKey() + "_id", entry.getValue().getId());
        }
        // The subclass hook runs after all the shared fields are set, so it can only add
        // parameters.
        addParams(request);
        request.execute(new DialogCallback<CommonResponse<CallGroupItem>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<CallGroupItem>> response) {
                super.onSuccess(response);
                ToastUtils.showShort(AddClientActivity.this, response.body().msg);
                // onSaved receives the client the server returned in data, not the values typed
                // into the form.
                onSaved(response.body().data);
            }
        });
    }

    /**
     * Overridable hook. The edit screen posts the same fields to its own URL.
     */
    protected String getSaveUrl() {
        return Constants.CLIENT_ADD;
    }

    /**
     * The add form sends the remark here. The edit screen overrides this to send the client id and
     * no remark.
     */
    protected void addParams(PostRequest<CommonResponse<CallGroupItem>> request) {
        request.params("remark", mEdtRemark.getText().toString());
    }

    /**
     * Posts the event first, then returns position and client through delayFinish with 200, the
     * result code this class's doc gives for a save.
     */
    protected void onSaved(CallGroupItem client) {
        //自动拨号页收到后继续倒计时
        EventBusHelper.getInstance().postMsg(new RemarkEndedEvent(client));
        Intent intent = new Intent();
        intent.putExtra("position", mPosition);
        intent.putExtra("custom", client);
        delayFinish(intent, 200);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. The switch then covers the four views registered in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_save:
                save();
                break;
            case R.id.ll_client_status:
                showStatusPopup();
                break;
            case R.id.ll_client_level:
                showLevelPopup();
                break;
        }
    }
}
