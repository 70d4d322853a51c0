/*
 * Supplies the paging library with travelogue data sources and relays their error reports. Each
 * create() builds a new TravelogueDataSource that reports back to this factory, publishes it in a
 * LiveData and returns it. Reports from the source pass through onAPIResponseListener to the
 * listener given at construction, with the offset, image id, title and description unchanged.
 */
package com.cyvelio.njanyathrikan.Pagination;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;

public class TravelogueDataSourceFactory extends DataSource.Factory implements TravelogueDataSource.OnAPIResponseListener {
    Context context;
    OnAPIResponseListener onAPIResponseListener;
    private MutableLiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> itemLiveDataSource = new MutableLiveData<>();

    @Override
    public void onAPIResponseListener(String offset, int imageId, String Title, String Description) {
        onAPIResponseListener.onAPIResponseListener(offset,imageId,Title,Description);
    }

    public interface OnAPIResponseListener{
        void onAPIResponseListener(String offset,int imageId,String Title,String Description);
    }

    public TravelogueDataSourceFactory(Context context,OnAPIResponseListener onAPIResponseListener) {
        this.context = context;
        this.onAPIResponseListener = onAPIResponseListener;
    }

    @Override
    public DataSource<Integer, TravelogueListDataProvider> create() {
        // A new instance is needed on each call, since the paging library cannot reuse a data
        // source once it has been invalidated.
        TravelogueDataSource TravelogueDataSource = new TravelogueDataSource(context,this);
        itemLiveDataSource.postValue(TravelogueDataSource);
        return TravelogueDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }
}
