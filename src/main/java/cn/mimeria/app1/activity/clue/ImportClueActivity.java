/*
 * Shows a screen that sends an image file to a text-recognition endpoint and lists the mobile
 * numbers it finds as clues the user can edit, then posts them to an import endpoint. runActivity
 * passes the image path in the intent, and initView reads it and points mUrl at the recognition
 * URL. onRefresh compresses the image when it is large, and ocrClue then uploads it, fills the
 * adapter and shows the save bar. A save click calls importClue, which opens the result screen and
 * closes this one.
 */
package cn.mimeria.app1.activity.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.ImportClueAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.ClueModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.ImportResultModel;
import cn.mimeria.app1.models.OcrClueModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.FileUtils;
import cn.mimeria.app1.utils.ImgUtils;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.views.CustomCenterListPopup;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.zibin.luban.OnCompressListener;

public class ImportClueActivity extends RecyclerViewActivity {
    /**
     * Intent extra key written by runActivity and read back in initView.
     */
    private static String EXTRA_IMAGE = "image_path";

    private final String TAG = getClass().getSimpleName();

    private LinearLayout mLlSave;
    private File mImageClue;
    private TextView mTvClueCount;

    /**
     * imagePath must not be null, because initView passes it to the File constructor, which throws
     * NullPointerException on null.
     */
    public static void runActivity(Context context, String imagePath) {
        Intent intent = new Intent(context, ImportClueActivity.class);
        intent.putExtra(EXTRA_IMAGE, imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView runs before initData
        // so the adapter, flags and mUrl it sets are already in place.
        setContentView(R.layout.activity_import_clue);
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.title_import_clue));

        mLlSave = findViewById(R.id.ll_save);
        // The save bar stays hidden until recognition returns at least one number, so an empty
        // list cannot be submitted.
        mLlSave.setVisibility(View.GONE);
        mTvClueCount = findViewById(R.id.tv_clue_count);

        mImageClue = new File(getIntent().getStringExtra(EXTRA_IMAGE));

        mAdapter = new ImportClueAdapter(null);
        // Turns on itemChildClick for the delete and type buttons in each row, and paging is off
        // because recognition returns a single result.
        mItemChildClickable = true;
        mIsLoadMore = false;
        mUrl = Constants.CLUE_OCR;

        applyDebouncingClickListener(findViewById(R.id.ll_cancel));
    }

    @Override
    protected void itemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
        List data = adapter.getData();
        // Ignores a position that is no longer inside the adapter's data.
        if (data != null && position < data.size()) {
            final ClueModel clue = (ClueModel) data.get(position);
            if (clue == null) {
                return;
            }
            if (view.getId() == R.id.iv_del) {
                mAdapter.remove(position);
                // When the last row is deleted, the save bar and count are hidden and the failure
                // view is shown, so nothing empty can be imported.
                if (mAdapter.getData().size() == 0) {
                    mLlSave.setVisibility(View.GONE);
                    mTvClueCount.setVisibility(View.GONE);
                    showEmpty("");
                }
            } else if (view.getId() == R.id.rl_clue_type) {
                // copyOfRange takes entries 1 and 2 of the priority array because its end index is
                // exclusive, and these pair with codes 1 and 2. The checked row is priority minus
                // one, so priority 2 preselects index 1.
                final String[] arrClueType = Arrays.copyOfRange(getResources().getStringArray(R.array.arr_clue_priority), 1, 3);
                final int[] arrTypeCode = new int[]{1, 2};
                new XPopup.Builder(this)
                        .asCustom(new CustomCenterListPopup(this)
                                .setStringData("请选择" + getString(R.string.label_clue_type), arrClueType)
                                .setCheckedPosition(clue.getPriority() - 1)
                                .setOnSelectListener(new CustomCenterListPopup.OnSelectListener() {
                                    @Override
                                    public void onSelect(int pos, String text) {
                                        // Stores the chosen code on the model and sets the row's
                                        // label directly.
                                        clue.setPriority(arrTypeCode[pos]);
                                        adapter.setData(position, clue);
                                        ((TextView) view.findViewById(R.id.tv_clue_type)).setText(arrClueType[pos]);
                                    }
                                })).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        showLoading("识别号码中...");
        // Images larger than 1536 KB are compressed before upload
        if (FileUtils.getFileOrFilesSize(mImageClue.getPath(), FileUtils.SIZETYPE_KB) > 1536.0) {
            ImgUtils.compressImage(this, mImageClue, new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    ocrClue(file);
                }

                @Override
                public void onError(Throwable e) {
                    // ocrClue is never reached on this path, so the loading dialog and refresh
                    // state must be cleared here.
                    dismissLoading();
                    refreshFinish();
                    showEmpty();
                }
            });
        } else {
            ocrClue(mImageClue);
        }
    }

    private void ocrClue(final File tmpFile) {
        // The image goes up as the form field "clue_img".
        PostRequest request = OkGo.post(mUrl)
                .params("clue_img", tmpFile);

        request.execute(new JsonCallback<CommonResponse<OcrClueModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<OcrClueModel>> response) {
                super.onSuccess(response);
                OcrClueModel ocrClueModel = response.body().data;
                // Each recognized number becomes a clue with default priority 1. The count text
                // shows getNum from the response, not the size of the list.
                if (ocrClueModel != null && ocrClueModel.getMobiles().size() > 0) {
                    mLlSave.setVisibility(View.VISIBLE);
                    // The save listener is attached only once recognition has found numbers.
                    applyDebouncingClickListener(mLlSave);
                    mTvClueCount.setVisibility(View.VISIBLE);
                    mTvClueCount.setText("共为您匹配到" + ocrClueModel.getNum() + "个手机号");
                    List<ClueModel> listClue = new ArrayList<>();
                    for (String mobile : ocrClueModel.getMobiles()) {
                        ClueModel clueModel = new ClueModel();
                        clueModel.setContact_mobile(mobile);
                        clueModel.setPriority(1);
                        listClue.add(clueModel);
                    }
                    mAdapter.setNewData(listClue);
                } else {
                    mLlSave.setVisibility(View.GONE);
                    mTvClueCount.setVisibility(View.GONE);
                    showEmpty();
                }
            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after success or error, so the spinner and refresh state are
                // always cleared.
                dismissLoading();
                refreshFinish();
            }
        });
    }

    private void importClue() {
        Log.d(TAG, GsonUtils.toJson(mAdapter.getData()));
        showLoading("正在导入线索...");

        PostRequest request = OkGo.post(Constants.CLUE_IMPORT)
                .params("clues", GsonUtils.toJson(mAdapter.getData()));
        request.execute(new JsonCallback<CommonResponse<List<ImportResultModel>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<ImportResultModel>>> response) {
                super.onSuccess(response);
                // Hands the per-clue results to the result screen under type "clue", then finishes
                // so Back does not return to this list.
                ImportResultActivity.runActivity(ImportClueActivity.this, "clue", response.body().data);
                finish();
            }

            @Override
            public void onFinish() {
                // Only the dialog is cleared, so after a failure the list stays on screen and the
                // user can save again.
                dismissLoading();
            }
        });
    }

    protected void showEmpty() {
        // Clears the rows first so the inflated failure layout is shown as the adapter's empty
        // view.
        mAdapter.setNewData(null);
        View emptyView = getLayoutInflater().inflate(R.layout.include_import_clue_fail, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The cancel listener is set in initView, and the save listener only after a
            // recognition with results.
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_save:
                importClue();
                break;
        }
    }
}
