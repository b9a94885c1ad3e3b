/*
 * Shows the details of one contract: title, number, start and end dates, remark, picture
 * thumbnails and the linked order. The contract passed in the launching intent is drawn first;
 * getContract then reloads it by id from the server and redraws the same views with the fresh
 * copy. A "more" button opens a menu whose edit and delete entries run only when actionCodeModel
 * grants the matching permission flag. After an edit screen returns result code 100 for request 1,
 * the contract is fetched again. A delete shows the server message and closes the screen.
 */
package cn.mimeria.app1.activity.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ContractModel;
import cn.mimeria.app1.models.OrderModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.DateUtils;
import cn.mimeria.app1.utils.GlideUtils;
import cn.mimeria.app1.utils.PopupImageLoader;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.CustomAttachPopup;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.util.XPopupUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class ShowContractActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key used both by runActivity to store the contract and by initView to read it back.
     */
    public static final String CONTRACT = "contract";
    private final String TAG = ShowContractActivity.class.getSimpleName();

    private TextView mTvContractTitle, mTvContractNum, mTvContractStart, mTvContractEnd, mTvContractRemark, mTvCustomName, mTvOrderNum;
    private FlowLayout mFlPics;
    private LinearLayout mLlOrder, mLlPics;
    private ContractModel mContract;

    public static void runActivity(Context context, ContractModel contract) {
        Intent mIntent = new Intent(context, ShowContractActivity.class);
        mIntent.putExtra(CONTRACT, contract);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_contract);
        initView();
        initData();
        // Runs after initData, so the intent copy is visible at once and is replaced when the
        // server reply arrives.
        getContract();
        CheckClickPermission();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.label_contract_info));
        mLlAction.setVisibility(View.VISIBLE);
        mIvAction.setImageResource(R.mipmap.ico_more);
        mTvContractTitle = findViewById(R.id.tv_contract_title);
        mTvContractNum = findViewById(R.id.tv_contract_num);
        mTvContractStart = findViewById(R.id.tv_contract_start);
        mTvContractEnd = findViewById(R.id.tv_contract_end);
        mTvContractRemark = findViewById(R.id.tv_contract_remark);
        mTvCustomName = findViewById(R.id.tv_client_name);
        mTvOrderNum = findViewById(R.id.tv_order_number);
        mLlPics = findViewById(R.id.ll_pics);
        mFlPics = findViewById(R.id.fl_pics);
        mLlOrder = findViewById(R.id.ll_order);
        mLlOrder.setBackgroundColor(getResources().getColor(R.color.colorGrayF5));
        mTvCustomName.setTextColor(getResources().getColor(R.color.colorGray3));
        mTvOrderNum.setTextColor(getResources().getColor(R.color.colorGray3));

        // This intent copy supplies the id that getContract sends, so a caller must pass a
        // contract here.
        mContract = (ContractModel) getIntent().getSerializableExtra(CONTRACT);
    }

    /**
     * Can run more than once, first with the intent copy and again with each server copy, so every
     * branch sets its view's visibility explicitly instead of relying on the layout default.
     */
    private void initData() {
        if (ObjectUtils.isEmpty(mContract)) return;
        mTvContractTitle.setText(mContract.getTitle());
        // A date of 0 means "not set" and hides the row.
        if (mContract.getStart_date() == 0) {
            mTvContractStart.setVisibility(View.GONE);
        } else {
            mTvContractStart.setVisibility(View.VISIBLE);
            // The stored date is treated as seconds and scaled to milliseconds for formatting, so
            // a value of 86400 becomes 86,400,000 ms.
            mTvContractStart.setText(getString(R.string.label_start_date) + "：" + DateUtils.timestampToString(mContract.getStart_date() * 1000, DateUtils.YYYY_MM_DD));
        }
        if (mContract.getEnd_date() == 0) {
            mTvContractEnd.setVisibility(View.GONE);
        } else {
            mTvContractEnd.setVisibility(View.VISIBLE);
            mTvContractEnd.setText(getString(R.string.label_end_date) + "：" + DateUtils.timestampToString(mContract.getEnd_date() * 1000, DateUtils.YYYY_MM_DD));
        }

        mTvContractNum.setText(getString(R.string.label_contract_num) + "：" + mContract.getNum());

        //备注
        if (!TextUtils.isEmpty(mContract.getRemark())) {
            mTvContractRemark.setVisibility(View.VISIBLE);
            mTvContractRemark.setText(mContract.getRemark());
        } else {
            mTvContractRemark.setVisibility(View.GONE);
        }

        //图片
        List<String> pics = mContract.getPics();
        if (pics != null && pics.size() > 0) {
            mLlPics.setVisibility(View.VISIBLE);
            initPics();
        } else {
            mLlPics.setVisibility(View.GONE);
        }

        //单据
        OrderModel order = mContract.getOrder();
        if (order != null) {
            mTvCustomName.setText(getString(R.string.label_client_name) + order.getCustom());
            mTvOrderNum.setText(getString(R.string.label_order) + order.getNum());
        }
    }

    private void initPics() {
        // Old thumbnails are cleared first so that a second initData call does not append a
        // duplicate set.
        mFlPics.removeAllViews();
        List<String> pics = mContract.getPics();
        for (int i = 0; i < pics.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each thumbnail is a 50 dp square, converted to pixels for the current screen
            // density.
            int size = SizeUtils.dp2px(50);
            GlideUtils.load(pics.get(i), imageView);

            // The loop index is copied into a final local so the click listener can use it to open
            // the viewer at this picture.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new XPopup.Builder(ShowContractActivity.this)
                            .asImageViewer((ImageView) v, index, FuncHelper.convert(pics), new OnSrcViewUpdateListener() {
                                @Override
                                public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                    // As the viewer swipes to another picture, it is pointed at
                                    // the thumbnail at the same position, which relies on the
                                    // children of mFlPics being added in the same order as the
                                    // list of pictures.
                                    popupView.updateSrcView((ImageView) mFlPics.getChildAt(position));
                                }
                            }, new PopupImageLoader())
                            .show();
                }
            });
            mFlPics.addView(imageView, size, size);
        }
    }

    public void getContract() {
        OkGo.<CommonResponse<ContractModel>>get(Constants.CONTRACT_INFO)
                .params("id", mContract.getId())
                .execute(new JsonCallback<CommonResponse<ContractModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ContractModel>> response) {
                        super.onSuccess(response);
                        // The whole contract object is replaced by the server copy, and the redraw
                        // below reads only from mContract.
                        mContract = response.body().data;
                        initData();
                    }
                });
    }

    @Override
    protected void actionClick() {
        // The menu is anchored to the action button and shifted 6 dp along the horizontal axis,
        // with no dimmed background.
        new XPopup.Builder(this).atView(mLlAction)
                .hasShadowBg(false)
                .offsetX(XPopupUtils.dp2px(this, 6f))
                .asCustom(new CustomAttachPopup(this, new CustomAttachPopup.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.tv_edit:
                                // The edit action requires actionCodeModel to be loaded and its
                                // contract edit flag to equal exactly 1; any other state shows the
                                // no-permission dialog.
                                if(actionCodeModel != null && actionCodeModel.getContract().getS_edit() == 1){
                                    editContract();
                                }else{
                                    showNoPDialog();
                                }
                                break;
                            case R.id.tv_del:
                                // Delete follows the same rule, using the contract delete flag.
                                if(actionCodeModel != null && actionCodeModel.getContract().getS_delete() == 1){
                                    delContract();
                                }else{
                                    showNoPDialog();
                                }
                                break;
                        }
                    }
                })).show();
    }

    //删除合同
    private void delContract(){
        OkGo.<CommonResponse<String>>get(Constants.CONTRACT_DEL)
                .params("id", mContract.getId())
                .execute(new JsonCallback<CommonResponse<String>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(ShowContractActivity.this, response.body().msg);
                        // The screen closes after a delay rather than at once.
                        delayFinish();
                    }
                });
    }

    //编辑合同
    private void editContract(){
        Intent mIntent = new Intent(this, EditContractActivity.class);
        // Uses the same "contract" key as CONTRACT, so the edit screen receives the current copy,
        // which may already be the server copy.
        mIntent.putExtra("contract", mContract);
        startActivityForResult(mIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 100 counts as a saved edit; other results,
        // including a cancelled edit, leave the shown data as it is.
        if(requestCode == 1 && resultCode == 100){
            getContract();
        }
    }
}
