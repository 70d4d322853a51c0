/*
 * Creates AuthorPostsDataSource instances for the Paging library and passes their status calls on
 * to the listener given in its constructor. Each create() builds a new source with this factory as
 * its listener and posts it to itemLiveDataSource, so observers can reach the current source.
 * Because the factory stands between source and caller, a source that replaces an older one still
 * reports to the same outer listener.
 */
package com.cyvelio.njanyathrikan.Pagination;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;

public class AuthorPostsDataSourceFactory extends DataSource.Factory implements AuthorPostsDataSource.OnAPIResponseListener {

    /**
     * Holds the most recently created source; postValue, unlike setValue, may be called off the
     * main thread, where create may run.
     */
    private MutableLiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> itemLiveDataSource = new MutableLiveData<>();

    Context context;

    OnAPIResponseListener onAPIResponseListener;

    public AuthorPostsDataSourceFactory(Context context, OnAPIResponseListener onAPIResponseListener) {
        this.context = context;
        this.onAPIResponseListener = onAPIResponseListener;
    }

    @Override
    public DataSource<Integer, TravelogueListDataProvider> create() {
        // Passing this rather than the outer listener routes every report through the forwarding
        // method below.
        AuthorPostsDataSource authorPostsDataSource = new AuthorPostsDataSource(context,this);
        itemLiveDataSource.postValue(authorPostsDataSource);
        return authorPostsDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, TravelogueListDataProvider>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }
    /**
     * Forwards all nine arguments unchanged and in the same order to the constructor's listener.
     */
    @Override
    public void onAPIResponseListener(String offset, int imageId, String Title, String Description, String author_name, String author_place, String post_count, String follower_count, String following_count) {
        onAPIResponseListener.onAPIResponseListener(offset,imageId,Title,Description,author_name,author_place,post_count,follower_count,following_count);
    }
    /**
     * Same signature as AuthorPostsDataSource.OnAPIResponseListener, so each call passes through
     * without conversion.
     */
    public interface OnAPIResponseListener{
        void onAPIResponseListener(String offset, int imageId, String Title, String Description, String author_name, String author_place, String post_count, String follower_count, String following_count);
    }
}
