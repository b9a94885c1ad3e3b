/*
 * Lists staff members page by page and lets a row's stop control switch a staff member between
 * enabled and disabled. Refresh fills the adapter and sets currentPage to 2, and load-more sends
 * currentPage as "p". The adapter's onStop callback is overridden to call enableStaff with the row
 * position, which posts the new state and redraws only that row once the server succeeds.
 */
package cn.mimeria.app1.activity.staff;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.mimeria.app1.R;
import cn.mimeria.app1.adapter.StaffAdapter;
import cn.mimeria.app1.base.RecyclerViewActivity;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.models.StaffModel;
import cn.mimeria.app1.utils.Constants;
import cn.mimeria.app1.utils.ToastUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 我的-员工管理：员工列表，停用/启用员工
 */
public class StaffActivity extends RecyclerViewActivity {
    private final String TAG = StaffActivity.class.getSimpleName();

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, StaffActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.title_staff));
        mItemClickable = false;
        // Anonymous subclass so the adapter's onStop callback reaches enableStaff with the adapter
        // and the clicked position.
        mAdapter = new StaffAdapter(null) {
            @Override
            public void onStop(StaffAdapter adapter, int position) {
                enableStaff(adapter, position);
            }
        };
        mUrl = Constants.STAFF_LIST;
    }

    @Override
    public void onRefresh() {
        OkGo.<CommonResponse<List<StaffModel>>>get(mUrl)
                .execute(new JsonCallback<CommonResponse<List<StaffModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StaffModel>>> response) {
                        List<StaffModel> data = response.body().data;
                        if (ObjectUtils.isNotEmpty(data)) {
                            mAdapter.setNewData(data);
                            mAdapter.disableLoadMoreIfNotFullPage();
                            currentPage = 2;
                        } else {
                            // An empty or null list shows the empty view with this message instead
                            // of calling setNewData.
                            showEmpty("暂无员工");
                        }
                    }

                    @Override
                    public void onFinish() {
                        refreshFinish();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        OkGo.<CommonResponse<List<StaffModel>>>get(mUrl)
                .params("p", currentPage)
                .execute(new JsonCallback<CommonResponse<List<StaffModel>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<StaffModel>>> response) {
                        loadMoreSuccess(response.body().data);
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<StaffModel>>> response) {
                        loadMoreError(response.getException().getMessage());
                    }
                });
    }

    /**
     * 停用（staff_enable 为 "1" 时）或启用员工，成功后刷新该行
     */
    private void enableStaff(StaffAdapter adapter, int position) {
        StaffModel staff = adapter.getItem(position);
        // The request carries the opposite of the current value: "1" becomes "0", while "0", null
        // or any other value becomes "1".
        String enable = "1".equals(staff.getStaff_enable()) ? "0" : "1";
        OkGo.<CommonResponse<Void>>post(Constants.STAFF_ENABLE)
                .params("staff_id", staff.getId())
                .params("enable", enable)
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        ToastUtils.showShort(StaffActivity.this, response.body().msg);
                        // The local model changes only after the server reports success, so a
                        // failed request leaves the row as it was; notifyItemChanged with the
                        // staff payload redraws just that position.
                        staff.setStaff_enable(enable);
                        adapter.notifyItemChanged(position, staff);
                    }
                });
    }
}
