/*
 * Builds a paged list of FollowersDataProvider items by giving a FollowingDataSourceFactory to
 * LivePagedListBuilder, and passes the factory's API responses on to a listener the screen
 * registers. The constructor hands itself to the factory as the callback, so each response goes
 * from the factory to onAPIResponseListener here and then to the listener stored by SetListener.
 * refresh invalidates the current data source, and the LiveData then builds a fresh PagedList from
 * a new source. FollowAuthor flips an item's follow label in place.
 */
package com.cyvelio.njanyathrikan.Models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.Pagination.FollowingDataSourceFactory;

public class FollowingViewModel extends AndroidViewModel implements FollowingDataSourceFactory.OnAPIResponseListener {

    OnAPIResponseListener onAPIResponseListener;
    FollowingDataSourceFactory followingDataSourceFactory;
    /**
     * Static, so it holds the source LiveData of whichever instance was built last; each new
     * instance overwrites it.
     */
    public static LiveData<PageKeyedDataSource<Integer, FollowersDataProvider>> liveDataSource;
    public LiveData<PagedList<FollowersDataProvider>> itemPagedList;

    public FollowingViewModel(@NonNull Application application)
    {
        super(application);
        followingDataSourceFactory = new FollowingDataSourceFactory(application,this);
        liveDataSource = followingDataSourceFactory.getItemLiveDataSource();
        // Pages hold 10 items, and the next load starts when the list is within 2 items of the
        // loaded edge. With placeholders on, rows that have not loaded yet appear as nulls if the
        // source reports a total count.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(true)
                .setPrefetchDistance(2)
                .setPageSize(10).build();
        itemPagedList = (new LivePagedListBuilder(followingDataSourceFactory, config)).build();
    }

    public void FollowAuthor(TravelogueListDataProvider item)
    {
        // Any non-null value other than "follow" (for example "following") becomes "follow"; null
        // or "follow" becomes "following".
        if(item.getFollowing() != null && !item.getFollowing().equals("follow"))
        {
            item.setFollowing("follow");
        }
        else {
            item.setFollowing("following");
        }
    }

    public void SetListener(OnAPIResponseListener responseListener)
    {
        this.onAPIResponseListener = responseListener;
    }

    public void refresh()
    {
        // postValue only queues the null for the main thread, so getValue on the next line still
        // returns the current source. Invalidating that source makes the builder ask the factory
        // for a new one and reload from the first page. If no source exists yet, getValue is null
        // and invalidate throws NullPointerException.
        followingDataSourceFactory.getItemLiveDataSource().postValue(null);
        followingDataSourceFactory.getItemLiveDataSource().getValue().invalidate();

    }


    /**
     * SetListener must have been called before the factory responds, or this call on the null
     * field throws NullPointerException.
     */
    @Override
    public void onAPIResponseListener(String offset, int imageId, String title, String description, String postCount, String followerCount, String followingCount) {
            onAPIResponseListener.onAPIResponseListener(offset,imageId,title,description,postCount,followerCount,followingCount);
    }

    public interface OnAPIResponseListener
    {
        void onAPIResponseListener(String offset, int imageId, String title, String description, String postCount, String followerCount, String followingCount);
    }
}
