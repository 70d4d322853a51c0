/*
 * Pages TravelogueListDataProvider posts from a MyPostsDataSourceFactory into itemPagedList and
 * relays the factory's responses, including post, follower and following counts, to the listener
 * set with SetListener. The constructor gives itself to the factory as its callback. BookmarkPost
 * and LikePost change an item's flags and like count in memory only. Both refresh variants
 * invalidate the current data source, which makes LivePagedListBuilder request a new source and
 * reload.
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
import com.cyvelio.njanyathrikan.Pagination.MyPostsDataSourceFactory;

public class MyPostsViewModel extends AndroidViewModel implements MyPostsDataSourceFactory.OnAPIResponseListener {


    MyPostsDataSourceFactory myPostsDataSourceFactory;
    LiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> liveDataSource;
    public LiveData<PagedList<TravelogueListDataProvider>> itemPagedList;
    OnAPIResponseListener onAPIResponseListener;



    public MyPostsViewModel(@NonNull Application application) {
        super(application);
        myPostsDataSourceFactory = new MyPostsDataSourceFactory(application,this);
        liveDataSource = myPostsDataSourceFactory.getItemLiveDataSource();

        // 10 items per page; loading continues when the list is within 2 items of the end. With
        // placeholders, unloaded slots show as nulls if a total count is known.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(true)
                .setPrefetchDistance(2)
                .setPageSize(10).build();
        itemPagedList = (new LivePagedListBuilder(myPostsDataSourceFactory, config)).build();
    }

    public void BookmarkPost(TravelogueListDataProvider item)
    {
        // Favorite is stored as a string: any non-null value other than "0" becomes "0", and null
        // or "0" becomes "1".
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
        // Like count example: liked "1" with likes "5" gives liked "0" and likes "4"; liked null
        // or "0" with likes "5" gives liked "1" and likes "6". A likes value that is not numeric
        // makes parseInt throw NumberFormatException.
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
        MutableLiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> liveDataSource = myPostsDataSourceFactory.getItemLiveDataSource();
        // Throws NullPointerException if the factory has not created a source yet. After
        // invalidating, the method stops the swipe spinner itself instead of waiting for the
        // reload to finish.
        liveDataSource.getValue().invalidate();
        if(refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    public void Refresh()
    {
        // Same invalidation as refresh, for callers that have no SwipeRefreshLayout.
        myPostsDataSourceFactory.getItemLiveDataSource().getValue().invalidate();
    }


    /**
     * Passes all seven values on unchanged; the listener must be set first, or the null field
     * throws.
     */
    @Override
    public void onAPIResponseListener(String offset, int imageId, String status, String msg, String postCount, String followerCount, String followingCount) {
            onAPIResponseListener.onAPIResponseListener(offset,imageId,status,msg,postCount,followerCount,followingCount);
    }

    public interface OnAPIResponseListener
    {
        void onAPIResponseListener(String offset, int imageId, String status, String msg, String postCount, String followerCount, String followingCount);
    }


}
