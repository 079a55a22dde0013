/*
 * Callbacks for paging events: setup done, page settled, page released.
 */
package com.evnora.vidviewapp.serchatstatus.Interface;

public interface OnViewPagerListener {
    void onInitComplete();
    void onPageSelected(int position, boolean isBottom);
    void onPageRelease(boolean isNext, int position);
 }
