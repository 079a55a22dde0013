package com.evnora.vidviewapp.serchatstatus.transform;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the pagers' page transformers.
 */
public abstract class PageTransformer implements ViewPager.PageTransformer {

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isPagingEnabled() {
        return false;
    }
}
