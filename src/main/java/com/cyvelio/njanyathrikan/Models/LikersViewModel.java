/*
 * Pages FollowersDataProvider items from a LikersDataSourceFactory into itemPagedList, using
 * 10-item pages with a prefetch distance of 2. The constructor registers itself as the factory's
 * callback, and each status response is relayed to the listener stored by SetListener. refresh
 * invalidates the live data source so that the builder creates a new one and reloads. FollowAuthor
 * flips an item's follow label.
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
import com.cyvelio.njanyathrikan.Pagination.LikersDataSourceFactory;

public class LikersViewModel extends AndroidViewModel implements LikersDataSourceFactory.OnAPIResponseListener {


    OnAPIResponseListener onAPIResponseListener;
    LikersDataSourceFactory likersDataSourceFactory;
    /**
     * Static field shared by all instances and replaced each time one is constructed.
     */
    public static LiveData<PageKeyedDataSource<Integer, FollowersDataProvider>> liveDataSource;
    public LiveData<PagedList<FollowersDataProvider>> itemPagedList;

    public LikersViewModel(@NonNull Application application)
    {
        super(application);
        likersDataSourceFactory = new LikersDataSourceFactory(application,this);
        liveDataSource = likersDataSourceFactory.getItemLiveDataSource();
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(true)
                .setPrefetchDistance(2)
                .setPageSize(10).build();
        itemPagedList = (new LivePagedListBuilder(likersDataSourceFactory, config)).build();
    }

    public void FollowAuthor(FollowersDataProvider item)
    {
        // Null or "follow" becomes "following"; any other value becomes "follow".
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
        // The queued null has not been applied yet, so getValue still returns the current source,
        // and invalidating it triggers a reload through the factory.
        likersDataSourceFactory.getItemLiveDataSource().postValue(null);
        likersDataSourceFactory.getItemLiveDataSource().getValue().invalidate();
    }

    /**
     * The listener must be registered before the first response arrives, otherwise the forward
     * throws NullPointerException.
     */
    @Override
    public void onAPIResponseListener(String offset, int imageId, String status, String msg) {
        onAPIResponseListener.onAPIResponseListener(offset,imageId,status,msg);
    }


    public interface OnAPIResponseListener
    {
        void onAPIResponseListener(String offset, int imageId,  String status, String msg);
    }

}
