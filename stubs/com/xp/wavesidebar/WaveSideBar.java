// Stand-in for WaveSideBar (com.xp.wavesidebar): not served by any registry; only the members the app calls.
package com.xp.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical A–Z and # index in a column at the view's right edge. Touching the column picks
 * the letter under the finger (reported on each change) and shows it in a bubble to its left.
 */
public class WaveSideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mColumnWidth;
    private final float mMaxItemHeight;
    private final int mSelectedColor = 0xFF3F8CF5;
    private int mChoose = -1;
    private OnTouchLetterChangeListener mListener;

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mColumnWidth = 24 * density;
        mMaxItemHeight = 18 * density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mBubblePaint.setColor(mSelectedColor);
        mBubbleTextPaint.setColor(Color.WHITE);
        mBubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        mBubbleTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(mMaxItemHeight, available / LETTERS.length);
    }

    private float columnTop() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (available - itemHeight() * LETTERS.length) / 2f;
    }

    private float columnCenterX() {
        return getWidth() - getPaddingRight() - mColumnWidth / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float top = columnTop();
        float x = columnCenterX();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            mTextPaint.setColor(i == mChoose ? mSelectedColor : 0xFF666666);
            mTextPaint.setFakeBoldText(i == mChoose);
            float centerY = top + itemHeight * i + itemHeight / 2f;
            canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
        if (mChoose >= 0) {
            float radius = mBubbleTextPaint.getTextSize();
            float bx = x - mColumnWidth / 2f - radius * 1.5f;
            float by = Math.max(radius, top + itemHeight * mChoose + itemHeight / 2f);
            if (bx - radius >= 0) {
                canvas.drawCircle(bx, by, radius, mBubblePaint);
                Paint.FontMetrics bfm = mBubbleTextPaint.getFontMetrics();
                canvas.drawText(LETTERS[mChoose], bx, by - (bfm.ascent + bfm.descent) / 2f, mBubbleTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < getWidth() - getPaddingRight() - mColumnWidth) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                choose(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                choose(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void choose(float y) {
        int index = (int) Math.floor((y - columnTop()) / itemHeight());
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != mChoose) {
            mChoose = index;
            invalidate();
            if (mListener != null) mListener.onLetterChange(LETTERS[index]);
        }
    }
}
