/*
 * Lists announcements with paged loading and shows one in a dialog when tapped.
 * RecyclerViewActivity supplies the list, the currentPage paging state and the refresh and
 * load-more hooks. This class sets the adapter and URL, loads the first page without a page
 * parameter, and then requests "p" from 2 onward. Tapping an unread notice also reports it as
 * read. After the server confirms, the notice's flag changes and only that row is redrawn.
 */
package cn.mimeria.app1.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.NoticeAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.NoticeModel;
import cn.mimeria.app1.utils.Constants;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 公告
 */
public class NoticeActivity extends RecyclerViewActivity {

    private final String TAG = NoticeActivity.class.getSimpleName();

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, NoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.notice_title));
        mAdapter = new NoticeAdapter(null);
        // The URL set here is used by both the refresh and the load-more requests.
        mUrl = Constants.NOTICE_LIST;
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<List<NoticeModel>>>get(mUrl)
                .execute(new JsonCallback<CommonResponse<List<NoticeModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<NoticeModel>>> response) {
                        super.onSuccess(response);
                        List<NoticeModel> data = response.body().data;
                        if (ObjectUtils.isNotEmpty(data)) {
                            // A successful refresh replaces all rows.
                            mAdapter.setNewData(data);
                            mAdapter.disableLoadMoreIfNotFullPage();
                            // The next load-more asks for page 2, because the first page came from
                            // the request sent without "p".
                            currentPage = 2;
                        } else {
                            // Null or empty data shows the notice_empty text.
                            showEmpty(getString(R.string.notice_empty));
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
        OkGo.<CommonResponse<List<NoticeModel>>>get(mUrl)
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<NoticeModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<NoticeModel>>> response) {
                        // Passes the page's data to the base class's load-more handling.
                        loadMoreSuccess(response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<NoticeModel>>> response) {
                        // On failure, the exception message goes to the base class's load-more
                        // error handling.
                        loadMoreError(response.getException().getMessage());
                    }
                });
    }

    /**
     * 查看公告内容，未读的标为已读
     */
    @Override
    protected void itemClick(BaseQuickAdapter adapter, View view, final int position) {
        // Declared final because the read callback later updates this same object.
        final NoticeModel notice = (NoticeModel) adapter.getData().get(position);
        // The dialog opens at once, whatever the read state. Its single button only closes it.
        new AlertDialog.Builder(this).setTitle(notice.getTitle()).setMessage(notice.getContent())
                .setPositiveButton("确定", null).show();

        // Only read == 0 sends a request. For example, the first tap on an unread notice reports
        // it, the flag becomes 1, and later taps send nothing.
        if (notice.getRead() == 0) {
            OkGo.<CommonResponse<Void>>get(Constants.NOTICE_READ)
                    .params("id", notice.getId())
                    .execute(new JsonCallback<CommonResponse<Void>>(this) {
                        @Override
                        public void onSuccess(Response<CommonResponse<Void>> response) {
                            super.onSuccess(response);
                            // The flag changes only after the server succeeds, so a failed request
                            // leaves the notice unread and it is retried on the next tap.
                            notice.setRead(1);
                            // Redraws only the tapped row, with the notice as payload, instead of
                            // reloading the list.
                            mAdapter.notifyItemChanged(position, notice);
                        }
                    });
        }
    }
}
