/*
 * Exercises the feed grid screen. Its GridLayoutManager has six spans: feed rows take three each,
 * so two share a row, and every seventh position is an ad of view type 1 that takes all six.
 * open() builds the screen and waits for the adapter and the first 15 feed items. row() scrolls
 * and forces a layout so a position's holder exists. Tests cover the layout, tapping to open the
 * player, the tab bar, and fetching more when the last row is bound.
 */
package com.evnora.vidviewapp.serchatstatus;

import static com.evnora.vidviewapp.serchatstatus.TestSupport.waitFor;
import static com.evnora.vidviewapp.serchatstatus.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnora.vidviewapp.serchatstatus.Activities.ShortPlayerActivity;
import com.evnora.vidviewapp.serchatstatus.Activities.ShortvideoActivity;
import com.evnora.vidviewapp.serchatstatus.adapter.VideoListAdapter;
import com.evnora.vidviewapp.serchatstatus.model.StatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoGridTest {

    private ShortvideoActivity grid;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private void open() {
        grid = Robolectric.buildActivity(ShortvideoActivity.class).setup().get();
        list = grid.findViewById(R.id.RvVideoList);
        // The adapter is set and the feed arrives asynchronously, so both are awaited before any
        // row is read.
        waitFor(() -> list.getAdapter() != null && StatusManager.feedItems.size() == 15);
    }

    private RecyclerView.ViewHolder row(int position) {
        // scrollToPosition only takes effect on the next layout, so the list is measured and laid
        // out at its current size right away; without this, findViewHolderForAdapterPosition can
        // return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void feedFillsTwoColumnsWithFullWidthAdsAndTapOpensThePlayer() {
        open();
        assertEquals(15, list.getAdapter().getItemCount());
        View first = row(0).itemView;
        View second = row(1).itemView;
        // Positions 0 and 1 share a top edge and each sits in its own half, giving two columns.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(first.getWidth() <= list.getWidth() / 2 && second.getLeft() >= list.getWidth() / 2);
        // 13 % 7 == 6, so position 13 is an ad row and fills the whole width.
        RecyclerView.ViewHolder ad = row(13);
        assertTrue(ad instanceof VideoListAdapter.AdViewHolder);
        assertEquals(list.getWidth(), ad.itemView.getWidth());
        row(12).itemView.performClick();
        Intent intent = started(grid);
        assertEquals(ShortPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The adapter position is passed unchanged as the extra, with ad slots counted.
        assertEquals(12, intent.getIntExtra("position", -1));
    }

    @Test
    public void tabHighlightsItselfAndReloadsWithItsTitle() {
        open();
        int[] tabs = {R.id.ll_tiktokvideo, R.id.ll_Trend_video, R.id.ll_popular_video, R.id.ll_funnyvideo, R.id.ll_hot_video};
        String[] titles = {"Tiktok Video", "Trending Video", "Popular Video", "Funny Video", "Hot Video"};
        for (int i = 0; i < tabs.length; i++) {
            View tab = grid.findViewById(tabs[i]);
            tab.performClick();
            // Tapping a tab clears the feed at once, and the feed then refills with 15 items.
            assertTrue(StatusManager.feedItems.isEmpty());
            waitFor(() -> StatusManager.feedItems.size() == 15);
            assertEquals(titles[i], ((TextView) grid.findViewById(R.id.tvTitle)).getText().toString());
            for (int j = 0; j < tabs.length; j++) {
                int background = shadowOf(grid.findViewById(tabs[j]).getBackground()).getCreatedFromResId();
                // Only the tapped tab has the backb background; the four others have backb_un.
                assertEquals(titles[i] + " / tab " + j, j == i ? R.drawable.backb : R.drawable.backb_un, background);
            }
        }
    }

    @Test
    public void bindingTheLastRowFetchesMore() {
        open();
        // Binding position 14, the last of 15, fetches another page. Item 15 repeating item 0's
        // URL shows the new page was appended after the old one.
        row(14);
        waitFor(() -> StatusManager.feedItems.size() == 30);
        assertEquals(StatusManager.feedItems.get(0).getUrl(), StatusManager.feedItems.get(15).getUrl());
    }

    @Test
    public void bindingAnAdAsTheLastRowFetchesMoreToo() {
        open();
        // Dropping item 14 leaves 14 items, so the last row, 13, is an ad. Binding it still
        // fetches 15 more, giving 29.
        StatusManager.feedItems.remove(14);
        list.getAdapter().notifyDataSetChanged();
        row(13);
        waitFor(() -> StatusManager.feedItems.size() == 29);
    }

    @Test
    public void adRowsAreTypeOneAndSpanTheFullRow() {
        open();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        assertEquals(6, layout.getSpanCount());
        for (int position = 0; position < 28; position++) {
            int type = adapter.getItemViewType(position);
            // For example, positions 6 and 13 are type 1 with span 6, while position 5 is type 5
            // with span 3.
            assertEquals("type at " + position, position % 7 == 6 ? 1 : 5, type);
            assertEquals("span at " + position, type == 1 ? 6 : 3, layout.getSpanSizeLookup().getSpanSize(position));
        }
    }
}
