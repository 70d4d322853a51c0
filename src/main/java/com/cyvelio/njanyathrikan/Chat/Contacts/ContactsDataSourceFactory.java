/*
 * Builds ContactsDataSource instances for the Paging library and sits between them and the
 * screen's listener. Each create() makes a fresh data source with this factory as its listener. It
 * posts that source to a LiveData so observers can reach the current source. Every result a source
 * reports is passed on unchanged to the listener given to the constructor.
 */
package com.cyvelio.njanyathrikan.Chat.Contacts;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;

public class ContactsDataSourceFactory extends DataSource.Factory implements ContactsDataSource.OnAPIResponseListener {
    Context context;

    //creating the mutable live data
    private MutableLiveData<PageKeyedDataSource<Integer, FollowersDataProvider>> itemLiveDataSource = new MutableLiveData<>();

    /**
     * Same parameters as the data source's listener; the factory implements that one and calls
     * this one.
     */
    public interface OnAPIResponseListener {
        void onAPIResponseListener(String offset, int imageId, String Title, String Description, String post_count, String followers_count, String following_count);
    }
    OnAPIResponseListener onAPIResponseListener;

    public ContactsDataSourceFactory(Context context, OnAPIResponseListener onAPIResponseListener) {
        this.context = context;
        this.onAPIResponseListener = onAPIResponseListener;
    }

    /**
     * postValue hands the value to the main thread later, so observers may see the new source only
     * after create has returned it.
     */
    @NonNull
    @Override
    public DataSource<Integer, FollowersDataProvider> create() {
        //getting our data source object
        ContactsDataSource itemDataSource = new ContactsDataSource(context, this);

        //posting the datasource to get the values
        itemLiveDataSource.postValue(itemDataSource);

        //returning the datasource
        return itemDataSource;
    }

    //getter for itemlivedatasource
    public MutableLiveData<PageKeyedDataSource<Integer, FollowersDataProvider>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }

    @Override
    public void onAPIResponseListener(String offset, int imageId, String Title, String Description, String post_count, String followers_count, String following_count) {
        // The constructor's listener must be non-null, since every report from any source created
        // here passes through this call.
        onAPIResponseListener.onAPIResponseListener(offset, imageId, Title, Description, post_count, followers_count, following_count);
    }
}
