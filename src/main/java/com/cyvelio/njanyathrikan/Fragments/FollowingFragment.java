/*
 * Lists the accounts the current user follows as an embedded fragment, with the same list,
 * profile, unfollow and count-reporting flow as FollowingBottomSheetFragment but without a toolbar
 * or banner ad. onViewCreated sets up a FollowersListAdapter that reports loading, row taps and
 * follow-button taps back here, and observes FollowingViewModel's paged list tied to the view's
 * lifecycle. The view model's outcome reaches onAPIResponseListener, which updates the host
 * activity's counters or shows the error panel. Unfollowing goes from confirmation dialog to
 * FollowAuthor, the API call and a list refresh. The host activity must implement
 * SetPostsInterface.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.AuthorProfileActivity;
import com.cyvelio.njanyathrikan.Adapters.FollowersListAdapter;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;
import com.cyvelio.njanyathrikan.Models.FollowingViewModel;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's loading, item-click and follow-button listener and as the view model's
 * response listener.
 */
public class FollowingFragment extends Fragment implements
        FollowersListAdapter.OnLoadingFinishedListener,
        FollowersListAdapter.OnRecyclerItemClickListener,
        FollowersListAdapter.OnFollowButtonClickListener,
        FollowingViewModel.OnAPIResponseListener {

    RecyclerView following_recycler;
    ProgressBar following_progress;
    /**
     * Public so callers can trigger refresh(), which reloads the observed paged list.
     */
    public FollowingViewModel followingViewModel;
    FollowersListAdapter adapter;
    private APIService mAPIService;
    AppPref appPref;
    /**
     * Holds the position of the last row whose profile was opened.
     */
    int itm_position;
    String follow_status = "";
    ImageView error_img;
    TextView error_txt;
    LinearLayout no_itm_container;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        following_recycler = view.findViewById(R.id.following_recycler);
        following_progress = view.findViewById(R.id.following_progress);

        no_itm_container=view.findViewById(R.id.no_itm_container);
        error_img=view.findViewById(R.id.error_img);
        error_txt=view.findViewById(R.id.error_txt);

        // Hidden until a load reports a title other than "success"; a non-empty list hides it
        // again.
        no_itm_container.setVisibility(View.GONE);

        appPref = new AppPref(getActivity());
        mAPIService = ApiUtils.getAPIService();

        // The view model is scoped to this fragment, so its paged list and listener belong to this
        // instance.
        followingViewModel = new ViewModelProvider(this).get(FollowingViewModel.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        following_recycler.setLayoutManager(layoutManager);
        following_recycler.setHasFixedSize(true);
        adapter = new FollowersListAdapter(getActivity(), this, this, this, "following");
        following_recycler.setAdapter(adapter);

        // Load results and errors come back through this callback, which updates the host
        // activity's counters or the error panel.
        followingViewModel.SetListener(this::onAPIResponseListener);
        // Observing with the view's lifecycle owner stops delivery once the view is destroyed, so
        // updates never touch views from a torn-down layout; spinner and empty panel are hidden
        // only when the list has items.
        followingViewModel.itemPagedList.observe(getViewLifecycleOwner(),items -> {
            adapter.submitList(items);
            if(items.size()>0){
                following_progress.setVisibility(View.GONE);
                no_itm_container.setVisibility(View.GONE);
            }
        });
        following_recycler.setAdapter(adapter);
        // With no item animator, rows replaced after refresh() show at once, without add, remove
        // or change animations.
        following_recycler.setItemAnimator(null);
    }


    /**
     * The adapter calls this when loading ends, which hides the spinner even for an empty list.
     */
    @Override
    public void onLoadingFinishedListener() {
        following_progress.setVisibility(View.GONE);
    }

    /**
     * Code 101 pairs with the request in onRecyclerItemClickListener; only a returned
     * follow_status of "follow" reloads the list, and a cancelled result, which includes finishing
     * without a result, shows the "error" toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                String status = data.getStringExtra("follow_status");
                if (status != null && status.equals("follow")) {
                    followingViewModel.refresh();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRecyclerItemClickListener(FollowersDataProvider followersDataProvider, ImageView itm_img, int position) {
        itm_position = position;
        Intent intent = new Intent(getActivity(), AuthorProfileActivity.class);
        intent.putExtra("uid", followersDataProvider.getFollowerId());
        intent.putExtra("name", followersDataProvider.getName());
        intent.putExtra("place", followersDataProvider.getPlace());
        intent.putExtra("dp", followersDataProvider.getDp());
        intent.putExtra("following", "following");
        startActivityForResult(intent, 101);

    }

    @Override
    public void OnFollowButtonClickListener(FollowersDataProvider followersDataProvider, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogBounceAnim);
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.delete_dialog, null);
        builder.setView(itemView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // After show(), a transparent window background lets the inflated dialog layout supply its
        // own look.
        alertDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button ok_btn = itemView.findViewById(R.id.ok_btn);
        Button cancel_btn = itemView.findViewById(R.id.cancel_btn);
        TextView caution_txt = itemView.findViewById(R.id.caution_txt);
        caution_txt.setText("if you unfollow, you will stop seeing " + followersDataProvider.getName() + "'s posts");

        ok_btn.setText("Unfollow");

        ok_btn.setOnClickListener(v -> {
            FollowAuthor(followersDataProvider.getFollowerId(), appPref.GetUId());
            alertDialog.dismiss();
        });
        cancel_btn.setOnClickListener(v -> alertDialog.dismiss());
    }


    /**
     * Either outcome hides the spinner; the title "success" selects the counter update, while any
     * other title becomes the error text with its matching image.
     */
    @Override
    public void onAPIResponseListener(String offset,  int imgResource,
                                      String title, String description, String item_cnt,
                                      String followers_count, String following_count) {
        following_progress.setVisibility(View.GONE);
        if(title.equals("success")){

            // Requires the host activity to implement SetPostsInterface, otherwise the cast throws
            // ClassCastException.
            SetPostsInterface setPostsInterface=(SetPostsInterface)getActivity();
            setPostsInterface.UpdateFollowing(following_count);
            setPostsInterface.UpdateFollowers(followers_count);
            setPostsInterface.UpdatePosts(item_cnt);
        }else{
            error_txt.setText(title);
            error_img.setImageResource(imgResource);
            no_itm_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blocks with a progress dialog while the unfollow request runs; a "success" status shows a
     * toast, reloads the list and sends the response's follower and following counts to the host
     * activity.
     */
    public void FollowAuthor(String follower_id, String user_id) {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("unfollowing....");
        pd.show();
        // The last argument is the SHA-256 hex of follower_id, a fixed string and user_id in that
        // order; swapping the ids changes the hash.
        mAPIService.followAuthor(follower_id, user_id,SHA256(follower_id+"SALT_PLACEHOLDER"+user_id)).enqueue(new Callback<TravelogueStatusDataProvider>() {
            @Override
            public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {
                // A reply arriving after the fragment is detached finds getActivity() null, so
                // nothing needing a context or the host activity is run.
                if (getActivity() == null) return;
                pd.dismiss();
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getStatus().equals("success")) {
                        Toast.makeText(getActivity(), "unfollowed", Toast.LENGTH_SHORT).show();
                        // The spinner stays visible until the refreshed list or the adapter's
                        // loading callback hides it.
                        following_progress.setVisibility(View.VISIBLE);
                        followingViewModel.refresh();
                        SetPostsInterface setPostsInterface=(SetPostsInterface)getActivity();
                        setPostsInterface.UpdateFollowers(response.body().getFollowers());
                        setPostsInterface.UpdateFollowing(response.body().getFollowing_count());
                       
                    }else if (response.body().getStatus().equals("error") && response.body().getLoadMoreStatus().equals("0")) {
                    }else if (response.body().getStatus().equals("maintenance")) {
                    }
                    Log.i("TAG", "post submitted to API." + response.body().toString());
                }

            }

            @Override
            public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {
                if (getActivity() == null) return;
                pd.dismiss();
                // toString gives class name plus message and the check is case-sensitive, so only
                // a lowercase "timeout" in that text raises the toast.
                if(t.toString().contains("timeout")){
                    Toast.makeText(getActivity(), "Timeout", Toast.LENGTH_SHORT).show();
                }else if(t.toString().contains("UnknownHostException")){
                }

                Log.e("TAG", "Unable to submit post to API.");
            }
        });
    }
    /**
     * Hashes the default-charset bytes of str and returns 64 lowercase hex characters, wrapping
     * any exception in a RuntimeException.
     */
    public String SHA256 (String str){
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(str.getBytes());
            return bytesToHex(md.digest());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }
    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        // Each byte becomes exactly two hex digits: (byt & 0xff) + 0x100 lies in 256 to 511, so
        // its hex has three digits and dropping the first keeps zero padding, as 0x05 gives 261,
        // "105", "05".
        for (byte byt : bytes) result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }
}
