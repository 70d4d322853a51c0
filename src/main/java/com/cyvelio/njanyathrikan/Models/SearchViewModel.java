/*
 * Pages TravelogueListDataProvider search results from a SearchDataSourceFactory into
 * itemPagedList, with 10-item pages and a prefetch distance of 2. The constructor registers itself
 * as the factory's callback, and each title/description response is passed to the listener stored
 * by SetListener. BookmarkPost, LikePost, UpdateCommentCount and FollowAuthor change fields of an
 * item in place. refresh invalidates the current source so that the builder obtains a new one from
 * the factory and reloads.
 */
package com.cyvelio.njanyathrikan.Models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.Pagination.SearchDataSourceFactory;

import java.util.Objects;

public class SearchViewModel extends AndroidViewModel implements SearchDataSourceFactory.OnAPIResponseListener {

    SearchDataSourceFactory searchDataSourceFactory;
    /**
     * Static: shared by all instances and overwritten by the latest constructor.
     */
    public static LiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> liveDataSource;
    public LiveData<PagedList<TravelogueListDataProvider>> itemPagedList;
    OnAPIResponseListener onAPIResponseListener;


    public SearchViewModel(@NonNull Application application) {
        super(application);
        searchDataSourceFactory = new SearchDataSourceFactory(application,this);
        liveDataSource = searchDataSourceFactory.getItemLiveDataSource();
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(true)
                .setPrefetchDistance(2)
                .setPageSize(10).build();
        itemPagedList = (new LivePagedListBuilder(searchDataSourceFactory, config)).build();
    }

    public void BookmarkPost(TravelogueListDataProvider item)
    {
        // Null or "0" becomes "1"; any other value becomes "0".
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
        // Example: liked "1" and likes "3" give liked "0" and likes "2"; a null liked value counts
        // as not liked, so it becomes "1" and likes goes from "3" to "4". Likes that are not
        // numeric throw NumberFormatException.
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

    public void UpdateCommentCount(TravelogueListDataProvider item,String method)
    {
        // Only the exact string "add" increments, for example "3" to "4"; any other method string
        // decrements, and a null method throws NullPointerException.
        if(method.equals("add"))
            item.setComment_count(Integer.toString(Integer.parseInt(item.getComment_count()) + 1));
        else
            item.setComment_count(Integer.toString(Integer.parseInt(item.getComment_count()) - 1));
    }

    public void FollowAuthor(TravelogueListDataProvider item)
    {
        // "following" or any other non-null value other than "follow" becomes "follow"; null or
        // "follow" becomes "following".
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
        // Because postValue is applied later on the main thread, getValue below still returns the
        // current source.
        searchDataSourceFactory.getItemLiveDataSource().postValue(null);
        try {
            // If no source exists yet, requireNonNull throws; the catch prints the trace, so
            // refresh then does nothing instead of crashing.
            Objects.requireNonNull(searchDataSourceFactory.getItemLiveDataSource().getValue()).invalidate();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Requires SetListener to have been called; otherwise the forward throws NullPointerException.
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
