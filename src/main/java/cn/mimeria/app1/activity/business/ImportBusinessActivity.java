/*
 * Shows the business-lead matches found by OCR in an image and lets the user prune them and import
 * them. runActivity passes the image path; onRefresh uploads the image, compressing it first when
 * large, and ocrCompany fills the adapter with the company names it returns. Delete buttons remove
 * entries, and the save bar, shown only after a non-empty result, posts the remaining list as JSON
 * and opens ImportResultActivity. mLlSave and mTvCount are assigned by the companion binding
 * class.
 */
package cn.mimeria.app1.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.clue.ImportResultActivity;
import cn.mimeria.app1.adapter.ImportBusinessAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ImportResultModel;
import cn.mimeria.app1.models.OcrBusinessModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.FileUtils;
import cn.mimeria.app1.utils.ImgUtils;
import cn.mimeria.app1.utils.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.OnCompressListener;

public class ImportBusinessActivity extends RecyclerViewActivity {
    /**
     * Intent extra key that carries the image path from runActivity to initView.
     */
    private static String EXTRA_IMAGE = "image_path";

    private final String TAG = getClass().getSimpleName();

    LinearLayout mLlSave;
    TextView mTvCount;
    private File mImageClue;

    public static void runActivity(Context context, String imagePath) {
        Intent intent = new Intent(context, ImportBusinessActivity.class);
        intent.putExtra(EXTRA_IMAGE, imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_business);

        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();

        setTitle(getString(R.string.title_import_business));

        // The save bar stays hidden until ocrCompany receives at least one company, and it only
        // gets its click listener there.
        mLlSave.setVisibility(View.GONE);

        mImageClue = new File(getIntent().getStringExtra(EXTRA_IMAGE));

        // The adapter starts with no data; the OCR result fills it later. The inherited flags turn
        // on child-view clicks and turn off paging, and mUrl is the endpoint ocrCompany posts to.
        mAdapter = new ImportBusinessAdapter(null);
        mItemChildClickable = true;
        mIsLoadMore = false;
        mUrl = Constants.BUSINESS_OCR;

        applyDebouncingClickListener(findViewById(R.id.ll_cancel));
    }

    @Override
    protected void itemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<String> list = adapter.getData();

        // The bounds check skips clicks whose position is beyond the current data.
        if (null != list && position < list.size()) {
            switch (view.getId()) {
                case R.id.iv_del:
                    mAdapter.remove(position);
                    // Once the last entry is deleted, the count and save bar disappear so an empty
                    // list cannot be imported.
                    if (mAdapter.getData().size() == 0) {
                        mLlSave.setVisibility(View.GONE);
                        mTvCount.setVisibility(View.GONE);
                        showEmpty("");
                    }

                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        showLoading("识别号码中...");

        // The size is measured in KB, so the threshold is 1.5 × 1024 = 1536 KB. A 2000 KB photo
        // goes through compression, while an 800 KB one is uploaded unchanged.
        if (FileUtils.getFileOrFilesSize(mImageClue.getPath(), FileUtils.SIZETYPE_KB) > 1.5 * 1024) {
            ImgUtils.compressImage(ImportBusinessActivity.this, mImageClue, new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    ocrCompany(file);
                }

                @Override
                public void onError(Throwable e) {
                    // Compression failure never reaches ocrCompany, whose onFinish would otherwise
                    // clear the loading state, so it is cleared here.
                    dismissLoading();
                    refreshFinish();
                    showEmpty();
                }
            });
        } else {
            ocrCompany(mImageClue);
        }
    }

    private void ocrCompany(File chance_img) {
        // Uploads the image as the multipart field "chance_img" and expects a CommonResponse
        // wrapping an OcrBusinessModel.
        OkGo.<CommonResponse<OcrBusinessModel>>post(mUrl).params("chance_img", chance_img).execute(new JsonCallback<CommonResponse<OcrBusinessModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<OcrBusinessModel>> response) {
                super.onSuccess(response);
                OcrBusinessModel ocrBusinessModel = response.body().data;
                if (null != ocrBusinessModel && ocrBusinessModel.getList().size() > 0) {
                    mLlSave.setVisibility(View.VISIBLE);
                    applyDebouncingClickListener(mLlSave);

                    mTvCount.setVisibility(View.VISIBLE);
                    mTvCount.setText("共为您匹配到" + ocrBusinessModel.getNum() + "个商机");

                    // The names are copied into a new list, so deletions through the adapter edit
                    // this copy rather than the model's own list.
                    List<String> list = new ArrayList<>();
                    for (String company : ocrBusinessModel.getList()) {
                        list.add(company);
                    }
                    mAdapter.setNewData(list);
                } else {
                    mLlSave.setVisibility(View.GONE);
                    mTvCount.setVisibility(View.GONE);
                    showEmpty();
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the loading dialog and refresh indicator
                // are always cleared.
                dismissLoading();
                refreshFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;

            case R.id.ll_save:
                importBusiness();
                break;
        }
    }

    private void importBusiness() {
        Log.d(TAG, GsonUtils.toJson(mAdapter.getData()));
        showLoading("正在导入商机...");
        // Sends whatever is left in the adapter after deletions, serialized as a JSON array in the
        // "comlist" parameter.
        OkGo.<CommonResponse<List<ImportResultModel>>>post(Constants.BUSINESS_IMPORT).params("comlist", GsonUtils.toJson(mAdapter.getData())).execute(new JsonCallback<CommonResponse<List<ImportResultModel>>>(ImportBusinessActivity.this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<ImportResultModel>>> response) {
                super.onSuccess(response);
                // The "business" argument tags the result screen's source. This screen closes so
                // Back does not return to an already-imported list.
                ImportResultActivity.runActivity(ImportBusinessActivity.this, "business", response.body().data);
                finish();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    protected void showEmpty() {
        mAdapter.setNewData(null);
        // The parent is passed only for layout parameters; the adapter attaches the failure view
        // itself as its empty view.
        View emptyView = getLayoutInflater().inflate(R.layout.include_import_biz_fail, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setEmptyView(emptyView);
    }
}
