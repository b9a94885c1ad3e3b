// Stand-in for the support library's GridLayout (android.support.v7.widget, gridlayout-v7): not served by any registry; only the members the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children in a grid of {@code columnCount} equal-width columns: each child in the cell
 * named by its row/column spec, or, without specs, in the next cell row by row. A column is as
 * wide as its widest child; when the grid's width is fixed and some column has a weight, the
 * width is shared equally among the columns. Children keep their size at the cell's top-left.
 */
public class GridLayout extends ViewGroup {
    public static final int UNDEFINED = Integer.MIN_VALUE;

    private int mColumnCount = 1;
    private int mCellWidth;
    private int[] mRowTops = new int[0];

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnCount(int columnCount) {
        mColumnCount = Math.max(1, columnCount);
        requestLayout();
    }

    public static Spec spec(int start) {
        return new Spec(start, 0f);
    }

    public static Spec spec(int start, float weight) {
        return new Spec(start, weight);
    }

    public static class Spec {
        final int start;
        final float weight;

        Spec(int start, float weight) {
            this.start = start;
            this.weight = weight;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public Spec rowSpec = new Spec(UNDEFINED, 0f);
        public Spec columnSpec = new Spec(UNDEFINED, 0f);

        public LayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    private int column(View child, int index) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.columnSpec.start != UNDEFINED ? lp.columnSpec.start % mColumnCount : index % mColumnCount;
    }

    private int row(View child, int index) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.rowSpec.start != UNDEFINED ? lp.rowSpec.start : index / mColumnCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int rows = 0;
        int cellWidth = 0;
        boolean weighted = false;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Every column gets one width, taken from the widest child in the whole grid, while
            // the library's GridLayout sizes each column to its own widest child.
            cellWidth = Math.max(cellWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            rows = Math.max(rows, row(child, i) + 1);
            weighted |= lp.columnSpec.weight > 0;
        }
        int columns = count == 0 ? 0 : Math.min(count, mColumnCount);
        int padH = getPaddingLeft() + getPaddingRight();
        if (weighted && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && columns > 0) {
            // Any weight gives all columns an equal share of the exact width, whichever column
            // carries it; the library's GridLayout gives spare width only to weighted columns, in
            // proportion to their weights.
            cellWidth = (MeasureSpec.getSize(widthMeasureSpec) - padH) / mColumnCount;
        }
        int[] rowHeights = new int[rows];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int r = row(child, i);
            rowHeights[r] = Math.max(rowHeights[r], child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        mRowTops = new int[rows];
        int height = 0;
        for (int r = 0; r < rows; r++) {
            mRowTops[r] = height;
            height += rowHeights[r];
        }
        mCellWidth = cellWidth;
        setMeasuredDimension(
                resolveSize(cellWidth * columns + padH, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + column(child, i) * mCellWidth + lp.leftMargin;
            int top = getPaddingTop() + mRowTops[row(child, i)] + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
