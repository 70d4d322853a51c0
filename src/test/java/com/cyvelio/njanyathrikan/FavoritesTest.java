/*
 * Tests the favorites tab from an empty database through bookmarking two posts in the feed,
 * listing them, opening and sharing one, and removing both. It publishes two posts, bookmarks them
 * from home-tab rows found by ArticleTest.feedRow, then reads the favorites fragment's list by its
 * tag. Room and list updates happen after clicks return, so each step polls with waitFor. A
 * separate FavoritesViewModel reads the same table to confirm the stored state.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.ArticleTest.feedRow;
import static com.cyvelio.njanyathrikan.TestSupport.started;
import static com.cyvelio.njanyathrikan.TestSupport.text;
import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Db.AppDatabase;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** The favorites tab: posts bookmarked from the feed, newest first; open, share and remove them. */
@RunWith(TestSupport.Runner.class)
public class FavoritesTest {

    @Test
    public void favoritesTabListsBookmarksNewestFirstOpensSharesAndRemovesThem() throws Exception {
        // Clearing every table makes the empty-state view and the final count of 0 depend only on
        // this test.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables(); // a phone with no bookmarks
        String uid = TestSupport.signUp("Tara Writer", "Munnar");
        String first = "Rose garden " + UUID.randomUUID();
        String second = "Top station " + UUID.randomUUID();
        String firstId = TestSupport.publish(uid, "Tara Writer", first, "Munnar");
        // The second post is published and later bookmarked after the first, so it is expected at
        // the top of the list.
        String secondId = TestSupport.publish(uid, "Tara Writer", second, "Munnar");
        DashBoard home = Robolectric.buildActivity(DashBoard.class).setup().get();
        BottomNavigationView tabs = home.findViewById(R.id.navigation);
        FavoritesViewModel favorites = new FavoritesViewModel(RuntimeEnvironment.getApplication());

        tabs.setSelectedItemId(R.id.navigation_favorites);
        // tab returns null until the fragment tagged "favorites" exists with a view, so the wait
        // covers its creation. With no bookmarks its empty-state container is visible.
        waitFor(() -> tab(home) != null);
        assertEquals(View.VISIBLE, tab(home).findViewById(R.id.no_itm_container).getVisibility());

        tabs.setSelectedItemId(R.id.navigation_home);
        // Each bookmark click is followed by a wait until the row is in Room, so the second
        // bookmark is stored strictly after the first.
        feedRow(home, first).findViewById(R.id.add_to_fav_btn).performClick();
        waitFor(() -> favorites.findArticleById(firstId) > 0);
        feedRow(home, second).findViewById(R.id.add_to_fav_btn).performClick();
        waitFor(() -> favorites.findArticleById(secondId) > 0);

        tabs.setSelectedItemId(R.id.navigation_favorites);
        waitFor(() -> tab(home) != null);
        RecyclerView list = tab(home).findViewById(R.id.favorites_recycler);
        // Waits for both two items and a laid-out holder at position 1, because the adapter count
        // can change before rows are bound.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, tab(home).findViewById(R.id.no_itm_container).getVisibility());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        View oldest = list.findViewHolderForAdapterPosition(1).itemView;
        // Position 0 holds the second post and position 1 the first, so the list is newest first.
        // The author line adds the "Travelogue by " prefix.
        assertEquals(second, text(newest, R.id.list_title));
        assertEquals(first, text(oldest, R.id.list_title));
        assertEquals("Travelogue by Tara Writer", text(oldest, R.id.list_author_name));

        // Clicking a row starts Article with the post's id as the "id" extra.
        newest.findViewById(R.id.list_container).performClick();
        assertEquals(secondId, started(home, Article.class).getStringExtra("id"));

        oldest.findViewById(R.id.share_btn).performClick();
        // The share intent starts only after the click returns. peekNextStartedActivity waits
        // without taking it, and getNextStartedActivity then hands it to the share check.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ArticleTest.assertSharesLinkTo(firstId, shadowOf(home).getNextStartedActivity());

        // Deleting the newest row leaves the first post at position 0. Deleting that row too
        // brings back the empty-state view and a stored count of 0.
        newest.findViewById(R.id.delete_itm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(first, text(list.findViewHolderForAdapterPosition(0).itemView, R.id.list_title));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_itm).performClick();
        waitFor(() -> tab(home).findViewById(R.id.no_itm_container).getVisibility() == View.VISIBLE);
        assertEquals(0, favorites.getCount());
    }

    /**
     * Looks the fragment up by tag on every call rather than keeping it, and gives null until its
     * view exists, so it can be polled.
     */
    private static View tab(DashBoard home) {
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("favorites");
        return tab == null ? null : tab.getView();
    }
}
