// Stand-in for XPopup (com.lxj.xpopup): not served by any registry; only the members the app calls.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;

/** The options an XPopup.Builder collects for the popups it creates. */
public class PopupInfo {
    public View atView;
    public boolean hasShadowBg = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean autoOpenSoftInput;
    public int offsetX;
    /** 0: no width limit beyond the window. */
    public int maxWidth;
    public PopupAnimation popupAnimation;
    public SimpleCallback xPopupCallback;
}
