// Stand-in for BadgeView's QBadgeView (q.rorbin.badgeview): not served by any registry; only the members the app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * A red badge (dot or number) drawn at the top-right corner of the bound target, on the
 * target's overlay: the view hierarchy is left as it is.
 */
public class QBadgeView extends View implements Badge {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable mDrawable = new BadgeDrawable();
    private final float mOffset;
    private View mTarget;
    private int mBadgeNumber;
    private float mStrokeWidth;

    private final OnLayoutChangeListener mLayoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            mDrawable.setBounds(0, 0, r - l, b - t);
        }
    };

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mOffset = dp(1);
    }

    public Badge bindTarget(View target) {
        if (mTarget != null) {
            mTarget.getOverlay().remove(mDrawable);
            mTarget.removeOnLayoutChangeListener(mLayoutListener);
        }
        mTarget = target;
        mDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.addOnLayoutChangeListener(mLayoutListener);
        target.getOverlay().add(mDrawable);
        target.invalidate();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mBadgeNumber = badgeNum;
        if (mTarget != null) mTarget.invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        if (mTarget != null) mTarget.invalidate();
        return this;
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        mStrokePaint.setColor(color);
        mStrokeWidth = isDpValue ? dp(width) : width;
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        if (mTarget != null) mTarget.invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) {
            mBackgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        if (mTarget != null) mTarget.invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored and the badge just clears; QBadgeView itself plays its
        // explode animation before hiding when animate is true.
        setBadgeNumber(0);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void drawBadge(Canvas canvas, int width) {
        if (mBadgeNumber == 0) return;
        RectF rect;
        String text = null;
        if (mBadgeNumber < 0) {
            float radius = mTextPaint.getTextSize() / 2f;
            rect = new RectF(width - mOffset - 2 * radius, mOffset, width - mOffset, mOffset + 2 * radius);
        } else {
            text = mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float height = fm.descent - fm.ascent + mTextPaint.getTextSize() * 0.4f;
            float w = Math.max(height, mTextPaint.measureText(text) + height * 0.6f);
            rect = new RectF(width - mOffset - w, mOffset, width - mOffset, mOffset + height);
        }
        float radius = rect.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, mBackgroundPaint);
        if (mStrokeWidth > 0) {
            canvas.drawRoundRect(rect, radius, radius, mStrokePaint);
        }
        if (text != null) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }

    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds().width());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
