/*
 * Shows another user's profile. onCreate reads the picture, name, place, author id and follow
 * state from the launching intent, then connects a paged list of that author's posts through
 * AuthorPostsViewModel, whose API callback fills in the follower, following and post counts. The
 * follow button changes its label at once and then calls the follow endpoint, and a rejected or
 * failed call changes it back through UndoFollow. follower_cnt is seeded by the profile response
 * and then moved by one after each accepted follow change, so the count updates without a reload.
 * Pressing back returns the final follow state and following count to the caller.
 */
package com.cyvelio.njanyathrikan.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Adapters.MyPostsListAdapter;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;
import com.cyvelio.njanyathrikan.Models.AuthorPostsViewModel;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's click and loading listener and as the view model's response listener, so
 * both the post list and the profile header report back into this activity.
 */
public class AuthorProfileActivity extends AppCompatActivity implements MyPostsListAdapter.OnLoadingFinishedListener, MyPostsListAdapter.OnRecyclerItemClickListener, AuthorPostsViewModel.OnAPIResponseListener{

    ImageView dp_img,  error_img;
    TextView usr_name_txt, post_count, place_txt, following_txt, followers_txt, error_txt;
    RecyclerView post_recycler;
    ProgressBar post_progress;
    LinearLayout no_itm_container;
    /**
     * following holds the button label, "follow" or "following"; UndoFollow and onBackPressed rely
     * on it matching the button text.
     */
    String dp_url, name, place, following;
    /**
     * Stays null until a successful follow call returns a count, so onBackPressed can send null.
     */
    String following_count;
    /**
     * Static, so every instance shares it and each onCreate that finds the "dp" extra overwrites
     * it; FollowAuthor reads it when building the request.
     */
    public static String author_id;
    List<TravelogueListDataProvider> travelogue_list_dataProviderList;
    Button follow_btn;
    FirebaseAuth mAuth;
    FirebaseUser firebaseUser;
    AppPref appPref;
    /**
     * Zero until the profile response arrives, then set there and moved by one for each accepted
     * follow or unfollow.
     */
    double follower_cnt;
    String uid;
    APIService mAPIService ;
    MyPostsListAdapter adapter;
    AdView mAdView;
    AuthorPostsViewModel authorPostsViewModel;
    String followersCnt = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent and the gradient is drawn as the window background
        // behind it; setStatusBarColor needs API 21, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);
        }
        setContentView(R.layout.activity_author_profile);
        appPref = new AppPref(this);

        dp_img = findViewById(R.id.dp_img);
        error_img = findViewById(R.id.error_img);
        usr_name_txt = findViewById(R.id.usr_name_txt);
        post_count = findViewById(R.id.post_count);
        following_txt = findViewById(R.id.following_txt);
        place_txt = findViewById(R.id.place_txt);
        post_recycler = findViewById(R.id.post_recycler);
        post_progress = findViewById(R.id.post_progress);
        no_itm_container = findViewById(R.id.no_itm_container);
        followers_txt = findViewById(R.id.followers_txt);
        error_txt = findViewById(R.id.error_txt);
        follow_btn = findViewById(R.id.follow_btn);
        // The empty-state container starts hidden and only onAPIResponseListener shows it.
        no_itm_container.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);

        mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();
        mAPIService = ApiUtils.getAPIService();
        // A signed-out user gets an empty uid, which the follow click treats as not logged in.
        if(firebaseUser == null){
            uid = "";
        } else {
            uid = firebaseUser.getUid();
        }

        travelogue_list_dataProviderList = new ArrayList<>();
        mAPIService = ApiUtils.getAPIService();
        // All profile setup, including the view model and follow handling, runs only when the
        // launcher passed a "dp" extra; without it the screen shows just the layout and the ad.
        if(getIntent().hasExtra("dp")){

            dp_url = getIntent().getStringExtra("dp");
            name = getIntent().getStringExtra("name");
            place = getIntent().getStringExtra("place");
            author_id = getIntent().getStringExtra("uid");
            following = getIntent().getStringExtra("following");
            follow_btn.setText(following);

            // The button is hidden only when the signed-in user is the author, and INVISIBLE keeps
            // its space in the layout. Signed-out users still see it and get a login toast when
            // they tap it.
            if(firebaseUser != null){
                if(!uid.equals("")){
                    if(uid.equals(author_id)){
                        follow_btn.setVisibility(View.INVISIBLE);
                    } else {
                        follow_btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    follow_btn.setVisibility(View.VISIBLE);
                }
            } else {
                follow_btn.setVisibility(View.VISIBLE);
            }
            // Placeholder and error both use the profile placeholder, so a failed load or a null
            // URL shows the same image.
            Glide.with(this).load(dp_url)
                    .apply(new RequestOptions().placeholder(R.drawable.place_holder_profile))
                    .apply(new RequestOptions().error(R.drawable.place_holder_profile))
                    .apply(new RequestOptions())
                    .into(dp_img);
            usr_name_txt.setText(name);
            place_txt.setText(place);

            // The view model is scoped to this activity and outlives configuration changes; the
            // listener set below receives the profile counts.
            authorPostsViewModel = new ViewModelProvider(this).get(AuthorPostsViewModel.class);
            post_recycler.setHasFixedSize(true);
            post_recycler.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false));
            adapter = new MyPostsListAdapter(this, this, this, "0", "0", "0");
            post_recycler.setAdapter(adapter);
            authorPostsViewModel.SetListener(this);
            authorPostsViewModel.itemPagedList.observe(this, new Observer<PagedList<TravelogueListDataProvider>>() {
                @Override
                public void onChanged(PagedList<TravelogueListDataProvider> myPostsListDataProviders) {
                    adapter.submitList(myPostsListDataProviders);
                    // An empty page leaves the progress bar for onAPIResponseListener to hide, and
                    // that method also shows the empty state on "no data".
                    if(myPostsListDataProviders.size() > 0) {
                        post_progress.setVisibility(View.GONE);
                        no_itm_container.setVisibility(View.GONE);
                    }
                }
            });
            post_recycler.setAdapter(adapter);


            // The toggle happens before the request, so "follow" becomes "following" immediately,
            // and FollowAuthor reverts it if the server does not accept. Any value other than
            // "follow", including null, moves to "follow".
            follow_btn.setOnClickListener(v -> {
                if(uid == null || uid.equals("")){
                    Toast.makeText(this, "Please Login / SignUp to follow "+name, Toast.LENGTH_SHORT).show();
                } else {
                    if(following != null && !following.equals("") && following.equals("follow")) {
                        follow_btn.setText("following");
                        following = "following";
                    } else {
                        follow_btn.setText("follow");
                        following = "follow";
                    }
                    FollowAuthor();

                }
            });

        }

        // The ad loads whether or not the intent carried the profile extras.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Result extras for the caller: the current follow label and the latest following count
        // returned by the server.
        Intent intent = new Intent();
        intent.putExtra("follow_status", following);
        intent.putExtra("following_count", following_count);
        setResult(Activity.RESULT_OK,intent);
        finish();//finishing activity
    }

    /**
     * Sends the author id, the user's uid and a SHA-256 hex digest of author id, a fixed string
     * and uid. On status "success", only the messages "user followed" and "user unfollowed" change
     * follower_cnt. A status of "error" or "maintenance", or a null body, reverts the button, and
     * any other status leaves the toggle in place.
     */
    public void FollowAuthor(){
        mAPIService.followAuthor(author_id, uid, SHA256(author_id+"API_SALT_PLACEHOLDER"+uid)).enqueue(new Callback<TravelogueStatusDataProvider>() {
            @Override
            public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {


                if(response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("success")) {
                            following_count = response.body().getFollowing_count();
                            if(response.body().getStatusMessage().equals("user followed")){
                                follower_cnt += 1;
                                // Counts of 1000 or more are shown in thousands, cut rather than
                                // rounded to two decimals. For 1234, cnt is 1.234 and
                                // floor(123.4)/100 gives 1.23, shown as "1.23k"; a count of 999
                                // shows as "999".
                                if(follower_cnt >= 1000){
                                    double cnt = follower_cnt / 1000;
                                    followers_txt.setText("" + (Math.floor(cnt * 100) / 100)+"k");
                                } else {
                                    int cnt = (int) follower_cnt;
                                    followers_txt.setText(""+cnt);
                                }
                            } else if(response.body().getStatusMessage().equals("user unfollowed")){
                                follower_cnt -= 1;
                                if(follower_cnt >= 1000){
                                    double cnt = follower_cnt / 1000;
                                    followers_txt.setText("" + (Math.floor(cnt * 100) / 100)+"k");
                                } else {
                                    int cnt = (int) follower_cnt;
                                    followers_txt.setText(""+cnt);
                                }
                            }

                        } else if(response.body().getStatus().equals("error")){
                            UndoFollow();
                        } else if(response.body().getStatus().equals("maintenance")){
                            UndoFollow();
                        }

                        Log.i("TAG", "post submitted to API." + response.body().toString());
                    }
                } else {
                    UndoFollow();
                }
            }

            @Override
            public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {

                // Only a timeout gets a toast; every failure, timeout or not, reverts the button
                // below.
                if(t.toString().contains("timeout")){
                    Toast.makeText(AuthorProfileActivity.this, "Timeout", Toast.LENGTH_SHORT).show();
                } else if(t.toString().contains("UnknownHostException")){

                }
                UndoFollow();
                Log.e("TAG", "Unable to submit post to API.");
            }
        });
    }

    // The button was toggled before the request; the server did not take it, so toggle it back.
    private void UndoFollow(){
        // Swaps the two labels; any value other than "follow" becomes "follow".
        following = following.equals("follow") ? "following" : "follow";
        follow_btn.setText(following);
    }
    @Override
    public void onRecyclerItemClickListener(TravelogueListDataProvider travelogueListDataProvider, ImageView img_view, int position, String fromProfile) {
        Intent intent = new Intent(this, Article.class);
        intent.putExtra("id", travelogueListDataProvider.getId());
        intent.putExtra("author_name", travelogueListDataProvider.getAuthorName());
        intent.putExtra("banner", travelogueListDataProvider.getBanner());
        intent.putExtra("title", travelogueListDataProvider.getTitle());
        intent.putExtra("time", travelogueListDataProvider.getTime());
        intent.putExtra("author_dp", travelogueListDataProvider.getAuthorDp());
        intent.putExtra("fromProfile", "0");
        intent.putExtra("show_follow_btn", "0");
        intent.putExtra("video_id", travelogueListDataProvider.getVlog());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    img_view,
                    ViewCompat.getTransitionName(img_view)).toBundle();
            startActivityForResult(intent, 101, bundle);
        } else {
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Shows the author's picture from dp_url in a dialog; the dialog layout's edit button is
     * relabelled and then hidden, so only the image remains.
     */
    public void ViewProfPic(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFadeAnim);
        View view = LayoutInflater.from(this).inflate(R.layout.user_dp_dialog, null);
        builder.setView(view);

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show() so the window exists; the transparent background lets only the dialog
        // layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView dp_img = view.findViewById(R.id.dp_img);
        Button edt_profile_btn = view.findViewById(R.id.edt_profile_btn);
        edt_profile_btn.setText("View Profile");
        edt_profile_btn.setVisibility(View.GONE);
        Glide.with(this).load(dp_url)
                .apply(new RequestOptions().placeholder(R.drawable.placeholder_img))
                .apply(new RequestOptions().error(R.drawable.placeholder_img))
                .apply(new RequestOptions())
                .into(dp_img);
    }

    @Override
    public void onLoadingFinishedListener() {

    }

    /**
     * Fills the header from the profile response. "success" and "no data" both parse the three
     * counts as doubles, so a null or non-numeric count throws, and format them as in
     * FollowAuthor, with values under 1000 shown as the raw string. "no data" also shows the empty
     * state with the given image and message, and any other status shows the empty state with the
     * status text itself.
     */
    @Override
    public void onAPIResponseListener(String offset, int error_image, String status, String status_msg, String author_name, String author_place, String response_post_count, String response_follow_cnt, String response_following_cnt) {
        post_progress.setVisibility(View.GONE);

        if(status.equals("success")){
            double follower_count = Double.parseDouble(response_follow_cnt);
            // Caches the follower count so FollowAuthor can add or subtract one without fetching
            // it again.
            follower_cnt = follower_count;
            if(follower_count >= 1000){
                double cnt = follower_count / 1000;
                followers_txt.setText("" + (Math.floor(cnt * 100) / 100)+"k");
            } else {
                followers_txt.setText(""+response_follow_cnt);
            }

            double following_c = Double.parseDouble(response_following_cnt);
            if(following_c >= 1000){
                double cnt = following_c / 1000;
                following_txt.setText("" + (Math.floor(cnt * 100) / 100)+"k");
            } else {
                following_txt.setText(""+response_following_cnt);
            }

            double post_c = Double.parseDouble(response_post_count);
            if(post_c >= 1000){
                double cnt = post_c / 1000;
                post_count.setText("" + (Math.floor(cnt * 100) / 100)+"k");
            } else {
                post_count.setText(""+response_post_count);
            }
            usr_name_txt.setText(author_name);
            place_txt.setText(author_place);

        } else if(status.equals("no data")){
            double follower_count = Double.parseDouble(response_follow_cnt);
            follower_cnt = follower_count;
            if(follower_count >= 1000){
                double cnt = follower_count / 1000;
                followers_txt.setText("" + (Math.floor(cnt * 100) / 100)+"k");
            } else {
                followers_txt.setText(""+response_follow_cnt);
            }

            double following_c = Double.parseDouble(response_following_cnt);
            if(following_c >= 1000){
                double cnt = following_c / 1000;
                following_txt.setText("" + (Math.floor(cnt * 100) / 100)+"k");
            } else {
                following_txt.setText(""+response_following_cnt);
            }

            double post_c = Double.parseDouble(response_post_count);
            if(post_c >= 1000){
                double cnt = post_c / 1000;
                post_count.setText("" + (Math.floor(cnt * 100) / 100)+"k");
            } else {
                post_count.setText(""+response_post_count);
            }
            usr_name_txt.setText(author_name);
            place_txt.setText(author_place);
            no_itm_container.setVisibility(View.VISIBLE);
            error_img.setImageResource(error_image);
            error_txt.setText(status_msg);
        } else {
            no_itm_container.setVisibility(View.VISIBLE);
            error_img.setImageResource(error_image);
            error_txt.setText(status);
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset; any exception from the digest is
     * rethrown unchecked.
     */
    public String SHA256(String text) {
        try {

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(text.getBytes());

            return bytesToHex(md.digest());

        } catch (Exception ex) {

            throw new RuntimeException(ex);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits. Adding 0x100 forces a three-digit value whose
     * leading 1 is dropped, so 10 gives "10a" then "0a", and -1 gives 255 + 256 = 511, "1ff" then
     * "ff". A 32-byte digest becomes 64 characters.
     */
    private static String bytesToHex(byte[] bytes) {

        StringBuffer result = new StringBuffer();
        for (byte byt : bytes)
            result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }
}
