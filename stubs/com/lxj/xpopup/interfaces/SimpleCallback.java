// Stand-in for XPopup (com.lxj.xpopup): not served by any registry; only the members the app calls.
package com.lxj.xpopup.interfaces;

/** Popup life-cycle callback; override what you need. */
public class SimpleCallback {
    /** Called after the popup has been removed. */
    public void onDismiss() {
    }

    /** Called on a back press while the popup shows; return true to keep it open. */
    public boolean onBackPressed() {
        return false;
    }
}
