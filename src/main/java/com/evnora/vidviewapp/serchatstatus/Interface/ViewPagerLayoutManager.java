package com.evnora.vidviewapp.serchatstatus.Interface;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j;

/**
 * Linear layout manager that snaps one item at a time and reports page events to an
 * OnViewPagerListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private j pagerSnapHelper;
    public OnViewPagerListener pageListener;
    /**
     * Holds the last scroll distance passed in; its sign later tells which way a detached page
     * left.
     */
    public int lastScrollDelta;
    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initPagerSnapHelper();
      }

    private void initPagerSnapHelper() {
        pagerSnapHelper = new j();
     }

    @Override
    public void G0(RecyclerView view) {
        super.G0(view);
        pagerSnapHelper.b(view);
        // The child attach listener is registered here so page callbacks start once the manager is
        // attached to a RecyclerView.
        view.k(childAttachListener);
     }

    public void setPageListener(OnViewPagerListener listener) {
         this.pageListener = listener;
    }

    @Override
    public void X0(RecyclerView.u u, RecyclerView.z z) {
        super.X0(u, z);
    }

    @Override
    public void e1(int state) {
        int pos;
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                pos = h0(pagerSnapHelper.g(this));
                // onPageSettled fires only when scrolling stops and J() returns 1; the flag is
                // true when the settled position is Y() - 1.
                if (pageListener != null && J() == 1) {
                    pageListener.onPageSettled(pos, pos == Y() - 1);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                h0(pagerSnapHelper.g(this));
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                h0(pagerSnapHelper.g(this));
                break;
        }
     }


    @Override
    public int w1(int dy, RecyclerView.u recycler, RecyclerView.z state) {
        this.lastScrollDelta = dy;
        return super.w1(dy, recycler, state);
    }

    @Override
    public int y1(int dx, RecyclerView.u recycler, RecyclerView.z state) {
        this.lastScrollDelta = dx;
        return super.y1(dx, recycler, state);
    }

    private RecyclerView.p childAttachListener = new RecyclerView.p()  {
        @Override
        public void a(View view) {
            if ((pageListener != null) && (J() == 1)) {
                pageListener.onChildAttached();
            }
        }
        @Override
        public void b(View view) {
            // The sign of the last scroll delta tells the direction the page left in
            if (lastScrollDelta >= 0) {
                if (pageListener != null) {
                    pageListener.onPageDetached(true, h0(view));
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageDetached(false, h0(view));
                }
            }
        }
    };
}
