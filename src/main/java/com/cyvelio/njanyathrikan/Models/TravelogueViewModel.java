/*
 * Pages TravelogueListDataProvider posts from a TravelogueDataSourceFactory into itemPagedList and
 * passes the factory's title/description responses to the listener given to SetListener. The
 * constructor registers this view model as the factory's callback, so the listener has to be set
 * before the first load answers. BookmarkPost and LikePost change an item's flags and like count
 * in memory. refresh invalidates the current data source, which makes the builder create a new
 * source and reload, and then it turns off the swipe spinner.
 */
package com.cyvelio.njanyathrikan.Models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.Pagination.TravelogueDataSourceFactory;

public class TravelogueViewModel extends AndroidViewModel implements TravelogueDataSourceFactory.OnAPIResponseListener {

    TravelogueDataSourceFactory travelogueDataSourceFactory;
    LiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> liveDataSource;
    public LiveData<PagedList<TravelogueListDataProvider>> itemPagedList;
    OnAPIResponseListener onAPIResponseListener;

    public TravelogueViewModel(@NonNull Application application)
    {

        super(application);
        travelogueDataSourceFactory = new TravelogueDataSourceFactory(application,this);
        liveDataSource = travelogueDataSourceFactory.getItemLiveDataSource();

        // Pages of 10 items; the next page is requested when the list is within 2 items of the
        // loaded end. Placeholders fill unloaded slots with nulls if a total count is reported.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(true)
                .setPrefetchDistance(2)
                .setPageSize(10).build();
        itemPagedList = (new LivePagedListBuilder(travelogueDataSourceFactory, config)).build();
    }

    public void BookmarkPost(TravelogueListDataProvider item)
    {
        // Favorite is a string flag: null or "0" becomes "1"; any other value becomes "0".
        if(item.getFavorite() != null && !item.getFavorite().equals("0"))
        {
            item.setFavorite("0");
        }
        else {
            item.setFavorite("1");
        }
    }

    public void LikePost(TravelogueListDataProvider item)
    {
        // Example: liked "1" and likes "10" give liked "0" and likes "9"; liked "0" and likes "10"
        // give liked "1" and likes "11". Non-numeric likes throw NumberFormatException.
        if(item.getLiked() != null && !item.getLiked().equals("0"))
        {
            item.setLiked("0");
            int previous = Integer.parseInt(item.getLikes());
            item.setLikes(Integer.toString(previous-1));
        }
        else {
            item.setLiked("1");
            int previous = Integer.parseInt(item.getLikes());
            item.setLikes(Integer.toString(previous+1));
        }
    }

    public void SetListener(OnAPIResponseListener responseListener)
    {
        this.onAPIResponseListener = responseListener;
    }

    public void refresh(SwipeRefreshLayout refreshLayout)
    {
        MutableLiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> liveDataSource = travelogueDataSourceFactory.getItemLiveDataSource();
        // getValue is null until the factory has produced a source, and invalidate then throws
        // NullPointerException.
        liveDataSource.getValue().invalidate();

        // The spinner is cleared right after invalidation, before the new pages arrive.
        if(refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    /**
     * Forwards the response to the registered listener, and throws if none has been set.
     */
    @Override
    public void onAPIResponseListener(String offset, int imageId, String title, String description) {
        onAPIResponseListener.onAPIResponseListener(offset,imageId,title,description);
    }

    public interface OnAPIResponseListener
    {
        void onAPIResponseListener(String offset, int imageId, String title, String description);
    }
}
