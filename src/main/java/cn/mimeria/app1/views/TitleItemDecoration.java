/*
 * Draws letter group headers for a contact RecyclerView. getItemOffsets reserves a fixed-height
 * strip above each row whose letters differ from the previous row's. onDraw paints that strip's
 * background and letters for each attached child that starts a group. Both go through
 * isFirstOfGroup, which indexes the contact list by layout position, so the list must stay the
 * adapter's data in the same order.
 */
package cn.mimeria.app1.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.models.ContactItem;

import java.util.List;

/**
 * 通讯录分组标题：在每个首字母（ContactItem.getLetters()）的第一项上方画出字母标题栏
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read by position on every layout and draw, so changes to this list need matching adapter
     * notifications.
     */
    private List<ContactItem> mData;
    private Paint mPaint;
    private Rect mBounds;
    private int mTitleHeight;
    private int mTitlePaddingLeft;
    private int mTitleBgColor;
    private int mTitleFontColor;

    public TitleItemDecoration(Context context, List<ContactItem> data) {
        mData = data;
        // A 30 dp header height, e.g. 90 px at density 3; the same value is the reserved top
        // offset and the strip's drawn height.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        mTitlePaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        mTitleBgColor = context.getResources().getColor(R.color.colorGrayF5);
        mTitleFontColor = context.getResources().getColor(R.color.colorGray6);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(fontSize);
        mBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (isFirstOfGroup(position)) {
                drawTitleArea(c, left, right, child, params, position);
            }
        }
    }

    /**
     * 在 child 上方画出标题栏：背景 + 字母
     */
    private void drawTitleArea(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        // The strip ends at the child's top margin edge and fills the mTitleHeight gap that
        // getItemOffsets left above it.
        int bottom = child.getTop() - params.topMargin;
        int top = bottom - mTitleHeight;
        mPaint.setColor(mTitleBgColor);
        c.drawRect(left, top, right, bottom, mPaint);

        String letters = mData.get(position).getLetters();
        mPaint.setColor(mTitleFontColor);
        mPaint.getTextBounds(letters, 0, letters.length(), mBounds);
        // The baseline sits half the free height above the bottom: with a 90 px strip and 30 px
        // text bounds, the text is drawn 30 px above the bottom.
        c.drawText(letters, left + mTitlePaddingLeft, bottom - (mTitleHeight - mBounds.height()) / 2f, mPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (isFirstOfGroup(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * position 是否为该字母组的第一项（列表外的行，如空布局、加载更多，不画标题）
     */
    private boolean isFirstOfGroup(int position) {
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        // For letters A, A, B, positions 0 and 2 start groups; TextUtils.equals also treats two
        // null letters as the same group.
        return position == 0 || !TextUtils.equals(mData.get(position).getLetters(), mData.get(position - 1).getLetters());
    }
}
