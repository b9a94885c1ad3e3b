/*
 * Lists the shared clue pool and lets the user claim a clue with the button on its row.
 * RecyclerViewActivity provides the list machinery. This class sets the adapter and URL in
 * initView, reloads the first page in onRefresh, and fetches later pages by "p" in
 * onLoadMoreRequested, with currentPage shared between those two methods. Claiming removes the row
 * and posts a RefreshListEvent so the user's own clue list reloads. While the screen is alive it
 * also listens on EventBus for no-permission notices.
 */
package cn.mimeria.app1.activity.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.CluePoolAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.EventBusHelper;
import cn.mimeria.app1.event.NoPermessionEvent;
import cn.mimeria.app1.event.RefreshListEvent;
import cn.mimeria.app1.models.ClueModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.ToastUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 线索池：公司共享的线索，领取后进入我的线索
 */
public class CluePoolActivity extends RecyclerViewActivity {

    private final String TAG = CluePoolActivity.class.getSimpleName();

    public static void runActivity(Context context) {
        context.startActivity(new Intent(context, CluePoolActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_pool);
        initView();
        initData();

        // Registered after the views exist so that a delivered notice can be shown. onDestroy
        // unregisters it so nothing is delivered to a finished screen.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    // 无权限通知（/api/source/share 返回 4001）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getnoPermessionEvent(NoPermessionEvent noPermessionEvent) {
        // Notices of any type other than 3 are ignored by this screen.
        if (noPermessionEvent.getType() == 3) {
            showNoPermession(noPermessionEvent);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_clue_pool));

        mAdapter = new CluePoolAdapter(null);
        // Row taps do nothing here. Only child views such as the claim button respond.
        mItemClickable = false;
        mItemChildClickable = true;
        mUrl = Constants.CLUE_POOL;
    }

    @Override
    public void onRefresh() {
        // Refresh sends no "p", while load-more sends currentPage. After a non-empty refresh
        // currentPage becomes 2, so the first load-more asks for page 2.
        OkGo.<CommonResponse<List<ClueModel>>>get(mUrl)
                .execute(new JsonCallback<CommonResponse<List<ClueModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ClueModel>>> response) {
                        super.onSuccess(response);
                        List<ClueModel> data = response.body().data;
                        if (ObjectUtils.isNotEmpty(data)) {
                            mAdapter.setNewData(data);
                            // Turns off load-more when the first page does not fill the screen, so
                            // a short list does not trigger extra page requests.
                            mAdapter.disableLoadMoreIfNotFullPage();
                            currentPage = 2;
                        } else {
                            // A null or empty list goes to the empty state instead of setting new
                            // data.
                            showEmpty("");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success or error, so the refresh indicator stops in
                        // both cases.
                        refreshFinish();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        OkGo.<CommonResponse<List<ClueModel>>>get(mUrl)
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<ClueModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<ClueModel>>> response) {
                        // Passes the page's data to the base class's load-more handling.
                        loadMoreSuccess(response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<ClueModel>>> response) {
                        // On failure, the exception message goes to the base class's load-more
                        // error handling.
                        loadMoreError(response.getException().getMessage());
                    }
                });
    }

    @Override
    protected void itemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.btn_receive) {
            // Finds the clue by the tapped position in the adapter's current data.
            receiveClue(position, (ClueModel) adapter.getData().get(position));
        }
    }

    // 领取线索
    private void receiveClue(final int position, ClueModel clue) {
        OkGo.<CommonResponse<Void>>get(Constants.CLUE_POOL_RECEIVE)
                .params("source_id", clue.getSource_id())
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(CluePoolActivity.this, response.body().msg);
                        // Removes only the claimed row instead of reloading the pool. If that
                        // leaves the list empty, the empty view is shown.
                        mAdapter.remove(position);
                        if (mAdapter.getData().size() == 0) {
                            showEmpty("");
                        }
                        //我的线索列表刷新
                        EventBusHelper.getInstance().postMsg(new RefreshListEvent("clue"));
                    }
                });
    }
}
