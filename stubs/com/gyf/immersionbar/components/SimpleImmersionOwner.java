// Stand-in for ImmersionBar 3.x (com.gyf.immersionbar): not served by any registry; only the members the app calls.
package com.gyf.immersionbar.components;

/** A fragment that sets up the system bars itself when it becomes the one shown. */
public interface SimpleImmersionOwner {

    void initImmersionBar();

    boolean immersionBarEnabled();
}
