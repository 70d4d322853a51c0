package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.cyvelio.njanyathrikan.Db.drafts;
import com.cyvelio.njanyathrikan.Db.favorites;
import com.cyvelio.njanyathrikan.Models.DraftsViewModel;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Drafts and favourites kept in Room through the view models the screens use. */
@RunWith(TestSupport.Runner.class)
public class DraftsAndFavoritesTest {

    @Test
    public void draftIsSavedUpdatedAndDeleted() throws Exception {
        DraftsViewModel model = new DraftsViewModel(RuntimeEnvironment.getApplication());
        model.saveDrafts(new drafts("Munnar", "Tea hills", "A long story", "Anu", "/b.jpg", "/1.jpg", null, null, null, null, "map"));
        waitFor(() -> model.getCount() == 1);
        int id = model.findDraftByDraftId(1);
        assertEquals(1, id);
        drafts saved = model.GetDraftById(id).get(0);
        assertEquals("Tea hills", saved.getTitle());
        assertEquals("/1.jpg", saved.getGallery1());

        model.updateDraftsById(id, "Vagamon", "Meadows", "Another story", "Anu", "/b2.jpg", null, "/2.jpg", null, null, null, "map2");
        waitFor(() -> "Meadows".equals(model.GetDraftById(id).get(0).getTitle()));
        drafts updated = model.GetDraftById(id).get(0);
        assertEquals("Vagamon", updated.getPlace_name());
        assertEquals(null, updated.getGallery1());
        assertEquals("/2.jpg", updated.getGallery2());

        model.deleteByDraftId(id);
        waitFor(() -> model.getCount() == 0);
        assertEquals(0, model.findDraftByDraftId(id));
    }

    @Test
    public void favoriteIsFoundByArticleAndRemoved() throws Exception {
        FavoritesViewModel model = new FavoritesViewModel(RuntimeEnvironment.getApplication());
        model.saveFavorite(new favorites("42", "Alleppey", "Backwaters", "Anu", "/b.jpg", "", "today", "/dp.jpg"));
        waitFor(() -> model.findArticleById("42") > 0);
        assertEquals(0, model.findArticleById("7"));

        model.deleteByArticleId("42");
        waitFor(() -> model.findArticleById("42") == 0);
        assertEquals(0, model.getCount());
    }
}
