/*
 * Shows the user's contacts as a paged, scrolling list and opens a chat screen for the chosen
 * contact. ContactsViewModel supplies the pages through LiveData, and the fragment passes each new
 * list to ContactsListAdapter. The fragment registers itself with the view model for API results,
 * which decide whether the progress bar or an error panel with image and text is shown. Tapping a
 * row or its follow button records the row position and starts FirebaseChatActivity with the
 * contact's id, name and picture plus the current user's id.
 */
package com.cyvelio.njanyathrikan.Chat.Contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Chat.FirebaseChat.FirebaseChatActivity;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

public class ContactsFragment extends Fragment implements ContactsViewModel.OnAPIResponseListener, ContactsListAdapter.OnLoadingFinishedListener, ContactsListAdapter.OnRecyclerItemClickListener, ContactsListAdapter.OnFollowButtonClickListener {

    private APIService mAPIService;

    RecyclerView following_recycler;
    ProgressBar following_progress;
    LinearLayout no_itm_container;
    ImageView error_img;
    TextView error_txt;

    AppPref appPref;

    ContactsListAdapter adapter;
    /**
     * Position of the last tapped row, set by both click handlers and read back in
     * onActivityResult to update that same row.
     */
    int itm_position;
    ContactsViewModel contactsViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        following_recycler = view.findViewById(R.id.following_recycler);
        following_progress = view.findViewById(R.id.following_progress);
        no_itm_container = view.findViewById(R.id.no_itm_container);
        error_img = view.findViewById(R.id.error_img);
        error_txt = view.findViewById(R.id.error_txt);

        // The error panel starts hidden and is only shown when an API response reports something
        // other than success.
        no_itm_container.setVisibility(View.GONE);

        appPref=new AppPref(getActivity());

        mAPIService = ApiUtils.getAPIService();
        //Obtain the ViewModel reference.
        contactsViewModel = new ViewModelProvider(this).get(ContactsViewModel.class);

        LinearLayoutManager iLinearLayoutManager = new LinearLayoutManager(getActivity());
        iLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        iLinearLayoutManager.setAutoMeasureEnabled(true);
        following_recycler.setLayoutManager(iLinearLayoutManager);
        following_recycler.setHasFixedSize(true);

        //RecyclerView Adapter.
        adapter = new ContactsListAdapter(getActivity(),this,this,this,"followers");
        following_recycler.setAdapter(adapter);

        // The view model forwards data source responses to whatever listener is set here, so it is
        // set again on every view creation to point at the current fragment.
        contactsViewModel.SetListener(this);

        // Tied to the view lifecycle so updates stop when the view is destroyed while the fragment
        // itself lives on.
        contactsViewModel.itemPagedList.observe(getViewLifecycleOwner(), arrayList -> {
            adapter.submitList(arrayList);
            // An empty list leaves the progress bar visible; in that case only
            // onAPIResponseListener hides it.
            if (arrayList.size()>0){
                following_progress.setVisibility(View.GONE);
                no_itm_container.setVisibility(View.GONE);
            }
        });

        // Set the adapter
        following_recycler.setAdapter(adapter);
        // With no item animator, notifyItemChanged redraws the row at once instead of cross-fading
        // old and new content.
        following_recycler.setItemAnimator(null);
    }


    /**
     * A Title of exactly "success" counts as success. Any other Title is shown as the error text,
     * and imageId is used as a drawable resource id. Title must not be null.
     */
    @Override
    public void onAPIResponseListener(String offset, int imageId, String Title, String Description, String post_count, String followers_count, String following_count) {

        // The request is finished whatever its outcome, so the spinner goes away before the title
        // is checked.
        following_progress.setVisibility(View.GONE);

        if (Title.equals("success")){
            no_itm_container.setVisibility(View.GONE);
        }else {
            error_txt.setText(Title);
            error_img.setImageResource(imageId);
            no_itm_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecyclerItemClickListener(FollowersDataProvider followersDataProvider, ImageView imageView, int position) {
        // Stored before leaving the screen so a returned follow status can be applied to this row.
        itm_position=position;
        Intent intent = new Intent(getActivity(), FirebaseChatActivity.class);
        intent.putExtra("follower_id",followersDataProvider.getFollowerId());
        intent.putExtra("name", followersDataProvider.getName());
        // The current user's id comes from AppPref rather than from the list item.
        intent.putExtra("author_id",appPref.GetUId());
        intent.putExtra("dp", followersDataProvider.getDp());
        startActivity(intent);
    }

    /**
     * For request code 101 with RESULT_OK, a non-null follow_status extra replaces the following
     * state of the item at itm_position and that row is rebound; RESULT_CANCELED only shows a
     * short toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 101) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                String follow_status=data.getStringExtra("follow_status");
                if (follow_status!=null){
                    // Changes the item object held inside the current PagedList, so
                    // notifyItemChanged must follow for the row to show the new state.
                    contactsViewModel.itemPagedList.getValue().get(itm_position).setFollowing(follow_status);
                    adapter.notifyItemChanged(itm_position);
                }

            }else if (resultCode==Activity.RESULT_CANCELED){
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLoadingFinishedListener() {

    }

    /**
     * Does exactly what a row tap does: remembers the position and opens the chat screen for that
     * contact.
     */
    @Override
    public void OnFollowButtonClickListener(FollowersDataProvider followersDataProvider, int position) {
        itm_position=position;
        Intent intent = new Intent(getActivity(), FirebaseChatActivity.class);
        intent.putExtra("follower_id",followersDataProvider.getFollowerId());
        intent.putExtra("name", followersDataProvider.getName());
        intent.putExtra("author_id",appPref.GetUId());
        intent.putExtra("dp", followersDataProvider.getDp());
        startActivity(intent);
    }
}
