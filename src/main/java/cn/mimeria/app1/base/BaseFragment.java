/*
 * Turns pager visibility hints and resume events into one dispatchVisible path. That path runs
 * initData once per created view, calls onVisible on every showing, and applies the status bar
 * style when enabled. Subclasses supply the view through initView and a tag through getTAG.
 * ViewPagerAdapter reads the title set here as the tab label.
 */
package cn.mimeria.app1.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionOwner;

/**
 * 懒加载：页面第一次对用户可见时调用 initData()，之后每次可见调用 onVisible()
 */
public abstract class BaseFragment extends Fragment implements SimpleImmersionOwner {

    protected Context mContext;
    protected LayoutInflater inflater;
    private String mTitle;
    private boolean isFirstLoad = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Reset each time the view is rebuilt, so a fragment whose view was destroyed by the pager
        // loads its data again the next time it shows.
        isFirstLoad = true;
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a page that is already the visible one when it resumes, such as the first pager
        // page or a return from another activity.
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring isResumed keeps dispatchVisible from running before onCreateView has built the
        // views that initData uses.
        if (isVisibleToUser && isResumed()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        if (immersionBarEnabled()) {
            initImmersionBar();
        }
        // initData runs before onVisible, so onVisible can rely on whatever initData set up.
        if (isFirstLoad) {
            isFirstLoad = false;
            initData();
        }
        onVisible();
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 第一次可见时加载数据
     */
    protected void initData() {
    }

    /**
     * 每次对用户可见
     */
    protected void onVisible() {
    }

    public boolean getIsFirstLoad() {
        return isFirstLoad;
    }

    public abstract String getTAG();

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    protected void showNoPDialog() {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("暂无权限，不能进行此操作")
                .setPositiveButton("确定", null).show();
    }
}
