// Stand-in for ImagePicker 0.x (com.lzy.imagepicker): not served by any registry; only the members the app calls.
package com.lzy.imagepicker.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lzy.imagepicker.ImagePicker;

/**
 * Preview with delete: the delete button removes the shown image after a confirmation; going back
 * returns the remaining images with ImagePicker.RESULT_CODE_BACK in EXTRA_IMAGE_ITEMS.
 */
public class ImagePreviewDelActivity extends ImagePreviewBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View del = findViewById(resId(this, "btn_del", "id"));
        del.setVisibility(View.VISIBLE);
        del.setOnClickListener(this);
        topBar.findViewById(resId(this, "btn_back", "id")).setOnClickListener(this);
        updateTitle();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                updateTitle();
            }
        });
    }

    private void updateTitle() {
        mTitleCount.setText(getString(resId(this, "ip_preview_image_count", "string"), mCurrentPosition + 1, mImageItems.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == resId(this, "btn_del", "id")) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("要删除这张照片吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCurrent();
                        }
                    })
                    .show();
        } else if (v.getId() == resId(this, "btn_back", "id")) {
            onBackPressed();
        }
    }

    private void deleteCurrent() {
        mImageItems.remove(mCurrentPosition);
        if (mImageItems.isEmpty()) {
            onBackPressed();
            return;
        }
        if (mCurrentPosition >= mImageItems.size()) mCurrentPosition = mImageItems.size() - 1;
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentPosition, false);
        updateTitle();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mImageItems);
        setResult(ImagePicker.RESULT_CODE_BACK, data);
        finish();
    }

    @Override
    public void onImageSingleTap() {
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, resId(this, "top_out", "anim")));
            topBar.setVisibility(View.GONE);
            tintManager.setStatusBarTintResource(0);
        } else {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, resId(this, "top_in", "anim")));
            topBar.setVisibility(View.VISIBLE);
            tintManager.setStatusBarTintResource(resId(this, "ip_color_primary_dark", "color"));
        }
    }
}
