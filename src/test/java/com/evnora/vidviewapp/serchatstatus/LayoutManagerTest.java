/*
 * Checks the order and arguments of ViewPagerLayoutManager's page events. A 300 by 400 recycler
 * holds three full-height pages, so one scroll of PAGE pixels moves exactly one page. The test
 * first expects only the init event after layout. It then expects a release and a selection for
 * each page step, with the direction and the last-page flag set as traced below.
 */
package com.evnora.vidviewapp.serchatstatus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evnora.vidviewapp.serchatstatus.Interface.OnViewPagerListener;
import com.evnora.vidviewapp.serchatstatus.Interface.ViewPagerLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutManagerTest {

    /**
     * Equals the recycler's height, and pages are MATCH_PARENT, so 400 px is one page.
     */
    private static final int PAGE = 400;

    @Before
    public void setUp() {
        // Started here as in the other tests, before the activity is built.
        TestSupport.server();
    }

    @Test
    public void pagesReportInitSelectionAndReleaseByScrollDirection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ViewPagerLayoutManager manager = new ViewPagerLayoutManager(activity, RecyclerView.VERTICAL);
        List<String> events = new ArrayList<>();
        manager.setPageListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                events.add("init");
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                events.add("selected " + position + " " + isBottom);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                events.add("release " + isNext + " " + position);
            }
        });
        recycler.setLayoutManager(manager);
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View page = new View(parent.getContext());
                page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Three pages, so position 2 is the last one and is reported with isBottom true.
                return 3;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(recycler, new FrameLayout.LayoutParams(300, PAGE));
        activity.setContentView(root);
        // After layout settles, only onInitComplete has fired; no selection or release is reported
        // for the first page.
        TestSupport.settle();
        assertEquals(Arrays.asList("init"), events);

        events.clear();
        // The idle callback is called by hand after each scrollBy, so the manager handles each
        // page change at that point.
        recycler.scrollBy(0, PAGE);
        manager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        recycler.scrollBy(0, PAGE);
        manager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Moving down releases the old page with isNext true before selecting the new one. Page 1
        // of 3 is not the bottom, and page 2 is.
        assertEquals(Arrays.asList("release true 0", "selected 1 false", "release true 1", "selected 2 true"), events);

        events.clear();
        // Scrolling back up one page releases page 2 with isNext false and selects page 1, which
        // is not the bottom.
        recycler.scrollBy(0, -PAGE);
        manager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList("release false 2", "selected 1 false"), events);
    }
}
