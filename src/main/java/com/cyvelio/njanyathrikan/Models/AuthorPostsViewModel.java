/*
 * Provides a paged list of an author's posts built from AuthorPostsDataSourceFactory. It also lets
 * the UI toggle bookmark and like state on loaded items in memory. The view model registers itself
 * as the factory's response listener and forwards each response's header and count fields to the
 * listener the UI sets with SetListener. Refresh invalidates the current data source, which makes
 * the paged list rebuild from the factory.
 */
package com.cyvelio.njanyathrikan.Models;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.Pagination.AuthorPostsDataSourceFactory;

public class AuthorPostsViewModel extends AndroidViewModel implements AuthorPostsDataSourceFactory.OnAPIResponseListener {

    //dataSource
    AuthorPostsDataSourceFactory authorPostsDataSourceFactory;

    //live data source
    LiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> liveDataSource;

    //paged list
    public LiveData<PagedList<TravelogueListDataProvider>> itemPagedList;


    /**
     * Pages hold 10 items with placeholders on. With a prefetch distance of 2, the next page is
     * requested once items up to index 8 of a 10-item list are accessed.
     */
    public AuthorPostsViewModel (Application application) {
        super(application);

        //getting our data source factory
        authorPostsDataSourceFactory = new AuthorPostsDataSourceFactory(application,this);


        //getting the live data source from data source factory
         liveDataSource = authorPostsDataSourceFactory.getItemLiveDataSource();

        //Getting PagedList config

        PagedList.Config pagedListConfig =

                (new PagedList.Config.Builder()).setEnablePlaceholders(true)

                        .setPrefetchDistance(2)

                        .setPageSize(10).build();

        //Building the paged list
        itemPagedList = (new LivePagedListBuilder (authorPostsDataSourceFactory, pagedListConfig))

                .build();

    }


    /**
     * Only the in-memory item changes. A null or "0" value becomes "1"; any other value, such as
     * "1", becomes "0".
     */
    public void BookmarkPost( TravelogueListDataProvider travelogueListDataProvider){

        if(travelogueListDataProvider.getFavorite()!=null && !travelogueListDataProvider.getFavorite().equals("0")){
            travelogueListDataProvider.setFavorite("0");
        }
        else{
            travelogueListDataProvider.setFavorite("1");
        }
    }

    /**
     * Like state toggles the same way, and the count moves with it: liked "1" with likes "5"
     * becomes "0" and "4". Integer.parseInt throws NumberFormatException if the likes string is
     * null or not a number.
     */
    public void LikePost(TravelogueListDataProvider travelogueListDataProvider){

        if (travelogueListDataProvider.getLiked()!=null && !travelogueListDataProvider.getLiked().equals("0")){
            travelogueListDataProvider.setLiked("0");
            travelogueListDataProvider.setLikes(""+(Integer.parseInt(travelogueListDataProvider.getLikes())-1));

        }
        else
        {
            travelogueListDataProvider.setLiked("1");
            travelogueListDataProvider.setLikes(""+(Integer.parseInt( travelogueListDataProvider.getLikes())+1));
        }
    }

    AuthorPostsViewModel.OnAPIResponseListener onAPIResponseListener;
    /**
     * Must be called before the factory's first response, because onAPIResponseListener forwards
     * to this field without a null check.
     */
    public void SetListener(AuthorPostsViewModel.OnAPIResponseListener onAPIResponseListener){
        this.onAPIResponseListener=onAPIResponseListener;
    }


    /**
     * A data source must already exist, since getValue() is dereferenced directly. The swipe
     * spinner is turned off at once, before the new pages have loaded.
     */
    public void refresh(SwipeRefreshLayout swipeRefreshLayout) {
        authorPostsDataSourceFactory.getItemLiveDataSource().getValue().invalidate();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }



    public void Refresh() {
        authorPostsDataSourceFactory.getItemLiveDataSource().getValue().invalidate();
    }






    @Override
    public void onAPIResponseListener(String offset_given, int imageId, String Title, String Description, String author_name, String author_place, String post_count, String followers_count, String following_count) {
       // Relays the factory callback unchanged to the UI listener.
       onAPIResponseListener.onAPIResponseListener(offset_given,imageId,Title,Description,author_name,author_place,post_count,followers_count,following_count);
    }


    public interface OnAPIResponseListener{
        void onAPIResponseListener(String offset_given, int imageId, String Title, String Description, String author_name, String author_place, String post_count, String followers_count, String following_count);
    }




}
