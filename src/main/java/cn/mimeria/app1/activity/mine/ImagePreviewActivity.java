/*
 * Full-screen preview of the image picker's selected images, built on the picker library's base
 * preview screen, with the delete button hidden so images can only be browsed. A 1-based "n /
 * total" counter follows the pager, the top bar makes room for a side navigation bar, and single
 * taps toggle the top bar and the status bar tint.
 */
package cn.mimeria.app1.activity.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.mimeria.app1.R;

import com.lzy.imagepicker.ui.ImagePreviewBaseActivity;
import com.lzy.imagepicker.util.NavigationBarChangeListener;

/**
 * <p>描述：图片预览页面</p>
 */
public class ImagePreviewActivity extends ImagePreviewBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView mBtnDel = findViewById(R.id.btn_del);
        mBtnDel.setVisibility(View.GONE);
        topBar.findViewById(R.id.btn_back).setOnClickListener(this);

        // The counter is set once for the starting position and again on each page change; index 2
        // of 5 images shows 3 and 5.
        mTitleCount.setText(getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageItems.size()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mTitleCount.setText(getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageItems.size()));
            }
        });

        // 导航栏显示/隐藏时调整顶栏右边距
        NavigationBarChangeListener.with(this, NavigationBarChangeListener.ORIENTATION_HORIZONTAL).setListener(new NavigationBarChangeListener.OnSoftInputStateChangeListener() {
            @Override
            public void onNavigationBarShow(int orientation, int navigationBarHeight) {
                // The right padding equals the navigation bar height so the top bar's buttons stay
                // uncovered when the bar sits at the side.
                topBar.setPadding(0, 0, navigationBarHeight, 0);
            }

            @Override
            public void onNavigationBarHide(int orientation) {
                topBar.setPadding(0, 0, 0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onImageSingleTap() {
        // Hiding the top bar slides it out and clears the status bar tint with 0; showing it
        // slides it back in and restores the primary dark tint.
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
            topBar.setVisibility(View.GONE);
            tintManager.setStatusBarTintResource(0);//通知栏所需颜色
        } else {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
            topBar.setVisibility(View.VISIBLE);
            tintManager.setStatusBarTintResource(R.color.ip_color_primary_dark);//通知栏所需颜色
        }
    }

}
