/*
 * Creates the paging sources for the following list and publishes each one through LiveData, so
 * holders of the factory can observe which source is current. The factory acts as each source's
 * listener and forwards every seven-argument outcome, in order, to the listener supplied by its
 * caller.
 */
package com.cyvelio.njanyathrikan.Pagination;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;

public class FollowingDataSourceFactory extends DataSource.Factory implements FollowingDataSource.OnAPIResponseListener{
    /**
     * Holds the newest source from create(). postValue is safe to call from a background thread,
     * and observers receive only the latest value posted.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, FollowersDataProvider>> itemLiveDataSource = new MutableLiveData<>();
    Context context;
    OnAPIResponseListener onAPIResponseListener;

    public FollowingDataSourceFactory(Context context, OnAPIResponseListener onAPIResponseListener) {
        this.context = context;
        this.onAPIResponseListener = onAPIResponseListener;
    }

    @Override
    public DataSource<Integer, FollowersDataProvider> create() {
        // A new FollowingDataSource per call, wired to this factory, so replacement sources report
        // through the same outer listener as the first one.
        FollowingDataSource itemDataSource = new FollowingDataSource(context, this);
        itemLiveDataSource.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, FollowersDataProvider>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }
    @Override
    public void onAPIResponseListener(String offset, int imageId, String Title, String Description, String post_count, String followers_count, String following_count) {
        onAPIResponseListener.onAPIResponseListener(offset, imageId, Title, Description, post_count, followers_count, following_count);
    }

    public interface OnAPIResponseListener{
        void onAPIResponseListener(String offset, int imageId, String Title, String Description, String post_count, String followers_count, String following_count);
    }
}
