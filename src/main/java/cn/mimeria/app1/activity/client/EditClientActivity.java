/*
 * Reuses the add-client form to edit an existing client. It changes the title, hides the remark
 * box, and posts to the edit URL with the client id instead of the remark. It returns the saved
 * client and the position with 100, and it does not post the event the add screen sends.
 */
package cn.mimeria.app1.activity.client;

import android.content.Intent;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;

import com.lzy.okgo.request.PostRequest;

/**
 * 编辑客户（与添加客户同一表单，预填 extra custom）
 * 保存成功：返回 resultCode 100（custom、position）
 */
public class EditClientActivity extends AddClientActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_edit_client));
        //备注只在添加时填写，之后写跟进记录
        mEdtRemark.setVisibility(View.GONE);
    }

    @Override
    protected String getSaveUrl() {
        return Constants.CLIENT_EDIT;
    }

    @Override
    protected void addParams(PostRequest<CommonResponse<CallGroupItem>> request) {
        // Requires the "custom" extra, because mClient must be non-null to supply the id.
        request.params("client_id", mClient.getId());
    }

    @Override
    protected void onSaved(CallGroupItem client) {
        Intent intent = new Intent();
        intent.putExtra("custom", client);
        intent.putExtra("position", mPosition);
        // 100 is the result code the class doc gives for an edit, distinct from the add screen's
        // 200.
        delayFinish(intent, 100);
    }
}
