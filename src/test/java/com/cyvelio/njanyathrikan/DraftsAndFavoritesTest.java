/*
 * Tests the drafts and favourites view models against Room and the image binding of the two list
 * adapters. The storage tests save a row, poll with waitFor until the write shows up in counts or
 * lookups, then update or delete and poll again. The adapter test hosts rows in a plain
 * AppCompatActivity. It writes one real PNG into that activity's files directory and binds one
 * holder first to that picture and then to a path with no file.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Adapters.DraftsAdapter;
import com.cyvelio.njanyathrikan.Adapters.FavoritesAdapter;
import com.cyvelio.njanyathrikan.Db.drafts;
import com.cyvelio.njanyathrikan.Db.favorites;
import com.cyvelio.njanyathrikan.Models.DraftsViewModel;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Drafts and favourites kept in Room through the view models the screens use. */
@RunWith(TestSupport.Runner.class)
public class DraftsAndFavoritesTest {

    @Test
    public void draftIsSavedUpdatedAndDeleted() throws Exception {
        DraftsViewModel model = new DraftsViewModel(RuntimeEnvironment.getApplication());
        // The constructor takes eleven values, with four gallery slots left null here.
        // findDraftByDraftId(1) must return 1, so the saved draft is expected to get id 1.
        model.saveDrafts(new drafts("Munnar", "Tea hills", "A long story", "Anu", "/b.jpg", "/1.jpg", null, null, null, null, "map"));
        waitFor(() -> model.getCount() == 1);
        int id = model.findDraftByDraftId(1);
        assertEquals(1, id);
        drafts saved = model.GetDraftById(id).get(0);
        assertEquals("Tea hills", saved.getTitle());
        assertEquals("/1.jpg", saved.getGallery1());

        // The update passes null for gallery1 and "/2.jpg" for gallery2. The checks below
        // therefore show that null overwrites the earlier "/1.jpg" instead of keeping it.
        model.updateDraftsById(id, "Vagamon", "Meadows", "Another story", "Anu", "/b2.jpg", null, "/2.jpg", null, null, null, "map2");
        waitFor(() -> "Meadows".equals(model.GetDraftById(id).get(0).getTitle()));
        drafts updated = model.GetDraftById(id).get(0);
        assertEquals("Vagamon", updated.getPlace_name());
        assertEquals(null, updated.getGallery1());
        assertEquals("/2.jpg", updated.getGallery2());

        model.deleteByDraftId(id);
        waitFor(() -> model.getCount() == 0);
        // Once the row is gone, the lookup by id gives 0 rather than failing.
        assertEquals(0, model.findDraftByDraftId(id));
    }

    @Test
    public void favoriteIsFoundByArticleAndRemoved() throws Exception {
        FavoritesViewModel model = new FavoritesViewModel(RuntimeEnvironment.getApplication());
        // findArticleById works as a count: above 0 for "42" once saved, and 0 for "7", which was
        // never saved.
        model.saveFavorite(new favorites("42", "Alleppey", "Backwaters", "Anu", "/b.jpg", "", "today", "/dp.jpg"));
        waitFor(() -> model.findArticleById("42") > 0);
        assertEquals(0, model.findArticleById("7"));

        model.deleteByArticleId("42");
        waitFor(() -> model.findArticleById("42") == 0);
        assertEquals(0, model.getCount());
    }

    @Test
    public void reusedRowShowsThePlaceholderNotTheEarlierBanner() throws Exception {
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The picture is only 40 by 40 pixels, yet the binding later waits for a 200 pixel wide
        // bitmap, so the adapter loads it at its own size. The path for missing.png is never
        // written.
        File banner = new File(screen.getFilesDir(), "banner.png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", banner);
        String missing = new File(screen.getFilesDir(), "missing.png").getPath();

        // The null argument and the no-op count callback leave only setData and row binding under
        // test.
        DraftsAdapter drafts = new DraftsAdapter(screen, null, count -> { });
        drafts.setData(Arrays.asList(new drafts("Munnar", "Tea", "", "Anu", banner.getPath(), null, null, null, null, null, ""),
                new drafts("Idukki", "Dam", "", "Anu", missing, null, null, null, null, null, "")));
        assertReusedRowDropsTheBanner(screen, drafts);
        // The favorites adapter gets the same two rows, the real banner first and the absent one
        // second, so both adapters face the same reuse case.
        FavoritesAdapter favorites = new FavoritesAdapter(screen, null, count -> { });
        favorites.setData(Arrays.asList(new favorites("1", "Munnar", "Tea", "Anu", banner.getPath(), "", "", ""),
                new favorites("2", "Idukki", "Dam", "Anu", missing, "", "", "")));
        assertReusedRowDropsTheBanner(screen, favorites);
    }

    /** Binds a row to item 0 (a real banner) and then to item 1 (a missing one), as scrolling does. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void assertReusedRowDropsTheBanner(Activity screen, RecyclerView.Adapter adapter) throws Exception {
        // One holder is created with a FrameLayout parent and view type 0 and then bound twice, as
        // a RecyclerView does when a scrolled-off row is reused.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(screen), 0);
        ImageView image = row.itemView.findViewById(R.id.list_img);
        adapter.bindViewHolder(row, 0);
        // Waits for the real banner to load as a 200 pixel wide BitmapDrawable. Rebinding must
        // then end with placeholder_img, not the earlier banner, because the second path has no
        // file.
        waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 200);
        adapter.bindViewHolder(row, 1);
        waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.placeholder_img);
    }
}
