/*
 * Shows a searchable client list and returns the tapped client to the caller. Each edit in the
 * keyword box calls onRefresh. That sends the current keywords and the "filter" extra to the
 * client-search endpoint, answering first from cache and then from the network. A response is
 * dropped if the keywords changed after its request was sent. initView must run before onRefresh,
 * because it sets mAdapter and mUrl.
 */
package cn.mimeria.app1.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.ClientSearchAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.views.ClearEditText;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.List;

public class SelectClientActivity extends RecyclerViewActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    private String mKeywords;
    private ClearEditText mClearEditText;

    /**
     * Read from the launching intent's "filter" extra, 0 when absent, and sent unchanged with
     * every search.
     */
    private int filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client);
        filter = getIntent().getIntExtra("filter", 0);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.label_select_client));
        mClearEditText = (ClearEditText) findViewById(R.id.edit_keywords);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mKeywords = s.toString();
                // Each keystroke starts a request, so earlier replies can arrive after later ones;
                // onSuccess guards against that.
                onRefresh();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAdapter = new ClientSearchAdapter(null);
        mUrl = Constants.CLIENT_SEARCH;
    }

    @Override
    public void onRefresh() {
        // Snapshot of the keywords at request time, so the callbacks can tell whether the user has
        // typed since.
        final String keywords = mKeywords;
        OkGo.<CommonResponse<List<CallGroupItem>>>get(mUrl)
                .params("keywords", mKeywords)
                .params("filter", filter)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<CommonResponse<List<CallGroupItem>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                        super.onSuccess(response);
                        // For example, a reply for "ab" that lands after the box reads "abc" is
                        // ignored, keeping the list matched to the box.
                        if (!TextUtils.equals(keywords, mKeywords)) {
                            return;
                        }
                        List<CallGroupItem> data = response.body().data;
                        if (ObjectUtils.isNotEmpty(data)) {
                            mAdapter.setNewData(data);
                            currentPage = 2;
                        } else {
                            showEmpty("");
                        }

                    }

                    @Override
                    public void onCacheSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                        // Only the first cached reply is applied through onSuccess; later cache
                        // hits are ignored.
                        if (!isInitCache) {
                            onSuccess(response);
                            isInitCache = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after success or error, so the refresh indicator
                        // stops in both cases.
                        refreshFinish();
                    }
                });
    }

    @Override
    protected void itemClick(BaseQuickAdapter adapter, View view, int position) {
        List<CallGroupItem> data = adapter.getData();
        Intent intent = new Intent();
        // The caller reads the chosen item from the "custom" extra when it gets result code 100.
        intent.putExtra("custom", data.get(position));
        setResult(100, intent);
        finish();
    }
}
