/*
 * Builds the likers paging data source and relays each source's status reports to the listener
 * given in the constructor. Each create() call makes a new LikersDataSource wired back to this
 * factory, posts it to a LiveData and returns it. Status callbacks are forwarded unchanged, so the
 * caller's listener stays attached when the source is replaced.
 */
package com.cyvelio.njanyathrikan.Pagination;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;

public class LikersDataSourceFactory extends DataSource.Factory implements LikersDataSource.OnAPIResponseListener
{
    Context context;
    OnAPIResponseListener onAPIResponseListener;

    //declare liveData
    private MutableLiveData<PageKeyedDataSource<Integer, FollowersDataProvider>> itemLiveDataSource = new MutableLiveData<>();

    //constructor
    public LikersDataSourceFactory(Context context, LikersDataSourceFactory.OnAPIResponseListener listener)
    {
        this.context = context;
        this.onAPIResponseListener = listener;
    }

    @Override
    public DataSource<Integer, FollowersDataProvider> create()
    {
        LikersDataSource itemDataSource = new LikersDataSource(context,this);
        // postValue may be called from any thread, but the value reaches observers later on the
        // main thread.
        itemLiveDataSource.postValue(itemDataSource);
        return itemDataSource;    }



    public MutableLiveData<PageKeyedDataSource<Integer, FollowersDataProvider>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }

    public interface OnAPIResponseListener
    {
        void onAPIResponseListener(String offset, int img, String status, String msg);
    }


    @Override
    public void onAPIResponseListener(String offset, int img, String status, String msg)
    {
        onAPIResponseListener.onAPIResponseListener(offset, img, status, msg);
    }
}
