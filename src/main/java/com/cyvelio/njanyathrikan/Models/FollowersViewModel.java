/*
 * Provides a paged list of followers from FollowersDataSourceFactory and lets the UI toggle each
 * loaded follower's follow state in memory. This view model is the factory's response listener. It
 * forwards each response to the listener set through SetListener.
 */
package com.cyvelio.njanyathrikan.Models;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;
import com.cyvelio.njanyathrikan.Pagination.FollowersDataSourceFactory;

public class FollowersViewModel extends AndroidViewModel implements FollowersDataSourceFactory.OnAPIResponseListener {

    //dataSource
    FollowersDataSourceFactory followersDataSourceFactory;

    //live data source
    public static LiveData<PageKeyedDataSource<Integer, FollowersDataProvider>> liveDataSource;

    //paged list
    public LiveData<PagedList<FollowersDataProvider>> itemPagedList;


    /**
     * Uses pages of 10 with placeholders on and a prefetch distance of 2. The static
     * liveDataSource is overwritten by every new instance, so it always points at the most
     * recently created model's source.
     */
    public FollowersViewModel(Application application) {
        super(application);

        //getting our data source factory
        followersDataSourceFactory = new FollowersDataSourceFactory(application,this);

        //getting the live data source from data source factory
        liveDataSource = followersDataSourceFactory.getItemLiveDataSource();


        //Getting PagedList config
        PagedList.Config pagedListConfig =
                (new PagedList.Config.Builder()).setEnablePlaceholders(true)
                        .setPrefetchDistance(2)
                        .setPageSize(10).build();

        //Building the paged list
        itemPagedList = (new LivePagedListBuilder(followersDataSourceFactory, pagedListConfig))
                .build();

    }

    /**
     * A null or "follow" value becomes "following"; any other value, such as "following", becomes
     * "follow".
     */
    public void FollowAuthor(FollowersDataProvider followersDataProvider){
        if(followersDataProvider.getFollowing()!=null && !followersDataProvider.getFollowing().equals("follow")){
            followersDataProvider.setFollowing("follow");
        }
        else{
            followersDataProvider.setFollowing("following");
        }
    }

    FollowersViewModel.OnAPIResponseListener onAPIResponseListener;
    /**
     * Must be set before the first page response arrives, because the forwarding method does not
     * check it for null.
     */
    public void SetListener(FollowersViewModel.OnAPIResponseListener onAPIResponseListener){
        this.onAPIResponseListener=onAPIResponseListener;
    }


    /**
     * postValue only schedules the null for the main thread, so getValue() on the next line still
     * returns the current data source. Invalidating that source makes the paged list rebuild from
     * the factory. The call throws if no source has been created yet.
     */
    public void refresh() {
        followersDataSourceFactory.getItemLiveDataSource().postValue(null);
        followersDataSourceFactory.getItemLiveDataSource().getValue().invalidate();
    }


    @Override
    public void onAPIResponseListener(String offset_given, int imageId, String Title, String Description, String post_count, String followers_count, String following_count) {
        // Relays the factory callback unchanged to the UI listener.
        onAPIResponseListener.onAPIResponseListener(offset_given,imageId,Title,Description,post_count,followers_count,following_count);
    }


    /**
     * Implemented by the UI to receive the offset, image id and header and count texts from each
     * page response.
     */
    public interface OnAPIResponseListener{
        void onAPIResponseListener(String offset_given, int imageId, String Title, String Description, String post_count, String followers_count, String following_count);
    }

}
