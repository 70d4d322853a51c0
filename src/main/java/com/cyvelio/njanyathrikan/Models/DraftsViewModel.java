/*
 * Gives the UI access to the drafts table through DraftsDao from the shared AppDatabase. Writes
 * are queued on a single background thread, so they run one at a time in submission order and
 * return before they finish. Reads run on the calling thread, except findAll, which returns
 * LiveData.
 */
package com.cyvelio.njanyathrikan.Models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.cyvelio.njanyathrikan.Db.AppDatabase;
import com.cyvelio.njanyathrikan.Db.DraftsDao;
import com.cyvelio.njanyathrikan.Db.drafts;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DraftsViewModel extends AndroidViewModel {

    private DraftsDao draftsDao;

    private ExecutorService executorService;

    public DraftsViewModel(@NonNull Application application) {
        super(application);
        AppDatabase myDB = AppDatabase.getInstance(application);
        draftsDao= myDB.draftsDao();
        // Each view model instance has its own thread, so writes from two instances are not
        // ordered against each other.
        executorService = Executors.newSingleThreadExecutor();


    }

    public LiveData<List<drafts>> getAllPosts() {
        return draftsDao.findAll();
    }


    /**
     * Runs the count query on the calling thread, so the result may not yet include writes still
     * waiting in the executor queue.
     */
    public int getCount() {
        return draftsDao.getDataCount();
    }


    public void saveDrafts(drafts drafts) {
        executorService.execute(() -> draftsDao.save(drafts));
    }

    public void deleteDraft(drafts drafts) {
        executorService.execute(() -> draftsDao.delete(drafts));
    }

    public void updateDraft(drafts drafts) {
        executorService.execute(() -> draftsDao.update(drafts));
    }

    /**
     * Overwrites the listed fields of the row with draft_id; the call returns before the update
     * runs.
     */
    public void updateDraftsById(int draft_id, String place_name, String title, String travelogue, String author_name, String banner_img_url, String gallery_img1, String gallery_img2, String gallery_img3, String gallery_img4, String gallery_img5, String map_image_url) {
        executorService.execute(() ->  draftsDao.updateDraftsById(draft_id,place_name,title,travelogue,author_name,banner_img_url,gallery_img1,gallery_img2,gallery_img3,gallery_img4,gallery_img5,map_image_url));

    }

    public void deleteByDraftId(int draft_id) {
        executorService.execute(() -> draftsDao.deleteByDraftsId(draft_id));
    }

    /**
     * Like getCount, this runs synchronously and can miss a save queued just before it.
     */
    public int findDraftByDraftId(int draft_id){
        return draftsDao.findDraftsById(draft_id);

    }

    public List<drafts> GetDraftById(int draft_id){
        return draftsDao.GetDraftById(draft_id);
    }
}
