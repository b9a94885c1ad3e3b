// Stand-in for SuperTextView's SuperButton (com.allen.library): not served by any registry; only the members the app calls.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button whose background shape gets its fill colour from code. */
public class SuperButton extends Button {
    private int mSolidColor;

    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton setShapeSolidColor(int color) {
        mSolidColor = color;
        return this;
    }

    /**
     * Applies the shape: a background that is already a shape (e.g. a rounded
     * android:background from XML) keeps its corners and stroke and takes the fill colour;
     * any other background is replaced by a plain shape of that colour.
     */
    public SuperButton setUseShape() {
        Drawable background = getBackground();
        GradientDrawable shape = background instanceof GradientDrawable
                ? (GradientDrawable) background.mutate() : new GradientDrawable();
        shape.setColor(mSolidColor);
        setBackground(shape);
        return this;
    }
}
