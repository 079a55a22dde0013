/*
 * Lays out a RecyclerView as pages that snap one at a time through a PagerSnapHelper, and reports
 * paging events to an OnViewPagerListener. Attaching to a RecyclerView hooks up both the snap
 * helper and a child attach listener. scrollVerticallyBy and scrollHorizontallyBy record the last
 * scroll delta, which the detach callback reads to tell the release direction. Callbacks fire only
 * after setPageListener has supplied a non-null listener.
 */
package com.evnora.vidviewapp.serchatstatus.Interface;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper pagerSnapHelper;
    public OnViewPagerListener pageListener;
    /**
     * Last dx or dy passed to a scroll call; a positive value means movement toward later
     * positions, a negative one toward earlier positions.
     */
    public int lastScrollDelta;
    public ViewPagerLayoutManager(Context context, int orientation) {
        // Layout is never reversed, so higher positions lie further along the scroll direction.
        super(context, orientation, false);
        initPagerSnapHelper();
      }

    private void initPagerSnapHelper() {
        pagerSnapHelper = new PagerSnapHelper();
     }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Snapping starts only once the manager joins a RecyclerView.
        pagerSnapHelper.attachToRecyclerView(view);
        // The child attach listener is registered here so page callbacks start once the manager is
        // attached to a RecyclerView, and only once however often it is attached again.
        view.removeOnChildAttachStateChangeListener(childAttachListener);
        view.addOnChildAttachStateChangeListener(childAttachListener);
     }

    public void setPageListener(OnViewPagerListener listener) {
         this.pageListener = listener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        int pos;
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // findSnapView gives the page closest to the snap point, and getPosition turns it
                // into its adapter position.
                pos = getPosition(pagerSnapHelper.findSnapView(this));
                // onPageSelected fires only when scrolling stops and getChildCount() returns 1; the
                // flag is true when the settled position is getItemCount() - 1.
                if (pageListener != null && getChildCount() == 1) {
                    // For example, with 10 items, settling on position 9 passes isBottom true,
                    // while settling on 8 passes false.
                    pageListener.onPageSelected(pos, pos == getItemCount() - 1);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                getPosition(pagerSnapHelper.findSnapView(this));
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                getPosition(pagerSnapHelper.findSnapView(this));
                break;
        }
     }


    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.lastScrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.lastScrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener()  {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // An attach that leaves exactly one child, such as the first page being laid out,
            // counts as setup done.
            if ((pageListener != null) && (getChildCount() == 1)) {
                pageListener.onInitComplete();
            }
        }
        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // The sign of the last scroll delta tells the direction the page left in
            if (lastScrollDelta >= 0) {
                if (pageListener != null) {
                    // A zero delta counts as forward, so isNext is true; a last dy of -40 would
                    // take the other branch and pass false.
                    pageListener.onPageRelease(true, getPosition(view));
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageRelease(false, getPosition(view));
                }
            }
        }
    };
}
