/*
 * Holds the paged contact list for the screen and passes data source responses on to the screen.
 * The constructor builds a ContactsDataSourceFactory with itself as the response listener, then
 * wraps the factory in a LivePagedListBuilder that loads pages of 10 with placeholders enabled.
 * The factory's callbacks arrive here and are forwarded to the listener set by SetListener, which
 * must be set before the first response. The view model also offers refresh and a follow state
 * toggle.
 */
package com.cyvelio.njanyathrikan.Chat.Contacts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;

public class ContactsViewModel extends AndroidViewModel implements ContactsDataSourceFactory.OnAPIResponseListener {
    //creating the ContactsViewModel to bind the DataSource with the paged list
    //LiveData holding the reference to the list of items that we will get from the DataSource.
    public LiveData<PagedList<FollowersDataProvider>> itemPagedList ;
    /**
     * Static, so it is shared by every instance and replaced each time a new view model is
     * constructed.
     */
    public static LiveData<PageKeyedDataSource<Integer, FollowersDataProvider>> liveDataSource ;
    ContactsDataSourceFactory contactsDataSourceFactory;

    OnAPIResponseListener onAPIResponseListener;

    public ContactsViewModel(Application application) {

        super(application);

        //Initializing our ContactsDataSourceFactory class.
        contactsDataSourceFactory = new ContactsDataSourceFactory(application,this);

        liveDataSource = contactsDataSourceFactory.getItemLiveDataSource();

        //Getting PagedList config.
        PagedList.Config pagedListConfig = (new PagedList.Config.Builder())
                .setEnablePlaceholders(true)
                .setPrefetchDistance(2)
                .setPageSize(10).build();

        //Building the LiveData PagedList.
        itemPagedList = (new LivePagedListBuilder(contactsDataSourceFactory, pagedListConfig)).build();
    }

    /**
     * Toggles the item's state: null or "follow" becomes "following", and any other value,
     * including "following", becomes "follow".
     */
    public void FollowAuthor(FollowersDataProvider item) {
        if (item.getFollowing() == null || item.getFollowing().equals("follow")){
            item.setFollowing("following");
        }else {
            item.setFollowing("follow");
        }
    }

    public void SetListener(OnAPIResponseListener onAPIResponseListener){
        this.onAPIResponseListener = onAPIResponseListener;
    }

    /**
     * Invalidating the current data source makes the LivePagedListBuilder ask the factory for a
     * new one and publish a fresh list from the first page.
     */
    public void refresh() {
        contactsDataSourceFactory.getItemLiveDataSource().postValue(null);
        contactsDataSourceFactory.getItemLiveDataSource().getValue().invalidate();
    }

    @Override
    public void onAPIResponseListener(String offset, int imageId, String Title, String Description, String post_count, String followers_count, String following_count) {
        onAPIResponseListener.onAPIResponseListener(offset,imageId,Title,Description,post_count, followers_count, following_count);
    }

    public interface OnAPIResponseListener {
        void onAPIResponseListener(String offset, int imageId, String Title, String Description, String post_count, String followers_count, String following_count);
    }
}
