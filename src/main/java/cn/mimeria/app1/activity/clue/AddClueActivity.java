/*
 * Collects a new clue's contact mobile, name, company, remark and one of two types, then posts
 * them to the clue-add endpoint. Clicks on cancel, save and the type row all reach onClick through
 * the debounced listener. Save first copies every field out of its view through checkFields, which
 * rejects only an empty mobile. It then sends the form, and on success shows the server's message,
 * broadcasts a "clue" refresh event and closes the screen with delayFinish. The chosen type lives
 * in mClueType and is changed only by the popup.
 */
package cn.mimeria.app1.activity.clue;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.EventBusHelper;
import cn.mimeria.app1.event.RefreshListEvent;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.CustomCenterListPopup;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Arrays;

public class AddClueActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();

    private EditText mEdtMobile,mEdtName,mEdtCompany,mEdtRemark;
    private TextView mTvClueType;
    /**
     * Code sent as "priority"; the default 1 matches popup position 0, since the popup's checked
     * position is mClueType - 1.
     */
    private int mClueType=1;
    private CustomCenterListPopup mClueTypePopup;
    /**
     * Filled by checkFields just before the request, so save reads them only after checkFields has
     * returned true.
     */
    private String mClueMobile,mClueName,mClueCompany,mClueRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_clue);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.title_add_clue));
        mEdtMobile = findViewById(R.id.edt_clue_mobile);
        mEdtName = findViewById(R.id.edt_clue_name);
        mEdtCompany = findViewById(R.id.edt_clue_company);
        mEdtRemark = findViewById(R.id.edt_clue_remark);
        mTvClueType = findViewById(R.id.tv_clue_type);
        applyDebouncingClickListener(findViewById(R.id.ll_cancel),
                findViewById(R.id.ll_save),
                findViewById(R.id.rl_clue_type));
    }

    private void showClueTypePopup() {
        // The popup is built once and reused, so setCheckedPosition is applied only on the first
        // build.
        if (mClueTypePopup == null) {
            // Skips index 0 of the priority array and keeps indices 1 and 2 as the two choices.
            final String[] arrClueType = Arrays.copyOfRange(getResources().getStringArray(R.array.arr_clue_priority),1,3);
            // Maps a popup position to the code sent: position 0 gives 1 and position 1 gives 2,
            // so code minus one gives the position back.
            final int[] arrTypeCode = new int[]{1,2};
            mClueTypePopup = (CustomCenterListPopup) new XPopup.Builder(this).asCustom(new CustomCenterListPopup(this)
                    .setStringData("请选择"+getString(R.string.label_clue_type), arrClueType)
                    .setCheckedPosition(mClueType - 1)
                    .setOnSelectListener(new CustomCenterListPopup.OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            mClueType = arrTypeCode[position];
                            mTvClueType.setText(arrClueType[position]);
                        }
                    }));
        }
        mClueTypePopup.show();
    }

    private void save() {
        if(checkFields()){
            OkGo.<CommonResponse<String>>post(Constants.CLUE_ADD)
                    .params("contact_mobile", mClueMobile)
                    .params("contact_name", mClueName)
                    .params("contact_company", mClueCompany)
                    .params("priority", mClueType)
                    .params("remark", mClueRemark)
                    .execute(new JsonCallback<CommonResponse<String>>(AddClueActivity.this) {
                        @Override
                        public void onSuccess(Response<CommonResponse<String>> response) {
                            super.onSuccess(response);
                            ToastUtils.showShort(AddClueActivity.this, response.body().msg);
                            // Posts a RefreshListEvent tagged "clue" so subscribers can reload
                            // their clue list before this screen closes.
                            EventBusHelper.getInstance().postMsg(new RefreshListEvent("clue"));
                            delayFinish();
                        }
                    });
        }
    }


    private boolean checkFields() {
        mClueMobile = mEdtMobile.getText().toString();
        mClueName = mEdtName.getText().toString();
        mClueCompany = mEdtCompany.getText().toString();
        mClueRemark = mEdtRemark.getText().toString();
        // Only the mobile is required; an empty name, company or remark is sent as an empty
        // string. The field's hint text doubles as the error toast.
        if(TextUtils.isEmpty(mClueMobile)){
            ToastUtils.showShort(AddClueActivity.this,getString(R.string.hint_contact_tel));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_save:
                save();
                break;
            case R.id.rl_clue_type:
                showClueTypePopup();
                break;
        }
    }
}
