/*
 * Creates the posts data source for the paging library and acts as its listener, forwarding all
 * seven status values unchanged to the listener given in the constructor. Because create() passes
 * this factory rather than the outer listener, each replacement data source reports through the
 * same path. Each new source is also posted to itemLiveDataSource, so holders of that LiveData can
 * reach the current source.
 */
package com.cyvelio.njanyathrikan.Pagination;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;

public class MyPostsDataSourceFactory extends DataSource.Factory implements MyPostsDataSource.OnAPIResponseListener
{
    Context context;
    OnAPIResponseListener onAPIResponseListener;

    //declare liveData
    private MutableLiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> itemLiveDataSource = new MutableLiveData<>();

    //constructor
    public MyPostsDataSourceFactory(Context context, OnAPIResponseListener listener)
    {
        this.context = context;
        this.onAPIResponseListener = listener;
    }

    @Override
    public DataSource<Integer, TravelogueListDataProvider> create()
    {
        MyPostsDataSource itemDataSource = new MyPostsDataSource(context,this);
        // postValue may run on any thread; observers see the new source later on the main thread.
        itemLiveDataSource.postValue(itemDataSource);
        return itemDataSource;
    }



    public MutableLiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }

    public interface OnAPIResponseListener
    {
        void onAPIResponseListener(String offset, int img, String status, String msg, String postCount, String followerCount, String followingCount);
    }


    @Override
    public void onAPIResponseListener(String offset, int img, String status, String msg, String postCount, String followerCount, String followingCount)
    {
        // Pure pass-through: the values are forwarded in the same order without change.
        onAPIResponseListener.onAPIResponseListener(offset, img, status, msg, postCount, followerCount, followingCount);
    }

}
