/*
 * Shows the recycle-bin list of clients and lets the user delete or restore each one. The base
 * activity supplies the adapter, the paging state and the list callbacks. initView fills in the
 * adapter, URL and action text. onRefresh then loads the first page, showing a cached copy first
 * and then the network result, and onLoadMoreRequested loads later pages using currentPage. Each
 * row's child buttons open a confirmation dialog whose confirm callback calls delClient or
 * restoreClient. Both remove the row locally only after the server answers successfully, while
 * tapping a row itself opens ClientActivity with that item.
 */
package cn.mimeria.app1.activity.client;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.ClientSeaAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.LogFileUtils;
import cn.mimeria.app1.utils.ToastUtils;
import cn.mimeria.app1.views.DialogConfirm;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 回收站
 */
public class ClientRecycleActivity extends RecyclerViewActivity {

    private final String TAG = ClientRecycleActivity.class.getSimpleName();

    public static void runActivity(Context context) {
        context.startActivity(new Intent(context, ClientRecycleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView and initData so the views they use already exist. Data
        // is loaded once here, unlike the sea screen, which reloads in onResume.
        setContentView(R.layout.activity_recycler_view);
        initView();
        initData();
    }


    @Override
    public void initView() {
        super.initView();

        setTitle(getString(R.string.mine_client_recycle));

        // The title-bar action text is shown with the sea screen's title, and tapping it is
        // handled by actionTextClick.
        mTvAction.setVisibility(View.VISIBLE);
        mTvAction.setText(getString(R.string.mine_client_sea));

        mAdapter = new ClientSeaAdapter(null, 2);
        // Turned on because each row's delete icon and restore button are handled in
        // itemChildClick.
        mItemChildClickable = true;

        mUrl = Constants.CLIENT_RECYCLE_LIST;

    }

    @Override
    public void onRefresh() {
        LogFileUtils.e("我的 客户公海 回收站 请求", "url:" + mUrl);
        // The first page is requested without a "p" parameter. With FIRST_CACHE_THEN_REQUEST, OkGo
        // hands any cached reply to onCacheSuccess before the network reply reaches onSuccess, so
        // the list can be filled twice.
        GetRequest<CommonResponse<List<CallGroupItem>>> request = OkGo.<CommonResponse<List<CallGroupItem>>>get(mUrl)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);// 先显示缓存数据, 再更新缓存数据


        request.execute(new JsonCallback<CommonResponse<List<CallGroupItem>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                super.onSuccess(response);
                List<CallGroupItem> clientSeaList = response.body().data;
                if (clientSeaList != null && clientSeaList.size() > 0) {
                    mAdapter.setNewData(clientSeaList);
                    mAdapter.disableLoadMoreIfNotFullPage();
                    // The request above fetched page 1 without p, so the next load-more asks for
                    // p=2. For example, after a refresh, scrolling to the end sends p=2.
                    currentPage = 2;
                } else {
                    // Reached when data is null or an empty list.
                    showEmpty("");
                }
            }

            @Override
            public void onCacheSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                // The cached reply fills the list only while isInitCache is false. After it is
                // set, later refreshes ignore the cache and wait for the network result.
                if (!isInitCache) {
                    onSuccess(response);
                    isInitCache = true;
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and error, so the refresh indicator is ended
                // either way.
                refreshFinish();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Later pages skip the cache, so each page comes straight from the server, with
        // currentPage sent as p.
        GetRequest<CommonResponse<List<CallGroupItem>>> request = OkGo.<CommonResponse<List<CallGroupItem>>>get(mUrl)
                .params("p", currentPage)
                .cacheMode(CacheMode.NO_CACHE);

        request.execute(new JsonCallback<CommonResponse<List<CallGroupItem>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<List<CallGroupItem>>> response) {
                List<CallGroupItem> appList = response.body().data;

                // 加载更多完成
                loadMoreSuccess(appList);
            }

            @Override
            public void onError(Response<CommonResponse<List<CallGroupItem>>> response) {
                // On failure no items are added; only the exception's message is handed to
                // loadMoreError.
                loadMoreError(response.getException().getMessage());
            }

        });
    }

    @Override
    protected void itemClick(BaseQuickAdapter adapter, View view, int position) {
        List data = adapter.getData();
        Intent intent = new Intent(this, ClientActivity.class);
        // The row object goes to ClientActivity as the Serializable extra "custom", so the
        // adapter's items must be Serializable or this cast throws.
        intent.putExtra("custom", (Serializable) data.get(position));
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    protected void itemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter data at click time. The item object is captured so the
        // dialog callbacks work on this exact client.
        CallGroupItem client = (CallGroupItem) mAdapter.getData().get(position);
        String name;
        // TextUtils.isEmpty treats both null and "" as empty, so an unnamed client is shown by its
        // number in the dialog text.
        if (!TextUtils.isEmpty(client.getName())) {
            name = client.getName();
        } else {
            name = client.getNumber();
        }

        // 删除
        if (view.getId() == R.id.iv_del) {
            new DialogConfirm(this, new DialogConfirm.OnClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();

                    // The delete request is sent only from the dialog's confirm callback, after
                    // the dialog is dismissed.
                    delClient(position, client);
                }
            }).setTitle("删除客户")
                    .setContent("您确认要删除 " + name + " 吗？")
                    .setContentGravity(Gravity.CENTER_HORIZONTAL)
                    .show();
        }
        // 恢复
        else if (view.getId() == R.id.btn_receive_client) {
            new DialogConfirm(this, new DialogConfirm.OnClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();

                    restoreClient(position, client);
                }
            }).setTitle("恢复客户")
                    .setContent("您确认要恢复 " + name + " 到公海吗？")
                    .setContentGravity(Gravity.CENTER_HORIZONTAL)
                    .show();
        }
    }

    // 删除客户
    private void delClient(final int position, CallGroupItem item) {
        // client_id is sent as a GET parameter. Nothing changes locally until onSuccess runs.
        OkGo.<CommonResponse<Void>>get(Constants.CLIENT_RECYCLE_DEL)
                .params("client_id", item.getId())
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                        // The row is found again by the item rather than by the clicked position,
                        // because the list may have changed while the request was pending. If the
                        // item is gone, indexOf gives -1 and nothing is removed.
                        int index = mAdapter.getData().indexOf(item);
                        if (index >= 0) {
                            mAdapter.remove(index);
                        }
                        ToastUtils.showShort(ClientRecycleActivity.this, response.body().msg);

                        // Once the last row is removed, the empty view replaces the list.
                        if (mAdapter.getData().size() == 0) {
                            showEmpty("");
                        }
                    }
                });
    }

    // 恢复客户
    private void restoreClient(final int position, CallGroupItem item) {
        // Follows the same flow as delClient but calls the restore endpoint. The restored client
        // leaves this list, and the server's msg is toasted.
        OkGo.<CommonResponse<Void>>get(Constants.CLIENT_RECYCLE_RESTORE)
                .params("client_id", item.getId())
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        super.onSuccess(response);
                        int index = mAdapter.getData().indexOf(item);
                        if (index >= 0) {
                            mAdapter.remove(index);
                        }
                        ToastUtils.showShort(ClientRecycleActivity.this, response.body().msg);

                        if (mAdapter.getData().size() == 0) {
                            showEmpty("");
                        }
                    }
                });
    }

    @Override
    protected void actionTextClick() {
        // Closes the bin. When it was opened from the sea screen's action text, that screen shows
        // again and reloads in its onResume.
        finish();
    }

}
