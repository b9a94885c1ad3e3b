// Stand-in helper for FlycoTabLayout (com.flyco.tablayout): not served by any registry; reads the tab layouts' XML colours.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

final class TabAttrs {
    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private TabAttrs() {
    }

    /** A colour attribute of the layout tag (literal or @color), else {@code def}. */
    static int color(Context context, AttributeSet attrs, String name, int def) {
        if (attrs == null) return def;
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) return ContextCompat.getColor(context, res);
        return attrs.getAttributeIntValue(NS, name, def);
    }

    /** The theme's colorPrimary (appcompat), else {@code def}. */
    static int primaryColor(Context context, int def) {
        int attr = context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName());
        TypedValue tv = new TypedValue();
        if (attr != 0 && context.getTheme().resolveAttribute(attr, tv, true)
                && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return tv.data;
        }
        return def;
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
