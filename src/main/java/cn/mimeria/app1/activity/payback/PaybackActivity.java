/*
 * Lists the user's payback records from the server, page by page, through RecyclerViewActivity's
 * paging hooks. initView sets the adapter and URL and turns off row taps. onRefresh loads the
 * first page without a "p" parameter and sets currentPage to 2, and onLoadMoreRequested sends
 * currentPage for each later page. An empty first page shows the empty message.
 */
package cn.mimeria.app1.activity.payback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.PaybackAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.PaybackModel;
import cn.mimeria.app1.utils.Constants;

import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 我的-回款列表
 */
public class PaybackActivity extends RecyclerViewActivity {
    private final String TAG = PaybackActivity.class.getSimpleName();

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, PaybackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared generic list layout, with no layout of its own.
        setContentView(R.layout.activity_recycler_view);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.mine_payback));
        // Rows are display-only, so taps do nothing.
        mItemClickable = false;
        mAdapter = new PaybackAdapter(null);
        mUrl = Constants.PAYBACK_LIST;
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<List<PaybackModel>>>get(mUrl)
                .execute(new JsonCallback<CommonResponse<List<PaybackModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PaybackModel>>> response) {
                        List<PaybackModel> data = response.body().data;
                        // Null or empty data shows the empty message instead of setting new data.
                        if (ObjectUtils.isNotEmpty(data)) {
                            mAdapter.setNewData(data);
                            mAdapter.disableLoadMoreIfNotFullPage();
                            // The next load-more asks for page 2, because the first page came from
                            // the request sent without "p".
                            currentPage = 2;
                        } else {
                            showEmpty("暂无回款");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the refresh spinner always stops.
                        refreshFinish();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        OkGo.<CommonResponse<List<PaybackModel>>>get(mUrl)
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<PaybackModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<PaybackModel>>> response) {
                        // Passes the page's data to the base class's load-more handling.
                        loadMoreSuccess(response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<PaybackModel>>> response) {
                        // On failure, the exception message goes to the base class's load-more
                        // error handling.
                        loadMoreError(response.getException().getMessage());
                    }
                });
    }
}
