/*
 * Shows the outcome of an import, which arrives in the launching intent, in the inherited recycler
 * list, and may tell other screens to reload when the user leaves. runActivity packs an import
 * type and the result list as extras. initView unpacks them and builds an empty adapter, and
 * onRefresh later gives the adapter the stored list. The confirm button and back press both call
 * refreshList, which decides whether to post a RefreshListEvent tagged with the import type.
 */
package cn.mimeria.app1.activity.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.ImportResultAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.event.EventBusHelper;
import cn.mimeria.app1.event.RefreshListEvent;
import cn.mimeria.app1.models.ImportResultModel;

import java.io.Serializable;
import java.util.List;

public class ImportResultActivity extends RecyclerViewActivity {
    private static String EXTRA_IMPORT_TYPE = "import_type";
    private static String EXTRA_IMPORT_RESULT = "import_result";

    private final String TAG = getClass().getSimpleName();

    public static void runActivity(Context context, String importType, List<ImportResultModel> listResult) {
        Intent intent = new Intent(context, ImportResultActivity.class);
        intent.putExtra(EXTRA_IMPORT_TYPE, importType);
        // The list travels as a Serializable extra, so the caller's List implementation must be
        // serializable for the intent to carry it.
        intent.putExtra(EXTRA_IMPORT_RESULT, (Serializable) listResult);
        context.startActivity(intent);
    }

    private String mImportType;
    private List<ImportResultModel> mListResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.title_import_result));

        mImportType = getIntent().getStringExtra(EXTRA_IMPORT_TYPE);
        mListResult = (List<ImportResultModel>) getIntent().getSerializableExtra(EXTRA_IMPORT_RESULT);

        // The adapter starts with no data; the rows are supplied in onRefresh.
        mAdapter = new ImportResultAdapter(null, mImportType);
        mIsLoadMore = false;
        mItemClickable = false;
        findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
        applyDebouncingClickListener(findViewById(R.id.ll_confirm));
    }

    @Override
    public void onRefresh() {
        // The results are already held locally, so the refresh indicator is cleared at once. A
        // null list shows the empty view, while an empty list is handed to the adapter as it is.
        setRefreshing(false);

        if (mListResult != null) {
            mAdapter.setNewData(mListResult);
        } else {
            showEmpty("");
        }
    }

    private void refreshList() {
        if (mListResult == null || mListResult.isEmpty()) {
            return;
        }
        // A single row triggers a reload only when its status is 1, and two or more rows always
        // do. For example, one row with status 0 posts nothing, while two rows with status 0 still
        // post.
        if (mListResult.size() > 1 || mListResult.get(0).getStatus() == 1) {
            EventBusHelper.getInstance().postMsg(new RefreshListEvent(mImportType));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_confirm:
                refreshList();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        refreshList();
    }
}
