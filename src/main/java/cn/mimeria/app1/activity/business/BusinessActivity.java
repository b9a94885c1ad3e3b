/*
 * Shows a paged list of company names from the business list endpoint and adds an import flow
 * behind the title-bar action. Refresh loads the first page and sets currentPage to 2, and each
 * load-more sends currentPage as the "p" parameter. The action first asks the server whether
 * recognition is allowed, then opens a single-image picker, and the chosen image path goes to
 * ImportBusinessActivity. Two EventBus subscriptions, registered in onCreate and released in
 * onDestroy, reload the list after an import and show the no-permission view.
 */
package cn.mimeria.app1.activity.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.mine.RechargeActivity;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.NoPermessionEvent;
import cn.mimeria.app1.event.RefreshListEvent;
import cn.mimeria.app1.helper.ErrCodeException;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.PickerImageLoader;
import cn.mimeria.app1.views.DialogConfirm;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商机列表（公司名称）；标题栏“识别导入”：拍照/选图识别公司名称后导入
 */
public class BusinessActivity extends RecyclerViewActivity {

    private final String TAG = BusinessActivity.class.getSimpleName();

    /**
     * Request code that ties the picker launched in pickImage to the check in onActivityResult;
     * results with any other code are ignored there.
     */
    private static final int REQUEST_IMAGE = 100;

    public static void runActivity(Context context) {
        context.startActivity(new Intent(context, BusinessActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        initView();
        initData();

        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.tab_business));

        mTvAction.setVisibility(View.VISIBLE);
        mTvAction.setText(getString(R.string.action_ocr_import));

        // The adapter starts with no data and is filled by onRefresh through setNewData. mUrl is
        // read by both onRefresh and onLoadMoreRequested.
        mAdapter = new BusinessAdapter(null);
        mItemClickable = false;
        mUrl = Constants.BUSINESS_LIST;
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<List<String>>>get(mUrl)
                .execute(new JsonCallback<CommonResponse<List<String>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<String>>> response) {
                        super.onSuccess(response);
                        List<String> data = response.body().data;
                        // An empty or null list shows the empty view instead of calling
                        // setNewData.
                        if (ObjectUtils.isNotEmpty(data)) {
                            mAdapter.setNewData(data);
                            mAdapter.disableLoadMoreIfNotFullPage();
                            // The refresh request sends no "p" parameter and its result counts as
                            // the first page, so the next load-more asks for page 2.
                            currentPage = 2;
                        } else {
                            showEmpty("");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success and after error alike, so the refresh state
                        // is always ended.
                        refreshFinish();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        OkGo.<CommonResponse<List<String>>>get(mUrl)
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<String>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<String>>> response) {
                        // Page data goes to loadMoreSuccess without an emptiness check; failures
                        // go to loadMoreError with the exception message.
                        loadMoreSuccess(response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<String>>> response) {
                        loadMoreError(response.getException().getMessage());
                    }
                });
    }

    /**
     * 识别导入：先检查识别次数，再选图片
     */
    @Override
    protected void actionTextClick() {
        // Only a successful check leads to the picker; the body of the check response is not read.
        OkGo.<CommonResponse<String>>get(Constants.OCR_CHECK)
                .execute(new JsonCallback<CommonResponse<String>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<String>> response) {
                        super.onSuccess(response);
                        pickImage();
                    }

                    @Override
                    public void onError(Response<CommonResponse<String>> response) {
                        Throwable throwable = response.getException();
                        // 服务端返回错误码时提示跳转到充值页面
                        if (!FuncHelper.handleExceptions(BusinessActivity.this, throwable, true)) {
                            if (throwable instanceof ErrCodeException) {
                                new DialogConfirm(BusinessActivity.this, new DialogConfirm.OnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        RechargeActivity.run(BusinessActivity.this);
                                    }
                                }).setTitle("图片识别")
                                        .setPositiveButton("去充值")
                                        .setContent(((ErrCodeException) throwable).getResponse().msg)
                                        .setContentGravity(Gravity.CENTER_HORIZONTAL)
                                        .show();
                            }
                        }
                    }
                });
    }

    private void pickImage() {
        // ImagePicker is a shared instance, so these settings are applied again on every launch:
        // camera tile shown, no crop, single selection.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(false);
        ActivityUtils.startActivityForResult(this, ImageGridActivity.class, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; a cancelled picker, another request code or a null
        // intent falls through with no action.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == REQUEST_IMAGE && data != null) {
            //取选中的第一张图片
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // Single mode means only the first item is used; its file path is passed to the import
            // screen.
            ImportBusinessActivity.runActivity(this, images.get(0).path);
        }
    }

    // 导入结果页确认后刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshListEvent event) {
        // Only events whose data is the string "business" reload the list; setRefreshing(true)
        // comes before onRefresh so the reload shows as a refresh.
        if ("business".equals(event.getData())) {
            setRefreshing(true);
            onRefresh();
        }
    }

    // 无权限通知（/chance/getlist 返回 4001）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getnoPermessionEvent(NoPermessionEvent noPermessionEvent) {
        // Only type 1 is handled; other NoPermessionEvent types are ignored by this screen.
        if (noPermessionEvent.getType() == 1) {
            showNoPermession(noPermessionEvent);
        }
    }

    /**
     * Binds each company name string to tv_company in item_list_business; being static, it holds
     * no reference to the activity.
     */
    private static class BusinessAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        BusinessAdapter(List<String> list) {
            super(R.layout.item_list_business, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_company, item);
        }
    }
}
