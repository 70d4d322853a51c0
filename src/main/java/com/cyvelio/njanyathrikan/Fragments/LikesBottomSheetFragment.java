/*
 * Shows, in a bottom sheet, the paged list of users who liked a post, with a follow button on each
 * row. LikersViewModel loads the pages. Its itemPagedList feeds the adapter, and it reports the
 * outcome of each load back through onAPIResponseListener, which hides the spinner and shows an
 * error image and text on failure. Tapping a row opens that user's profile. Tapping follow first
 * tells the view model, then sends the follow request, signed with a SHA-256 hash, to the server.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.AuthorProfileActivity;
import com.cyvelio.njanyathrikan.Adapters.FollowersListAdapter;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;
import com.cyvelio.njanyathrikan.Models.LikersViewModel;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the users who liked the post open in Article (Article.article_id), with a follow button
 * on each row.
 */
public class LikesBottomSheetFragment extends BottomSheetDialogFragment implements LikersViewModel.OnAPIResponseListener, FollowersListAdapter.OnLoadingFinishedListener, FollowersListAdapter.OnRecyclerItemClickListener, FollowersListAdapter.OnFollowButtonClickListener {
    RecyclerView likers_recycler;
    LikersViewModel likersViewModel;
    FollowersListAdapter adapter;
    ProgressBar likers_progress;
    LinearLayout no_itm_container;
    AppPref appPref;
    Toolbar toolbar;
    ImageView error_img;
    TextView error_txt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the followers screen layout, so the view ids below carry the names
        // "following_recycler" and "following_progress".
        return inflater.inflate(R.layout.fragment_followers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Likes");
        toolbar.setNavigationIcon(R.drawable.round_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> dismiss());
        likers_recycler = view.findViewById(R.id.following_recycler);
        likers_progress = view.findViewById(R.id.following_progress);
        no_itm_container = view.findViewById(R.id.no_itm_container);
        error_img = view.findViewById(R.id.error_img);
        error_txt = view.findViewById(R.id.error_txt);
        // The empty or error panel stays hidden until a load reports something other than success.
        no_itm_container.setVisibility(View.GONE);
        appPref = new AppPref(getActivity());

        // Scoped to this fragment, so the loaded likers last as long as the sheet does.
        likersViewModel = new ViewModelProvider(LikesBottomSheetFragment.this).get(LikersViewModel.class);
        likers_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FollowersListAdapter(getActivity(), this, this, this, "likers");
        likers_recycler.setAdapter(adapter);
        // The listener is set before observing, so a load's result has somewhere to go from the
        // start.
        likersViewModel.SetListener(this);
        likersViewModel.itemPagedList.observe(getViewLifecycleOwner(), likersPagedList -> {
            adapter.submitList(likersPagedList);
            // An empty page list leaves the spinner up; only onAPIResponseListener hides it in
            // that case.
            if (likersPagedList.size() > 0) {
                likers_progress.setVisibility(View.GONE);
                no_itm_container.setVisibility(View.GONE);
            }
        });
        // With no item animator, rows change in place without animation when the list updates.
        likers_recycler.setItemAnimator(null);
    }

    @Override
    public void onLoadingFinishedListener() {
    }

    @Override
    public void onAPIResponseListener(String offset, int imgResource, String title, String desc) {
        likers_progress.setVisibility(View.GONE);
        // "success" is the title that counts as a good load. Any other title is shown as the error
        // text, next to the image the view model chose.
        if (title.equals("success")) {
            no_itm_container.setVisibility(View.GONE);
        } else {
            error_txt.setText(title);
            error_img.setImageResource(imgResource);
            no_itm_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecyclerItemClickListener(FollowersDataProvider data, ImageView mProfileImg, int position) {
        // The profile screen gets the row's data as extras. "following" passes the follow state as
        // the row shows it.
        Intent intent = new Intent(getActivity(), AuthorProfileActivity.class);
        intent.putExtra("uid", data.getFollowerId());
        intent.putExtra("name", data.getName());
        intent.putExtra("place", data.getPlace());
        intent.putExtra("dp", data.getDp());
        intent.putExtra("following", data.getFollowing());
        startActivity(intent);
    }

    @Override
    public void OnFollowButtonClickListener(FollowersDataProvider data, int position) {
        // Being logged in means the stored user id is neither null nor empty. Without it, the user
        // only sees a toast.
        if (appPref.GetUId() != null && !appPref.GetUId().equals("")) {
            likersViewModel.FollowAuthor(data);
            // request signature: SHA-256 of follower id, salt and user id
            ApiUtils.getAPIService().followAuthor(data.getFollowerId(), appPref.GetUId(), SHA256(data.getFollowerId() + "SALT_PLACEHOLDER" + appPref.GetUId())).enqueue(new Callback<TravelogueStatusDataProvider>() {
                @Override
                public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {
                    // Only logs the reply; the row's state is left as the view model set it.
                    if (response.body() != null) {
                        Log.i("TAG", "post submitted to API." + response.body().toString());
                    }
                }

                @Override
                public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {
                    // The reply can arrive after the sheet has closed. With no activity there is
                    // nothing to show a toast on, so it returns early.
                    if (getActivity() == null) return;
                    // Only failures whose text contains "timeout" get a toast; all others are
                    // logged only.
                    if (t.toString().contains("timeout")) {
                        Toast.makeText(getActivity(), "Timeout", Toast.LENGTH_SHORT).show();
                    }
                    Log.e("TAG", "Unable to submit post to API.");
                }
            });
        } else {
            Toast.makeText(getActivity(), "Please Login / SignUp", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hashes the input's bytes in the platform's default charset. Any exception from the digest is
     * rethrown unchecked, so callers see a RuntimeException.
     */
    public String SHA256(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return bytesToHex(md.digest(input.getBytes()));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (byte byt : bytes)
            result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }
}
