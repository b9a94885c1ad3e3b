// Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout): not served by any registry; only the members the app calls.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
