/*
 * Shows the user's followers as a paged list and opens a chat screen when one is tapped.
 * onViewCreated binds the views and gets a ContactsViewModel scoped to this fragment. It also sets
 * up a vertical RecyclerView with a ContactsListAdapter, registers this fragment as the view
 * model's result listener, and submits each new paged list to the adapter. The progress bar stays
 * up until a non-empty list arrives or the listener reports. Error reports fill the image and text
 * of the empty-state container. Item clicks and follow-button clicks both record the position and
 * start FirebaseChatActivity with the same extras.
 */
package com.cyvelio.njanyathrikan.Chat;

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

import com.cyvelio.njanyathrikan.Chat.Contacts.ContactsListAdapter;
import com.cyvelio.njanyathrikan.Chat.Contacts.ContactsViewModel;
import com.cyvelio.njanyathrikan.Chat.FirebaseChat.FirebaseChatActivity;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

public class MessageListFragment extends Fragment implements ContactsViewModel.OnAPIResponseListener, ContactsListAdapter.OnLoadingFinishedListener, ContactsListAdapter.OnRecyclerItemClickListener, ContactsListAdapter.OnFollowButtonClickListener {

    RecyclerView following_recycler;
    AppPref appPref;
    LinearLayout no_itm_container;
    ProgressBar following_progress;
    ImageView error_img;
    TextView error_txt;
    private APIService mAPIService;
    ContactsViewModel contactsViewModel;
    ContactsListAdapter adapter;
    /**
     * Position of the last clicked item, read back in onActivityResult to update that row.
     */
    int itm_position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Starts hidden; only a report whose title is not "success" shows it.
        no_itm_container.setVisibility(View.GONE);

        appPref = new AppPref(getActivity());
        mAPIService = ApiUtils.getAPIService();

        // Scoping to this fragment keeps the same view model and paged list across configuration
        // changes while the fragment lives.
        contactsViewModel = new ViewModelProvider(this).get(ContactsViewModel.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        following_recycler.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to its items do not change its own size.
        following_recycler.setHasFixedSize(true);

        //Creating our Adapter
        adapter = new ContactsListAdapter(getActivity(), this, this, this, "followers");

        //adding the adapter to recyclerview
        following_recycler.setAdapter(adapter);

        contactsViewModel.SetListener(this::onAPIResponseListener);
        // Tied to the view lifecycle, so it stops when the view is destroyed and is added again in
        // the next onViewCreated. An empty list leaves the progress bar and container unchanged
        // for the listener to settle.
        contactsViewModel.itemPagedList.observe(getViewLifecycleOwner(), followersDataProviders -> {
            adapter.submitList(followersDataProviders);
            if (followersDataProviders.size() > 0) {
                following_progress.setVisibility(View.GONE);
                no_itm_container.setVisibility(View.GONE);
            }
        });

        following_recycler.setAdapter(adapter);
        // With no item animator, notifyItemChanged redraws a row in place without a change
        // animation.
        following_recycler.setItemAnimator(null);
    }

    /**
     * A title of "success" means data arrived. Any other title is the message to show, and imageId is
     * the drawable id for it.
     */
    @Override
    public void onAPIResponseListener(String offset, int imageId, String Title, String Description, String post_count, String followers_count, String following_count) {
        // Hidden on every report, whether success or error.
        following_progress.setVisibility(View.GONE);
        if (Title.equals("success")) {
            no_itm_container.setVisibility(View.GONE);
        } else {
            // Only the title and drawable are displayed; the description, offset and counts are
            // not used here.
            error_txt.setText(Title);
            error_img.setImageResource(imageId);

            no_itm_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingFinishedListener() {
    }

    @Override
    public void onRecyclerItemClickListener(FollowersDataProvider followersDataProvider, ImageView icon_img, int position) {
        itm_position = position;
        Intent intent = new Intent(getActivity(), FirebaseChatActivity.class);
        // Extras for the chat screen: the follower's id, name and picture, plus the current user's
        // id from AppPref as author_id.
        intent.putExtra("follower_id", followersDataProvider.getFollowerId());
        intent.putExtra("name", followersDataProvider.getName());
        intent.putExtra("author_id", appPref.GetUId());
        intent.putExtra("dp", followersDataProvider.getDp());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 with RESULT_OK may carry a "follow_status" extra. It is written into the
        // item at the last clicked position, and that row is rebound.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                String followStatus = data.getStringExtra("follow_status");
                if (followStatus != null) {
                    contactsViewModel.itemPagedList.getValue().get(itm_position).setFollowing(followStatus);
                    adapter.notifyItemChanged(itm_position);//for changing the following button
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result only shows a short error toast.
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void OnFollowButtonClickListener(FollowersDataProvider followersDataProvider, int position) {
        // Works like an item click, recording the position and opening the chat screen with the
        // same four extras.
        itm_position = position;
        Intent intent = new Intent(getActivity(), FirebaseChatActivity.class);
        intent.putExtra("follower_id", followersDataProvider.getFollowerId());
        intent.putExtra("name", followersDataProvider.getName());
        intent.putExtra("author_id", appPref.GetUId());
        intent.putExtra("dp", followersDataProvider.getDp());
        startActivity(intent);
    }
}
