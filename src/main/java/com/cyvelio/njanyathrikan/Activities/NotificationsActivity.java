/*
 * Lists the signed-in user's notifications in one column below a banner ad. onCreate builds an
 * empty list, gives that same list to NotificationsAdapter and calls LoadNotifications.
 * LoadNotifications fetches through the Retrofit APIService using the uid and a SHA-256 hex of the
 * uid plus a fixed string, appends the results to the shared list and refreshes the adapter. The
 * progress bar and error container show the outcome. Taps come back through
 * onNotificationClickListener, which opens the article for likes and comments and the follower's
 * profile for follows.
 */
package com.cyvelio.njanyathrikan.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Adapters.NotificationsAdapter;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.NotificationsDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.NotificationsStatusDataProvider;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends AppCompatActivity implements NotificationsAdapter.OnNotificationClickListener{
    Toolbar toolbar;
    List<NotificationsDataProvider> notificationsDataProviderList;
    RecyclerView notifications_recycler;
    AdView mAdView;
    ImageView error_img;
    LinearLayout error_img_container;
    TextView error_txt;
    AppPref appPref;
    ProgressBar loading_progress;

    APIService mAPIService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the bundled emoji font data before the layout is inflated.
        EmojiCompat.init(new BundledEmojiCompatConfig(this));
        setContentView(R.layout.activity_notifications);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar was called just
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.round_arrow_back_24);
        toolbar.setNavigationOnClickListener((View view) -> {
            onBackPressed();
        });
        appPref=new AppPref(NotificationsActivity.this);
        mAdView=findViewById(R.id.adView);
        notifications_recycler=findViewById(R.id.notifications_recycler);
        error_img_container=findViewById(R.id.error_img_container);
        error_img=findViewById(R.id.error_img);
        error_txt=findViewById(R.id.error_txt);
        loading_progress=findViewById(R.id.loading_progress);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAPIService = ApiUtils.getAPIService();
        notificationsDataProviderList=new ArrayList<>();
        notifications_recycler.setHasFixedSize(true);
        // A span count of 1 with vertical orientation makes the grid behave as a plain list.
        notifications_recycler.setLayoutManager(new GridLayoutManager(NotificationsActivity.this,1,RecyclerView.VERTICAL,false));
        // The adapter holds notificationsDataProviderList itself, so new rows appear when that
        // list is changed and the adapter is notified.
        NotificationsAdapter notificationsAdapter=new NotificationsAdapter(NotificationsActivity.this,notificationsDataProviderList,NotificationsActivity.this);
        notifications_recycler.setAdapter(notificationsAdapter);

        LoadNotifications();
    }

    @Override
    public void onNotificationClickListener(NotificationsDataProvider notificationsDataProvider, int position) {
        // Only the like, comment and follow types open a screen; any other type does nothing.
        if (notificationsDataProvider.getType().equals("like") || notificationsDataProvider.getType().equals("comment")){
            Intent intent=new Intent(NotificationsActivity.this,Article.class);
            intent.putExtra("id",notificationsDataProvider.getArticleId());
            intent.putExtra("type",notificationsDataProvider.getType());
            startActivity(intent);
        }
        else if (notificationsDataProvider.getType().equals("follow")){
            // The profile screen gets the follower's id, name, place, picture and following flag
            // from the notification.
            Intent intent=new Intent(NotificationsActivity.this, AuthorProfileActivity.class);
            intent.putExtra("uid",notificationsDataProvider.getFollowerId());
            intent.putExtra("name",notificationsDataProvider.getFollower_name());
            intent.putExtra("place", notificationsDataProvider.getFollower_place());
            intent.putExtra("dp",notificationsDataProvider.getDp());
            intent.putExtra("following",notificationsDataProvider.getFollowing());

            startActivity(intent);
        }
    }

    public void LoadNotifications(){
        // Without a stored uid no request is made; the spinner is hidden and a login prompt is
        // shown instead.
        if (appPref.GetUId()!=null && !appPref.GetUId().equals("")) {
            // The second argument is SHA256 of the uid joined with a fixed string, and it is sent
            // alongside the plain uid.
            mAPIService.getNotificationss(appPref.GetUId(),SHA256(appPref.GetUId()+"SALT_PLACEHOLDER")).enqueue(new Callback<NotificationsStatusDataProvider>() {
                @Override
                public void onResponse(Call<NotificationsStatusDataProvider> call, Response<NotificationsStatusDataProvider> response) {
                    loading_progress.setVisibility(View.GONE);
                    // Retrofit leaves body() null for non-2xx replies, so those replies show the
                    // error container.
                    if (response.body()!=null) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus().equals("success")) {
                                // Results are appended to the list, which starts empty in
                                // onCreate, so the single load from onCreate fills it once.
                                notificationsDataProviderList.addAll(response.body().getNotifications());
                                notifications_recycler.getAdapter().notifyDataSetChanged();
                                error_img_container.setVisibility(View.GONE);
                            }else if (response.body().getStatus().equals("error")){
                                // The "error" and "no data" statuses both show the error container
                                // and leave the list empty.
                                error_img_container.setVisibility(View.VISIBLE);
                                error_img_container.setVisibility(View.VISIBLE);
                            }
                            else if (response.body().getStatus().equals("no data")){
                                error_img_container.setVisibility(View.VISIBLE);
                                error_img_container.setVisibility(View.VISIBLE);
                            }
                            else if (response.body().getStatus().equals("maintenance")){

                            }

                            Log.i("TAG", "post submitted to API." + response.body().toString());
                        }
                    }else {
                        error_img_container.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<NotificationsStatusDataProvider> call, Throwable t) {
                    loading_progress.setVisibility(View.GONE);
                    error_img_container.setVisibility(View.VISIBLE);
                    // The failure is classified by its text. Only a message containing "timeout"
                    // adds a toast, and every failure shows the error container.
                    if (t.toString().contains("timeout")) {
                        Toast.makeText(NotificationsActivity.this, "Timeout", Toast.LENGTH_SHORT).show();
                    } else if (t.toString().contains("UnknownHostException")) {

                    }
                    Log.e("TAG", "Unable to submit post to API.");
                }
            });
        }
        else {
            loading_progress.setVisibility(View.GONE);
            Toast.makeText(NotificationsActivity.this,"Please Login / SignUp",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * getBytes() uses the default charset, which is UTF-8 on Android. Any exception from the
     * digest is rethrown unchecked.
     */
    public String SHA256(String messageToEncrypt){

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(messageToEncrypt.getBytes());

            return bytesToHex(md.digest());

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits. (b & 0xff) + 0x100 lies between 256 and 511,
     * which is always three hex digits starting with 1, and substring(1) drops that 1 and keeps
     * the zero padding. For example, 0x0A gives 266, then "10a", then "0a"; -1 gives 511, then
     * "1ff", then "ff". A 32-byte SHA-256 digest yields 64 characters.
     */
    private static String bytesToHex(byte[] bytes){
        StringBuffer result = new StringBuffer();
        for (byte byt : bytes) result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }
}
