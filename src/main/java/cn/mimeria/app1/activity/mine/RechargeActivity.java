/*
 * Shows how many image-recognition (OCR) uses remain and whom to contact to buy more; no payment
 * happens in the app. Two separate requests each fill one text view: one returns the quota count,
 * and the other returns the account profile with its consultant. The consultant line starts with a
 * phone number from resources and is replaced only when the server returns a non-empty consultant.
 */
package cn.mimeria.app1.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.MineModel;
import cn.mimeria.app1.utils.Constants;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 图片识别（OCR）次数充值：App 内不支付，显示剩余次数，由公司管理员联系顾问购买
 */
public class RechargeActivity extends BaseActivity {

    private final String TAG = RechargeActivity.class.getSimpleName();

    private TextView mTvOcrQuota;
    private TextView mTvConsultant;

    public static void run(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.recharge_title));
        mTvOcrQuota = (TextView) findViewById(R.id.tv_ocr_quota);
        mTvConsultant = (TextView) findViewById(R.id.tv_consultant);
        // Default text, so the line is not blank while the request runs or if it fails.
        mTvConsultant.setText(getString(R.string.recharge_consultant, getString(R.string.consultant_tel)));
    }

    /**
     * Both requests start at once and may finish in either order. Each writes only its own view.
     */
    private void initData() {
        // 剩余识别次数
        OkGo.<CommonResponse<Integer>>get(Constants.OCR_QUOTA)
                .execute(new JsonCallback<CommonResponse<Integer>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Integer>> response) {
                        super.onSuccess(response);
                        // The integer in data fills the recharge_quota format.
                        mTvOcrQuota.setText(getString(R.string.recharge_quota, response.body().data));
                    }
                });

        // 我的顾问
        OkGo.<CommonResponse<MineModel>>get(Constants.MINE_INDEX)
                .execute(new JsonCallback<CommonResponse<MineModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<MineModel>> response) {
                        super.onSuccess(response);
                        String consultant = response.body().data.getConsultant();
                        // A null or empty consultant leaves the default resource number in place.
                        if (!TextUtils.isEmpty(consultant)) {
                            mTvConsultant.setText(getString(R.string.recharge_consultant, consultant));
                        }
                    }
                });
    }
}
