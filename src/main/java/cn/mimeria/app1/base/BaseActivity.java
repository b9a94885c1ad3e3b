/*
 * Base activity that gives every screen a white status bar with dark icons, optional title-bar
 * wiring, cancelable and blocking progress dialogs, delayed finishing, EventBus registration and a
 * fetch of the user's action codes. Subclasses call initView after setContentView so that
 * ButterKnife and the title-bar lookups find their views. onDestroy later dismisses the dialog and
 * releases the binding.
 */
package cn.mimeria.app1.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.mimeria.app1.R;
import cn.mimeria.app1.callback.JsonCallback;
import cn.mimeria.app1.event.NoPermessionEvent;
import cn.mimeria.app1.models.ActionCodeModel;
import cn.mimeria.app1.models.CommonResponse;
import cn.mimeria.app1.utils.Constants;

import com.blankj.utilcode.util.ClickUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected TextView mTvTitle;
    protected TextView mTvAction;
    protected LinearLayout mLlAction;
    protected ImageView mIvAction;
    /**
     * Stays null until CheckClickPermission's request succeeds, so readers have to handle null.
     */
    protected ActionCodeModel actionCodeModel;
    /**
     * Created on the first showLoading call and reused afterwards.
     */
    protected ProgressDialog mDialog;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, so every subclass gets this status bar style without calling it. A
        // subclass can override setStatusBar to change it.
        setStatusBar();
    }

    /**
     * 在 setContentView 之后调用：绑定视图、标题栏
     */
    protected void initView() {
        // Must run after setContentView, or the views to bind do not exist yet. The returned
        // Unbinder is released in onDestroy.
        mUnbinder = ButterKnife.bind(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvAction = findViewById(R.id.tv_action);
        mLlAction = findViewById(R.id.ll_action);
        mIvAction = findViewById(R.id.iv_action);
        View back = findViewById(R.id.ll_back);
        // Each title-bar view is optional: a layout without it yields null here and is skipped.
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        if (mTvAction != null) {
            mTvAction.setOnClickListener(v -> actionTextClick());
        }
        if (mLlAction != null) {
            mLlAction.setOnClickListener(v -> actionClick());
        }
    }

    protected void setStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 标题栏右侧图标点击
     */
    protected void actionClick() {
    }

    /**
     * 标题栏右侧文字点击
     */
    protected void actionTextClick() {
    }

    public void applyDebouncingClickListener(View... views) {
        // Clicks on these views go to this activity's onClick. Global debouncing drops any further
        // click on a debounced view within 500 ms of the last accepted one.
        ClickUtils.applyGlobalDebouncing(views, 500, this);
    }

    /**
     * 获取操作权限
     */
    protected void CheckClickPermission() {
        OkGo.<CommonResponse<ActionCodeModel>>get(Constants.ACTIONCODE).execute(new JsonCallback<CommonResponse<ActionCodeModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<ActionCodeModel>> response) {
                // JsonCallback's own success handling runs first, then the body's data replaces
                // actionCodeModel, which can be null if the body carries none.
                super.onSuccess(response);
                actionCodeModel = response.body().data;
            }
        });
    }

    protected void showNoPDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("暂无权限，不能进行此操作")
                .setPositiveButton("确定", null).show();
    }

    protected void showNoPermession(NoPermessionEvent event) {
        // The activity closes both on confirm and when the dialog is cancelled by back press or an
        // outside touch.
        new AlertDialog.Builder(this).setTitle("提示").setMessage(event.getMsg())
                .setPositiveButton("确定", (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish()).show();
    }

    public void showLoading(String msg) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage(msg);
        // Reset on each call because loading() turns it off on the same reused dialog.
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * 不可取消的加载框
     */
    public void loading(String msg) {
        showLoading(msg);
        // Overrides the flag showLoading just set, so back press cannot close it and only
        // dismissLoading can.
        mDialog.setCancelable(false);
    }

    public void dismissLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected void delayFinish() {
        // Waits one second and sets no result, so the caller sees whatever result was set earlier.
        delayFinish(1, null, RESULT_CANCELED);
    }

    protected void delayFinish(Intent data, int resultCode) {
        delayFinish(1, data, resultCode);
    }

    /**
     * 延时关闭页面（提示信息显示完）
     *
     * @param seconds 延时秒数
     */
    protected void delayFinish(int seconds, Intent data, int resultCode) {
        // Without data, resultCode is ignored.
        if (data != null) {
            setResult(resultCode, data);
        }
        // The delay is seconds × 1000 as a long, so 2 gives 2000 ms. new Handler() uses the
        // calling thread's looper, so call this from the main thread.
        new Handler().postDelayed(this::finish, seconds * 1000L);
    }

    protected void registerEventBus() {
        // EventBus throws when the same subscriber registers twice, and also when the subscriber
        // has no @Subscribe method.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so it does not outlive the activity's window. mUnbinder is
        // null if initView was never called.
        dismissLoading();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}
