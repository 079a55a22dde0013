package com.evnora.vidviewapp.serchatstatus.Interface;

/**
 * Receives page events from ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    void onChildAttached();
    void onPageSettled(int position, boolean isBottom);
    void onPageDetached(boolean isNext, int position);
 }
