/*
 * Lists followers as an embedded fragment, with the same paging, error and profile-for-result flow
 * as the bottom-sheet version but without a toolbar or ad. The view model's paged list feeds the
 * adapter, and its response callback pushes post, follower and following counts to the host
 * activity or shows the error view. Row taps open the author profile; the saved index lets
 * onActivityResult set the returned follow status on that row. Follow-button taps send a signed
 * request, and its response is only logged.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.AuthorProfileActivity;
import com.cyvelio.njanyathrikan.Adapters.FollowersListAdapter;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;
import com.cyvelio.njanyathrikan.Models.FollowersViewModel;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment serves as the view model's response listener and as all three adapter callbacks,
 * matching the constructor arguments passed in onViewCreated.
 */
public class FollowersFragment extends Fragment implements FollowersViewModel.OnAPIResponseListener, FollowersListAdapter.OnLoadingFinishedListener, FollowersListAdapter.OnRecyclerItemClickListener, FollowersListAdapter.OnFollowButtonClickListener {
    RecyclerView following_recycler;
    private APIService mAPIService;
    FollowersViewModel followersViewModel;
    FollowersListAdapter adapter;
    ProgressBar following_progress;
    LinearLayout no_itm_container;
    SetPostsInterface setPostsInterface;
    AppPref appPref;
    /**
     * Index of the row whose profile was opened, read back in onActivityResult to update that
     * item.
     */
    int itm_position;

    ImageView error_img;
    TextView error_txt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_followers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        following_recycler = view.findViewById(R.id.following_recycler);
        following_progress = view.findViewById(R.id.following_progress);
        no_itm_container = view.findViewById(R.id.no_itm_container);

        error_img = view.findViewById(R.id.error_img);
        error_txt = view.findViewById(R.id.error_txt);
        // Hidden until a non-success API response reveals it with a message and image.
        no_itm_container.setVisibility(View.GONE);

        // The hosting activity must implement SetPostsInterface, or this cast fails when the view
        // is created.
        setPostsInterface = (SetPostsInterface) getActivity();
        appPref = new AppPref(getActivity());

        mAPIService = ApiUtils.getAPIService();
        followersViewModel = new ViewModelProvider(FollowersFragment.this).get(FollowersViewModel.class);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        following_recycler.setLayoutManager(layoutManager);
        following_recycler.setHasFixedSize(true);
        adapter = new FollowersListAdapter(getActivity(), this, this, this, "followers");
        following_recycler.setAdapter(adapter);
        followersViewModel.SetListener(this::onAPIResponseListener);
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed. An
        // empty page leaves the spinner to be hidden by onAPIResponseListener.
        followersViewModel.itemPagedList.observe(getViewLifecycleOwner(), followersDataProviderPagedList -> {
            adapter.submitList(followersDataProviderPagedList);
            if (followersDataProviderPagedList.size() > 0) {
                following_progress.setVisibility(View.GONE);
                no_itm_container.setVisibility(View.GONE);
            }

        });
        following_recycler.setAdapter(adapter);


        // Removing the animator lets notifyItemChanged update a row in place without a change
        // animation.
        following_recycler.setItemAnimator(null);
    }

    @Override
    public void onLoadingFinishedListener() {
    }

    @Override
    public void onAPIResponseListener(String offset, int imgResource, String title, String desc, String posts, String followers, String following) {
        following_progress.setVisibility(View.GONE);
        // Any title other than "success" is treated as an error message and displayed along with
        // the supplied image resource.
        if (title.equals("success")) {
            no_itm_container.setVisibility(View.GONE);
            // Failures while pushing counts to the host are ignored.
            try {
                setPostsInterface.UpdatePosts(posts);
                setPostsInterface.UpdateFollowers(followers);
                setPostsInterface.UpdateFollowing(following);
                no_itm_container.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        } else {
            error_txt.setText(title);
            error_img.setImageResource(imgResource);
            no_itm_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecyclerItemClickListener(FollowersDataProvider data, ImageView mProfileImg, int position) {
        itm_position = position;
        Intent intent = new Intent(getActivity(), AuthorProfileActivity.class);
        intent.putExtra("uid", data.getFollowerId());
        intent.putExtra("name", data.getName());
        intent.putExtra("place", data.getPlace());
        intent.putExtra("dp", data.getDp());
        intent.putExtra("following", data.getFollowing());
        // The request code 101 is what onActivityResult checks before reading the returned follow
        // status.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                String follow_status = data.getStringExtra("follow_status");
                // Any non-null status overwrites the row, even if unchanged, and the following
                // count is not read. The paged list must already hold a value for getValue() to
                // work.
                if (follow_status != null) {
                    followersViewModel.itemPagedList.getValue().get(itm_position).setFollowing(follow_status);
                    adapter.notifyItemChanged(itm_position);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result, such as backing out of the profile, shows this toast.
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void OnFollowButtonClickListener(FollowersDataProvider data, int position) {
        data.getFollowing();
        // Without a non-empty stored user id, no request is sent and the user is asked to log in.
        if (appPref.GetUId() != null && !appPref.GetUId().equals("")) {
            followersViewModel.FollowAuthor(data);
            // request signature: SHA-256 of follower id, salt and user id
            mAPIService.followAuthor(data.getFollowerId(), appPref.GetUId(), SHA256(data.getFollowerId() + "SALT_PLACEHOLDER" + appPref.GetUId())).enqueue(new Callback<TravelogueStatusDataProvider>() {
                @Override
                public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            // Every status branch is empty, so a successful response changes
                            // nothing beyond the log line below.
                            if (response.body().getStatus().equals("success")) {
                            } else if (response.body().getStatus().equals("error") && response.body().getLoadMoreStatus().equals("0")) {
                            } else if (response.body().getStatus().equals("maintenance")) {
                            }
                            Log.i("TAG", "post submitted to API." + response.body().toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {
                    // The timeout toast relies on "timeout" appearing in the throwable's string
                    // form; other failures are only logged.
                    if (t.toString().contains("timeout")) {
                        Toast.makeText(getActivity(), "Timeout", Toast.LENGTH_SHORT).show();
                    } else if (t.toString().contains("UnknownHostException")) {
                    }
                    Log.e("TAG", "Unable to submit post to API.");
                }
            });
        } else {
            Toast.makeText(getActivity(), "Please Login / SignUp", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hex-encodes the SHA-256 digest of the input's default-charset bytes as 64 lowercase
     * characters; any digest error becomes a RuntimeException.
     */
    public String SHA256(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return bytesToHex(md.digest(input.getBytes()));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Adding 0x100 forces a three-digit hex value, and substring(1) keeps the low two digits. For
     * example, byte 5 gives 261, which is "105" and yields "05"; byte -16 gives 496, which is
     * "1f0" and yields "f0".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (byte byt : bytes)
            result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }
}
