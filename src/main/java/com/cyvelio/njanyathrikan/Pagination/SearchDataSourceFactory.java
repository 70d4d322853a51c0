/*
 * Builds search data sources for the paging library and relays their error reports. Each create()
 * makes a new SearchDataSource wired back to this factory, publishes it through a LiveData and
 * returns it. Every report the source sends is forwarded unchanged to the listener given at
 * construction.
 */
package com.cyvelio.njanyathrikan.Pagination;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;

public class SearchDataSourceFactory extends DataSource.Factory implements SearchDataSource.OnAPIResponseListener {
    OnAPIResponseListener onAPIResponseListener;

    Context context;
    private MutableLiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> itemLiveDataSource = new MutableLiveData<>();

    @Override
    public void onAPIResponseListener(String offset,int imageId, String Title, String Description) {
        // Forwards to the listener from the constructor; a null listener would throw here.
        onAPIResponseListener.onAPIResponseListener(offset,imageId,Title,Description);
    }

    public interface OnAPIResponseListener{
        void onAPIResponseListener(String offset,int imageId, String Title, String Description);
    }

    public SearchDataSourceFactory(Context context,OnAPIResponseListener onAPIResponseListener) {
        this.context = context;
        this.onAPIResponseListener = onAPIResponseListener;
    }

    @Override
    public DataSource<Integer, TravelogueListDataProvider> create() {
        SearchDataSource SearchDataSource = new SearchDataSource(context,this);
        // postValue delivers on the main thread later, so observers see the newest source only
        // after create() has returned.
        itemLiveDataSource.postValue(SearchDataSource);
        return SearchDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }
}
