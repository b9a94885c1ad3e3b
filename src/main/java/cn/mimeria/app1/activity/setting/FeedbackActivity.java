/*
 * Sends the trimmed feedback text to the FEEDBACK endpoint as a single content parameter, after
 * refusing empty input with a hint toast. On success it shows the server's msg and calls
 * delayFinish. Only the success path is handled in this class.
 */
package cn.mimeria.app1.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.ToastUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private final String TAG = FeedbackActivity.class.getSimpleName();

    private EditText mEdtContent;

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.feedback_title));
        mEdtContent = (EditText) findViewById(R.id.edt_feedback_content);

        applyDebouncingClickListener(findViewById(R.id.btn_submit));
    }

    private void submit() {
        // Trimming means input of only spaces or newlines is refused as empty, and the text sent
        // has no leading or trailing whitespace.
        String content = mEdtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(this, getString(R.string.feedback_hint));
            return;
        }

        OkGo.<CommonResponse<Void>>post(Constants.FEEDBACK)
                .params("content", content)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(FeedbackActivity.this, response.body().msg);
                        delayFinish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
        }
    }
}
