/*
 * Shows one travelogue article: fields are first filled from the launching intent's extras, then
 * GetArticle fetches the full article with a SHA-256 signed request and its callback fills the
 * views, the image gallery, the owner-only buttons and the like state. The menu and buttons then
 * act on that state: favourites go to a local view model, while likes, follows and reports go to
 * the API, and the on-screen counts are changed at once without waiting for the reply. String
 * flags such as liked, following and actionfavorited are shared by these handlers and are handed
 * back to the calling screen in the result intent on back. The author id, map URL and server-side
 * follow state exist only after GetArticle's response, so the actions that depend on them stay
 * hidden or refuse until it arrives.
 */
package com.cyvelio.njanyathrikan.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Adapters.FavoritesAdapter;
import com.cyvelio.njanyathrikan.Adapters.Travelogue_Gallery_Adapter;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.ArticleDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;
import com.cyvelio.njanyathrikan.Db.favorites;
import com.cyvelio.njanyathrikan.Fragments.CommentsBottomSheetFragment;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.Fragments.DecrementCommentCount;
import com.cyvelio.njanyathrikan.Fragments.IncrementCommentCount;
import com.cyvelio.njanyathrikan.Fragments.LikesBottomSheetFragment;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;
import com.cyvelio.njanyathrikan.Models.TravelogueViewModel;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that also serves as the favourites adapter's delete listener and forwards deletions to
 * the favourites view model.
 */
public class Article extends AppCompatActivity implements  FavoritesAdapter.OnDeleteButtonClickListener {

    Toolbar toolbar;
    /**
     * Static, so one value is shared by every instance of this activity and outlives any one of
     * them; opening another article, or a GetArticle response, replaces it.
     */
    static public String article_id;
    AppPref appPref;
    ImageView banner_img,article_aithor_img;
    CardView article_card,video_img_container;
    TextView banner_txt,banner_txt2,article_txt,author_name_txt,time_txt,like_cnt_txt,comment_cnt_txt;

    Button follow_btn,fb_share_btn;
    ImageButton edit_post_btn;


    RecyclerView gallery_recycler;
    AppBarLayout article_appbar;
    com.facebook.shimmer.ShimmerFrameLayout article_progress;
    FirebaseFirestore db;
    NestedScrollView nestedScroll;
    CollapsingToolbarLayout collapsing_toolbar_layout;
    FavoritesViewModel favoritesViewModel;
    TravelogueViewModel travelogueViewModel;
    FirebaseUser firebaseUser;
    FirebaseAuth mAuth;
    ImageView video_img;


    AdView adView;
    AdView mAdView;

    String map_url;
    /**
     * favorited and liked hold "1" or "0" flags; actionLiked is what onBackPressed returns to the
     * caller, and it is set only by a like toggle or by a GetArticle response that changes liked.
     */
    String favorited,liked,actionLiked;
    String author_dp,author_name;


    List<String> gallery;
    DrawableCrossFadeFactory factory;
    CoordinatorLayout main_container;
    IncrementCommentCount incrementCommentCount;
    DecrementCommentCount decrementCommentCount;
    //APIs
    private APIService mAPIService;

    /**
     * actionfavorited stays null until the favourite menu item is used, so the result intent
     * carries null when the user never touched it; a VideoId that is null, empty or "none" means
     * the article has no video; user_id becomes "no_user_found" when nobody is signed in.
     */
    String banner_url,article_short,following,place,title,time,actionfavorited,VideoId,user_id,author_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the launching extras into fields before the layout exists; the same block below
        // reads them again, adding liked, and then starts the load.
        if(getIntent().hasExtra("id")){
            banner_url = getIntent().getStringExtra("banner");
            author_dp = getIntent().getStringExtra("author_dp");
            article_id = getIntent().getStringExtra("id");
            article_short = getIntent().getStringExtra("travelogue_short");
            title = getIntent().getStringExtra("title");
            time = getIntent().getStringExtra("time");
            favorited = getIntent().getStringExtra("favorited");
            place = getIntent().getStringExtra("place");
            author_name = getIntent().getStringExtra("author_name");
            following = getIntent().getStringExtra("following");
            VideoId = getIntent().getStringExtra("video_id");

        }

        // Status and navigation bar colours can only be set from API 21, so older devices keep the
        // default window; the gradient drawable becomes the window background behind the
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);
        }
        setContentView(R.layout.activity_article);
        mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();

        // user_id goes into every signed API call, so a signed-out reader still sends a fixed
        // placeholder id rather than null.
        if (firebaseUser ==null){
            user_id="no_user_found";
        }
        else {
            user_id=firebaseUser.getUid();
        }



        //-----Cross fade between images -----------------------------------------------
        factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        //----------- Defining Image views  and Text views----------------------------------------------
        banner_img = findViewById(R.id.banner_img);
        banner_txt = findViewById(R.id.banner_txt);
        banner_txt2 = findViewById(R.id.banner_txt2);
        article_txt = findViewById(R.id.article_txt);
        author_name_txt = findViewById(R.id.author_name_txt);
        fb_share_btn  = findViewById(R.id.fb_share_btn);
        // The share and edit buttons stay hidden until GetArticle's response shows that the
        // signed-in user wrote this article.
        fb_share_btn.setVisibility(View.GONE);
        edit_post_btn = findViewById(R.id.edit_post_btn);
        edit_post_btn.setVisibility(View.GONE);
        time_txt = findViewById(R.id.time_txt);
        like_cnt_txt = findViewById(R.id.like_cnt_txt);
        comment_cnt_txt = findViewById(R.id.comment_cnt_txt);

        toolbar = findViewById(R.id.toolbar);
        mAdView = findViewById(R.id.adView);
        video_img = findViewById(R.id.video_img);

        //----------------------------------------------------------------------------------------------------

        //Initializations
        db = FirebaseFirestore.getInstance();
        appPref = new AppPref(this);
        // Both view models are scoped to this activity, so they survive configuration changes and
        // are shared with anything else that asks this activity's provider.
        favoritesViewModel = new ViewModelProvider(Article.this).get(FavoritesViewModel.class);
        travelogueViewModel = new ViewModelProvider(Article.this).get(TravelogueViewModel.class);
        collapsing_toolbar_layout = findViewById(R.id.collapsing_toolbar_layout);
        article_appbar = findViewById(R.id.article_appbar);
        gallery_recycler = findViewById(R.id.gallery_recycler);
        article_progress = findViewById(R.id.article_progress);
        article_card = findViewById(R.id.article_card);
        video_img_container = findViewById(R.id.video_img_container);
        video_img_container.setVisibility(View.GONE);
        article_aithor_img = findViewById(R.id.article_aithor_img);
        nestedScroll = findViewById(R.id.nestedScroll);
        follow_btn = findViewById(R.id.follow_btn);
        // INVISIBLE rather than GONE keeps the button's space in the layout; an invisible view
        // also gets no clicks, so following is impossible until the response sets author_id and
        // shows the button.
        follow_btn.setVisibility(View.INVISIBLE);
        main_container = findViewById(R.id.main_container);



        //------------------------------------------------------------------------------------------------

        //---------------- Setting up Toolbar ---------------------------
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Yathrikan");
        toolbar.setTitle("Yathrikan");
        toolbar.setNavigationIcon(R.drawable.round_arrow_back_white_24);

        // Back navigation goes through onBackPressed so the result intent with the favourite, like
        // and follow flags is always set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //--------------------------------------------------------------------

        collapsing_toolbar_layout.setExpandedTitleColor(Color.TRANSPARENT);
        // With the expanded title transparent, the toolbar title "Yathrikan" only becomes readable
        // once the app bar collapses.
        collapsing_toolbar_layout.setCollapsedTitleTextColor(Color.parseColor("#FFFFFF"));
        //---------------------------------------------------------------------------------


        gallery = new ArrayList<>();

        // The shimmer placeholder stays up until a successful GetArticle response or onResume
        // finds article text already loaded.
        article_progress.setVisibility(View.VISIBLE);

        //API
        mAPIService = ApiUtils.getAPIService();


        //------------------------AppBar Scroll listener----------------------------------
        article_appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 is a sentinel: the total scroll range is read once on the first offset callback
            // and then cached for every later call.
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // When fully collapsed the offset equals minus the range, e.g. a range of 400 and
                // an offset of -400 sum to 0, so the dark arrow is used over the plain toolbar;
                // any other offset keeps the white arrow over the banner image.
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setNavigationIcon(R.drawable.round_arrow_back_24);

                } else {
                    toolbar.setNavigationIcon(R.drawable.round_arrow_back_white_24);

                }
            }
        });
        //----------------------------------------------------------------------------------------------


        Intent intent = getIntent();
        // The whole load depends on the "id" extra; without it no request is made and the shimmer
        // stays visible.
        if(intent.hasExtra("id"))
        {

            banner_url = intent.getStringExtra("banner");
            author_dp = intent.getStringExtra("author_dp");
            article_id = intent.getStringExtra("id");
            article_short = intent.getStringExtra("travelogue_short");
            title = intent.getStringExtra("title");
            time = intent.getStringExtra("time");
            favorited = intent.getStringExtra("favorited");
            liked = intent.getStringExtra("liked");
            place = intent.getStringExtra("place");
            author_name = intent.getStringExtra("author_name");
            following = intent.getStringExtra("following");
            VideoId = intent.getStringExtra("video_id");

            // "follow" means the reader is not following yet; any other value, including null or
            // empty, shows "following" until the server's value replaces it.
            if (following!=null && !following.equals("") && following.equals("follow")){
                follow_btn.setText("follow");
            }
            else {
                follow_btn.setText("following");
            }


            // A video thumbnail is shown only for a real video id; the banner image doubles as the
            // thumbnail.
            if (VideoId!=null && !VideoId.equals("") && !VideoId.equals("none")){

                Glide.with(Article.this).load(banner_url).into(video_img);
                video_img_container.setVisibility(View.VISIBLE);
            }
            else {
                video_img_container.setVisibility(View.GONE);
            }




            //banner
            Glide.with(Article.this).asBitmap().load(banner_url).transition(BitmapTransitionOptions.withCrossFade(factory))
                    .thumbnail(0.1F).listener(new RequestListener<Bitmap>() {
                // Returning false from both callbacks lets Glide go on to deliver the bitmap, or
                // the failure, to the target below.
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {


                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }
            ).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The target sets the bitmap directly and ignores the transition argument, so
                    // the cross-fade configured above is not applied here.
                    banner_img.setImageBitmap(resource);
                }
            });


            //author dp
            Glide.with(Article.this).asBitmap().load(author_dp).transition(BitmapTransitionOptions.withCrossFade(factory))
                    .thumbnail(0.1F)
                    .apply(new RequestOptions().placeholder(R.drawable.place_holder_profile).error(R.drawable.male_icon).circleCrop().override(200,200))
                    .into(new SimpleTarget<Bitmap>() {
                        // The author picture is circle-cropped at 200 by 200 pixels, showing the
                        // profile placeholder while loading and the male icon if loading fails.
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            article_aithor_img.setImageBitmap(resource);
                        }
                    });
            // Any failure while setting the header texts is only printed, so the screen still goes
            // on to set up the gallery and load the article.
            try {
                banner_txt.setText(title);
                banner_txt2.setText(intent.getStringExtra("title"));
                author_name_txt.setText(author_name);
                time_txt.setText(time);

            }
            catch (Exception e){
                e.printStackTrace();
            }

            //Setting up recyclerview
            gallery_recycler.setHasFixedSize(true);
            // A horizontal GridLayoutManager with one span lays the gallery out as a single
            // scrolling row; it can sit in a LinearLayoutManager variable because it extends that
            // class.
            LinearLayoutManager horizontalLayoutManager
                    = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
            gallery_recycler.setLayoutManager(horizontalLayoutManager);
            //Set the adapter

            gallery_recycler.setAdapter(new Travelogue_Gallery_Adapter(Article.this,gallery));
            // The request is asynchronous; the gallery list is still empty here and is refilled,
            // with a new adapter, when the response arrives.
            GetArticle();






        }


        fb_share_btn.setOnClickListener(v->{
            ShareToFb();
        });

        // The button label and the following flag change at once and the device subscribes to or
        // unsubscribes from the messaging topic named by author_id; FollowAuthor then sends the
        // same toggle to the API without checking its result against the label.
        follow_btn.setOnClickListener(v->{
            if (firebaseUser !=null){
                if (following!=null && !following.equals("") && following.equals("follow")){
                    follow_btn.setText("following");
                    following = "following";
                    FirebaseMessaging.getInstance().subscribeToTopic(author_id);

                }
                else {
                    follow_btn.setText("follow");
                    following = "follow";
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(author_id);

                }
                FollowAuthor();
            }
            else {
                Toast.makeText(Article.this, "Please Login/SignUp to follow "+author_name, Toast.LENGTH_SHORT).show();
            }
        });

        // Request code 501 lets onActivityResult reload the article after a successful edit.
        edit_post_btn.setOnClickListener(v->{
            Intent intent1 = new Intent(Article.this,Update_Post.class);
            intent1.putExtra("article_id",article_id);
            startActivityForResult(intent1,501);
        });

        // These lambdas are passed to the comments sheet so that adding or deleting a comment
        // updates the count shown on this screen.
        incrementCommentCount = ()->IncrementCommentCount();
        decrementCommentCount = ()->DecrementCommentCount();

    }

    /**
     * Routes up navigation through onBackPressed so the result flags are set as for the back
     * button.
     */
    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return super.onNavigateUp();
    }

    /**
     * When returning to an already loaded article, whose text is longer than 5 characters, the
     * shimmer is hidden again.
     */
    @Override
    protected void onResume() {
        if (article_txt.getText().length() > 5){
            article_progress.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * The card is hidden before leaving so it is not shown during the exit animation; when this
     * activity is the only one in its task, for example when opened straight from a link,
     * DashBoard is started instead of just closing the app.
     */
    @Override
    public void onBackPressed() {

            article_card.setVisibility(View.GONE);


        if(isTaskRoot()){
            startActivity(new Intent(Article.this,DashBoard.class));
            finish();
        }
        else {
            // Returns the favourite and like flags and the follow state to the screen that started
            // this one, which can use them to update its own list.
            Intent intent = new Intent();
            intent.putExtra("favorited",actionfavorited);
            intent.putExtra("liked",actionLiked);
            intent.putExtra("follow_status",following);

            setResult(RESULT_OK,intent);
            super.onBackPressed();
        }


    }

    /**
     * Called only after a successful article load, so no ad request is made while the article is
     * missing.
     */
    public void LoadAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }
    //Setting Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The favourite and like icons in this menu are adjusted afterwards by
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.article_menu, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        // A count above 0 from the local favourites store means the article is already saved, so
        // the item toggles between delete and save; the saved entry takes the texts currently on
        // screen, with two fields left as empty strings.
        if (id == R.id.action_favorite) {
            if (favoritesViewModel.findArticleById(article_id)>0){
                Toast.makeText(this, "Removed From Favorites", Toast.LENGTH_SHORT).show();
                item.setIcon(R.drawable.ic_bookmark);
                favoritesViewModel.deleteByArticleId(article_id);
                actionfavorited = "0";
                favorited = "0";
            }
            else {
                Toast.makeText(this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                favoritesViewModel.saveFavorite(
                        new favorites(article_id,"",banner_txt.getText().toString(),author_name_txt.getText().toString()
                                ,banner_url,"",time_txt.getText().toString(),author_dp));
                favorited = "1";
                actionfavorited = "1";
                item.setIcon(R.drawable.ic_bookmarked);
            }
            return true;
        }
        // This branch returns nothing itself and falls through to super.onOptionsItemSelected at
        // the end.
        if (id == R.id.action_like) {
            if (firebaseUser ==null){
                Toast.makeText(this, "Please Login to Like this post", Toast.LENGTH_SHORT).show();
            }
            else {
                // The like request is sent first and the icon and count are then flipped locally
                // from the current liked flag without waiting for the server.
                LikePost();
                if (liked!=null && liked.equals("1")){
                    item.setIcon(R.drawable.ic_like);
                    liked = "0";
                    actionLiked = "0";
                    try {
                        // The like count is parsed from the text view, e.g. "12" becomes "11" on
                        // unlike; a non-numeric text throws and is caught, leaving the count
                        // unchanged.
                        int likes = Integer.parseInt(like_cnt_txt.getText().toString());
                        likes = likes - 1;
                        like_cnt_txt.setText(likes+"");
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                    item.setIcon(R.drawable.ic_liked);
                    liked = "1";
                    actionLiked = "1";
                    try {
                        // Same for liking, e.g. "12" becomes "13".
                        int likes = Integer.parseInt(like_cnt_txt.getText().toString());
                        likes = likes + 1;
                        like_cnt_txt.setText(likes+"");
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // Opens a report form in a dialog; the API call is only made once all three fields pass
        // validation.
        if (id == R.id.action_report) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.DialogBounceAnim);

            LayoutInflater inflater = LayoutInflater.from(this);
            @SuppressLint("ViewHolder") View dview = inflater.inflate(R.layout.dialog_report, null);
            builder.setView(dview);
            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();

            EditText report_name_txt,report_email_txt,report_message_txt;
            Button report_btn;



            report_name_txt = dview.findViewById(R.id.report_name_txt);
            report_email_txt = dview.findViewById(R.id.report_email_txt);
            report_message_txt = dview.findViewById(R.id.report_message_txt);
            report_btn = dview.findViewById(R.id.report_btn);

            report_btn.setOnClickListener(v->{
                // Checks run in order and stop at the first failure: name of at least 2
                // characters, an email of at least 3 characters that matches the platform email
                // pattern, then a message of at least 5 characters.
                if (report_name_txt.getText().length() < 2){
                    Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();

                }
                else if (report_email_txt.getText().length() < 3 || !Patterns.EMAIL_ADDRESS.matcher(report_email_txt.getText().toString()).matches()){
                    Toast.makeText(this, "Please enter a valid email", Toast.LENGTH_SHORT).show();

                }
                else if (report_message_txt.getText().toString().length() < 5){
                    Toast.makeText(this, "Please enter your message ( min 5 characters )", Toast.LENGTH_SHORT).show();

                }
                else {
                    // Falls back to "not registered" when AppPref has no stored user id.
                    String uid = "not registered";
                    if (appPref.GetUId()!=null && appPref.GetUId()!= ""){
                        uid=appPref.GetUId();
                    }

                    // Name and message are sent Base64 encoded; the signature hashes the uid, a
                    // fixed salt, the messaging id and the literal "error", in the same order as
                    // the plain values sent with it.
                    mAPIService.postErrors(uid,article_id,appPref.GetFcmId(),report_email_txt.getText().toString(),
                            StringToBase64(report_name_txt.getText().toString()),
                            StringToBase64(report_message_txt.getText().toString()),"error",SHA256(uid+"YOUR_API_SALT"+appPref.GetFcmId()+"error"+"")).enqueue(new Callback<TravelogueStatusDataProvider>() {
                        @Override
                        public void onResponse(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Response<TravelogueStatusDataProvider> response) {
                            // A null body is checked before the status is read, so an empty
                            // successful response is ignored.
                            if(response.body()!=null && response.isSuccessful()){
                                if(response.body().getStatus().equals("success")){

                                }
                                else if (response.body().getStatus().equals("error")){
                                    if (response.body().getLoadMoreStatus().equals("0")){

                                    }

                                }
                                else if (response.body().getStatus().equals("maintenance")){

                                }
                                Log.i("TAG", "post submitted to API." + response.body().toString());

                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Throwable t) {
                            // Failures are told apart by the exception's text: only a timeout
                            // shows a toast, while the other cases are just logged.
                            if (t.toString().contains("timeout")){
                                Toast.makeText(Article.this, "Timeout", Toast.LENGTH_SHORT).show();
                            }
                            else if (t.toString().contains("UnknownHostException")){

                            }

                            Log.e("TAG", "Unable to submit post to API.");
                        }
                    });
                    // The dialog closes right after the request is queued, without waiting for the
                    // reply.
                    dialog.dismiss();
                }
            });

        }

        // map_url is set only by GetArticle's response and must have at least 5 characters, so
        // before the load finishes this shows "Location not available".
        if (id == R.id.action_navigation) {

            if (map_url!=null && !map_url.equals("") && map_url.length() >= 5){
                AlertDialog.Builder mapbuilder = new AlertDialog.Builder(this,
                        R.style.DialogBounceAnim);


                View map_diag = getLayoutInflater().inflate(R.layout.maps_dialog,null);
                mapbuilder.setView(map_diag);

                AlertDialog map_dialog = mapbuilder.create();
                map_dialog.show();
                map_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button map_diag_close_btn = map_diag.findViewById(R.id.map_diag_close_btn);
                Button map_btn = map_diag.findViewById(R.id.map_btn);
                ImageView  diag_img = map_diag.findViewById(R.id.diag_img);
                TextView map_diag_txt = map_diag.findViewById(R.id.map_diag_txt);

                map_diag_close_btn.setOnClickListener(v->{
                    map_dialog.dismiss();
                });
                map_btn.setOnClickListener(v->{
                    try {
                        // Opens the map URL with whatever app handles it; a malformed URL or a
                        // missing handler app throws and is reported as an invalid location.
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_VIEW);
                        sharingIntent.setData(Uri.parse(map_url));
                        startActivity(sharingIntent);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(this, "Invalid location found..!\nCouldn't load map", Toast.LENGTH_SHORT).show();
                    }

                    map_dialog.dismiss();
                });

                // The banner image decorates the dialog.
                Glide.with(this).load(banner_url).into(diag_img);
                map_diag_txt.setText("Click the Start button to get the Navigation information to the destination");

            }
            else {
                Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
            }
        }
        // Builds a short share link and hands it to the system share sheet.
        if (id == R.id.action_share) {
            ShareArticle();




        }

        // Every handled item except the favourite toggle also reaches the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Only sets the filled icons; the outline icons come from the menu resource, and
        // GetArticle calls invalidateOptionsMenu when the server's like state differs so this runs
        // again.
        if(favoritesViewModel.findArticleById(article_id)>0){
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_bookmarked);
        }
        if(liked!=null && liked.equals("1")){
            menu.findItem(R.id.action_like).setIcon(R.drawable.ic_liked);
        }
        return super.onPrepareOptionsMenu(menu);
    }



    @Override
    public void onDeleteButtonClicked(favorites favorites) {
        // Deletion goes straight to the favourites view model.
        favoritesViewModel.deleteFavorite(favorites);
    }

    // ---- Error dialog initialization--------------------------------------------------
    @SuppressLint("ClickableViewAccessibility")
    public void ErrorDialog(String offset, int imageId, String Title, String Description){
        // Builds the error dialog from the given image and texts shown in white; the dialog can be
        // cancelled, and Retry is the only action.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.DialogBounceAnim);

        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("ViewHolder") View dview = inflater.inflate(R.layout.dialog_no_network, null);
        builder.setView(dview);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        TextView title,description;
        Button retry_btn;
        ImageView img;

        retry_btn = dview.findViewById(R.id.retry_btn);
        title = dview.findViewById(R.id.title);
        title.setTextColor(Color.WHITE);
        title.setText(Title);
        description = dview.findViewById(R.id.description);
        img = dview.findViewById(R.id.err_img);
        img.setImageResource(imageId);
        description.setText(Description);
        description.setTextColor(Color.WHITE);

        // Retry closes the dialog and repeats the whole article request.
        retry_btn.setOnClickListener(v-> {
            dialog.dismiss();
            GetArticle();
        });
    }//--------------------------------------------------------------------------------------------



    //---------------Getting Article--------------------------------------------------------------
    public void GetArticle(){
        // The signature is the SHA-256 hex of article_id, a fixed salt and user_id joined in that
        // order; e.g. a signed-out reader signs with "no_user_found" as the user part.
        mAPIService.articleData(article_id,user_id,SHA256(article_id+"YOUR_API_SALT"+user_id)).enqueue(new Callback<ArticleDataProvider>() {
            @Override
            public void onResponse(@NonNull Call<ArticleDataProvider> call, @NonNull Response<ArticleDataProvider> response) {
                if(response.isSuccessful()){
                    if(response.body().getStatus().equals("success")){
                        try {
                          // The static article id is replaced by the id the server returns, which
                          // every later call, favourites and sharing then use.
                          article_id = response.body().getTravelogues().getId();
                            banner_txt.setText( response.body().getTravelogues().getTitle());
                            banner_txt2.setText( response.body().getTravelogues().getTitle());
                            article_txt.setText(response.body().getTravelogues().getTravelogue());
                            time_txt.setText(response.body().getTravelogues().getTime());
                            author_name_txt.setText(response.body().getTravelogues().getAuthorName());
                            banner_url = response.body().getTravelogues().getBanner();
                            author_dp = response.body().getTravelogues().getAuthorDp();
                            map_url = response.body().getTravelogues().getMap_url();
                            place = response.body().getTravelogues().getPlaceName();
                            author_id = response.body().getTravelogues().getAuthor_id();
                            following = response.body().getTravelogues().getFollowing();
                            VideoId = response.body().getTravelogues().getVlog();
                            // Like and comment counts are shown as text; the like toggle and the
                            // comment callbacks later parse and adjust these same strings.
                            like_cnt_txt.setText(response.body().getTravelogues().getLike_count() + "");
                            comment_cnt_txt.setText(response.body().getTravelogues().getComment_count() + "");

                            //video
                            if (VideoId!=null && !VideoId.equals("") && !VideoId.equals("none")){

                                Glide.with(Article.this).load(banner_url).into(video_img);
                                video_img_container.setVisibility(View.VISIBLE);
                            }
                            else {
                                video_img_container.setVisibility(View.GONE);
                            }

                            // The server's follow state overrides the label chosen from the
                            // intent.
                            follow_btn.setText(following);



                            // The author sees the share and edit buttons instead of the follow
                            // button; everyone else sees follow and none of the owner buttons.
                            if (firebaseUser!= null && firebaseUser.getUid().equals(author_id)){
                                follow_btn.setVisibility(View.INVISIBLE);

                                fb_share_btn.setVisibility(View.VISIBLE);
                                edit_post_btn.setVisibility(View.VISIBLE);

                            }
                            else {
                                follow_btn.setVisibility(View.VISIBLE);

                                fb_share_btn.setVisibility(View.GONE);
                                edit_post_btn.setVisibility(View.GONE);
                            }

                            // A "show_follow_btn" extra of "0" hides the follow button for every
                            // reader, overriding the check above.
                            if (getIntent().hasExtra("show_follow_btn") && getIntent().getStringExtra("show_follow_btn").equals("0")){
                                follow_btn.setVisibility(View.INVISIBLE);

                            }

                            // The server's like flag wins when the local one is missing or
                            // differs, e.g. intent "0" and server "1" give liked "1", and the menu
                            // is redrawn so the filled icon appears.
                            if (liked==null || liked.equals("") || !liked.equals(response.body().getTravelogues().getLiked())){
                                liked = response.body().getTravelogues().getLiked();
                                actionLiked = liked;
                                invalidateOptionsMenu();
                            }


                                //banner
                            Glide.with(Article.this).asBitmap().load(response.body().getTravelogues().getBanner()).transition(BitmapTransitionOptions.withCrossFade(factory))
                                    .thumbnail(0.1F).listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {


                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            return false;
                                        }
                                    }
                                    ).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            // Reloads the banner from the server's URL, replacing
                                            // whatever the intent URL loaded.
                                            banner_img.setImageBitmap(resource);
                                        }
                                    });


                            //author dp
                                Glide.with(Article.this).asBitmap().load(response.body().getTravelogues().getAuthorDp()).transition(BitmapTransitionOptions.withCrossFade(factory))
                                        .thumbnail(0.1F)
                                        .apply(new RequestOptions().placeholder(R.drawable.place_holder_profile).error(R.drawable.male_icon).circleCrop().override(200,200))
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                // Likewise the author picture comes from the
                                                // server's URL.
                                                article_aithor_img.setImageBitmap(resource);
                                            }
                                        });

                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        //Adding images to gallery
                        gallery.clear();
                        gallery.add(response.body().getTravelogues().getBanner());
                        // An extra image is kept only if its URL is longer than 5 characters, so
                        // empty slots are skipped; the gallery holds 1 to 6 images.
                        if(response.body().getTravelogues().getImg1().length()>5){
                            gallery.add(response.body().getTravelogues().getImg1());
                        }
                        if(response.body().getTravelogues().getImg2().length()>5){
                            gallery.add(response.body().getTravelogues().getImg2());
                        }
                        if(response.body().getTravelogues().getImg3().length()>5){
                            gallery.add(response.body().getTravelogues().getImg3());
                        }
                        if(response.body().getTravelogues().getImg4().length()>5){
                            gallery.add(response.body().getTravelogues().getImg4());
                        }
                        if(response.body().getTravelogues().getImg5().length()>5){
                            gallery.add(response.body().getTravelogues().getImg5());
                        }

                        // Content becomes visible only here, after all fields and the gallery are
                        // set.
                        article_progress.setVisibility(View.GONE);
                        article_card.setVisibility(View.VISIBLE);
                        //Setting up recyclerview
                        gallery_recycler.setHasFixedSize(true);
                        LinearLayoutManager horizontalLayoutManager
                                = new GridLayoutManager(Article.this, 1, GridLayoutManager.HORIZONTAL, false);
                        gallery_recycler.setLayoutManager(horizontalLayoutManager);
                        //Set the adapter
                        gallery_recycler.setAdapter(new Travelogue_Gallery_Adapter(Article.this,gallery));

                        LoadAd();
                        try {
                            // A "type" extra of "comment" or "like" opens the matching sheet right
                            // after loading, passing null for the view argument.
                            if (getIntent().hasExtra("type")){
                                if (getIntent().getStringExtra("type").equals("comment")){
                                    ShowComments(null);
                                }
                                else if (getIntent().getStringExtra("type").equals("like")){
                                   ShowLikers(null);
                                }
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }



                    }
                    else if(response.body().getStatus().equals("error")){
                        // A body with status "error" gets the generic error dialog, whose Retry
                        // calls GetArticle again.
                        ErrorDialog( "0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong..",
                                "There seems to be a problem. Please try again or try again later");
                    }

                }
                else {
                    // A non-2xx response gets the same dialog.
                    ErrorDialog("0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong",
                            "There seems to be a problem. Please try again or try again later");
                }

                if (response.body() != null) {
                    // Logs the body whenever one is present, whatever the status.
                    Log.i("TAG", "post submitted to API." + response.body().toString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArticleDataProvider> call, @NonNull Throwable t) {
                // A timeout only shows a toast, a lookup failure for the host shows the
                // no-internet dialog, and any other failure shows the generic dialog; both dialogs
                // offer Retry.
                if (t.toString().contains("timeout")){
                    Toast.makeText(Article.this, "Timeout", Toast.LENGTH_SHORT).show();
                }
                else if (t.toString().contains("UnknownHostException")){
                    ErrorDialog("0",R.drawable.no_internet,"Whoops !",
                            "There seems to be a problem with your internet connection");
                }
                else {
                    ErrorDialog("0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong",
                            "There seems to be a problem. Please try again or try again later");
                }

                Log.e("TAG", "Unable to submit post to API.");
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------
    //---------------------Share Article--------------------------------------------------------------------
    public void ShareArticle(){
        // The progress dialog covers the asynchronous link build and is dismissed in both outcomes
        // of the completion listener.
        final ProgressDialog pdialog = new ProgressDialog(Article.this);
        pdialog.setMessage("Preparing....");
        pdialog.show();
        // Each value is URI encoded so spaces, ampersands or slashes in the title or banner URL do
        // not break the query string.
        String shareurl = "https://app.example?id="+Uri.encode(article_id)+"&banner="+ Uri.encode(banner_url)+"&title="+Uri.encode(banner_txt.getText().toString());
        try{
            // Builds a short dynamic link whose social preview uses the article title, the short
            // description and the banner image.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(shareurl))
                    .setDynamicLinkDomain("links.example")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                    .setSocialMetaTagParameters(
                            new DynamicLink.SocialMetaTagParameters.Builder()
                                    .setTitle(String.valueOf(banner_txt.getText().toString()))
                                    .setDescription(article_short)
                                    .setImageUrl(Uri.parse(banner_url))
                                    .build())
                    .buildShortDynamicLink()
                    .addOnCompleteListener(Article.this, task -> {
                        // On success the short link is sent as plain text through the system share
                        // chooser; on failure only a toast is shown.
                        if (task.isSuccessful()) {
                            pdialog.dismiss();
                            Uri shortLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shortLink + "");
                            startActivity(sharingIntent);
                        } else {
                            pdialog.dismiss();
                            Toast.makeText(Article.this, "Couldn't process data", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        catch (Exception e){
            // Exceptions thrown while building the link request are only printed.
            e.printStackTrace();
        }

    }


    public void ShareToFb(){
        // The share text is the title, a hashtag made from the place name, and the full article
        // text, each on its own line.
        ShareHashtag shareHashtag = new ShareHashtag.Builder()
                .setHashtag(banner_txt.getText().toString()+"\n#"+ place+"\n\n"+article_txt.getText().toString())
                .build();

        // banner_img gets its image through setImageBitmap, which gives a BitmapDrawable, so this
        // cast expects the banner to have loaded already.
        Bitmap image = ((BitmapDrawable) banner_img.getDrawable()).getBitmap();

        List bitmaps = new ArrayList<>();

        bitmaps.add(new SharePhoto.Builder().setBitmap(image).build());

        final ShareMediaContent shareMediaContent = new ShareMediaContent.Builder().addMedia(bitmaps)
                .setShareHashtag(shareHashtag)
                .build();

        ShareDialog shareDialog = new ShareDialog(Article.this);

        // The dialog is shown in automatic mode; canShow is checked afterwards to tell the user
        // when sharing is not possible.
        shareDialog.show(shareMediaContent, ShareDialog.Mode.AUTOMATIC);
        if(!shareDialog.canShow(shareMediaContent))
        {
            Toast.makeText(Article.this, "Please check you have Facebook app installed on your phone", Toast.LENGTH_SHORT).show();
        }
    }
    //------------------------------------------------------------------------------------------------
    //------------------------------Like post-----------------------------------------------------------
    public void LikePost(){
        // Signed exactly like GetArticle; the request carries no like or unlike flag, so the only
        // local trace of the direction is the flip done in onOptionsItemSelected.
        mAPIService.likePost(article_id,user_id,
                SHA256(article_id+"YOUR_API_SALT"+user_id)).enqueue(new Callback<TravelogueStatusDataProvider>() {
            @Override
            public void onResponse(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Response<TravelogueStatusDataProvider> response) {
                if(response.body()!=null && response.isSuccessful()){
                    // Only a "success" status gives visible feedback; other statuses are just
                    // logged.
                    if(response.body().getStatus().equals("success")){
                        Toast.makeText(Article.this, "Success", Toast.LENGTH_SHORT).show();

                    }
                    else if(response.body().getStatus().equals("error")){
                        if(response.body().getLoadMoreStatus().equals("0")){

                        }
                    }
                    else if(response.body().getStatus().equals("maintenance")){

                    }
                    Log.i("TAG", "post submitted to API." + response.body().toString());

                }
            }

            @Override
            public void onFailure(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Throwable t) {
                // A timeout shows a toast; any other failure is logged, and the local like flip is
                // not undone.
                if (t.toString().contains("timeout")){
                    Toast.makeText(Article.this, "Timeout", Toast.LENGTH_SHORT).show();
                }
                else if (t.toString().contains("UnknownHostException")){

                }

                Log.e("TAG", "Unable to submit post to API.");
            }
        });
    }
    //----------------------------------------------------------------------------------------------------
    //-------------------------------follow author-------------------------------------------------------
    public void FollowAuthor(){
        // The signature hashes author_id, the salt and user_id, so author_id must already be set
        // by GetArticle for the signed value to match the one sent.
        mAPIService.followAuthor(author_id,user_id,SHA256(author_id+"YOUR_API_SALT"+user_id)).enqueue(new Callback<TravelogueStatusDataProvider>() {
            @Override
            public void onResponse(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Response<TravelogueStatusDataProvider> response) {
                if(response.body()!=null && response.isSuccessful()){
                    // The follow reply is only logged; the button label and the topic subscription
                    // set before the call are kept whatever the result.
                    if(response.body().getStatus().equals("success")){

                    }
                    else if(response.body().getStatus().equals("error")){
                        if(response.body().getLoadMoreStatus().equals("0")){

                        }
                    }
                    else if(response.body().getStatus().equals("maintenance")){

                    }
                    Log.i("TAG", "post submitted to API." + response.body().toString());

                }
            }

            @Override
            public void onFailure(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Throwable t) {
                // As with likes, a failed follow is not undone locally.
                if (t.toString().contains("timeout")){
                    Toast.makeText(Article.this, "Timeout", Toast.LENGTH_SHORT).show();
                }
                else if (t.toString().contains("UnknownHostException")){

                }

                Log.e("TAG", "Unable to submit post to API.");
            }
        });
    }
//---------------------------------------------------------------------------------------------
    //------------------Launch Youtube video----------------------------------------------------------
    public void LaunchYoutube(View view){
        // Passes the video id from the latest load to the player screen.
        Intent intent = new Intent(Article.this,YoutubePlayerActivity.class);
        intent.putExtra("video_code",VideoId);
        startActivity(intent);
    }
    //-----------------------------------------------------------------------------------------------
    //-----------------Launch Comment sheet fragment -------------------------------------------------
    public void ShowComments(View view){
        // Requires a user id stored in AppPref; the comments sheet gets the article id in its
        // arguments and the two count callbacks in its constructor.
        if (appPref.GetUId()!=null && appPref.GetUId()!= ""){
            CommentsBottomSheetFragment commentsBottomSheetFragment = new CommentsBottomSheetFragment(incrementCommentCount,decrementCommentCount);
            Bundle bundle = new Bundle();
            bundle.putString("article_id",article_id);
            commentsBottomSheetFragment.setArguments(bundle);
            commentsBottomSheetFragment.show(getSupportFragmentManager(),"commentFrag");
        }
        else {
            Toast.makeText(this, "Please Login / Sign up to view the Comments", Toast.LENGTH_SHORT).show();
        }

    }


    //-----------------------------------------------------------------------------------------------
    //-----------------Launch Likes sheet fragment -------------------------------------------------
    public void ShowLikers(View view){
        if (appPref.GetUId()!=null && appPref.GetUId()!= ""){
            // The likes sheet is created without arguments.
            LikesBottomSheetFragment likesBottomSheetFragment = new LikesBottomSheetFragment();
            likesBottomSheetFragment.show(getSupportFragmentManager(),"likesFrag");
        }
        else {
            // Readers without a stored user id only get a toast.
            Toast.makeText(this, "Please Login / Signup to view the Likes", Toast.LENGTH_SHORT).show();
        }
    }
    //------------------------------------------------------------------------------------------------
    //--------------Increment comment count------------------------------------------------------------
    public void IncrementCommentCount(){
        // Parses the displayed count, e.g. "7" becomes "8"; the text must hold a plain integer, as
        // set by GetArticle.
        int cmt_cnt = Integer.parseInt(comment_cnt_txt.getText().toString());
        cmt_cnt = cmt_cnt + 1;
        comment_cnt_txt.setText(cmt_cnt+"");
    }
    //-----------------------------------------------------------------------------------------------
    //--------------decrement comment count------------------------------------------------------------
   public void DecrementCommentCount(){
        // Mirror of the increment, e.g. "7" becomes "6"; the value is not kept from going below
        // zero.
        int cmt_cnt = Integer.parseInt(comment_cnt_txt.getText().toString());
        cmt_cnt = cmt_cnt - 1;
        comment_cnt_txt.setText(cmt_cnt+"");
    }
    //-----------------------------------------------------------------------------------------------


    public String StringToBase64(String data){
        // Starts empty, so if the older-API path fails to encode the input becomes an empty string
        // rather than throwing.
        byte[] originalInput = {};
        // StandardCharsets exists only from API 19, so older devices look the charset up by name,
        // which declares a checked exception.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            originalInput = data.getBytes(StandardCharsets.UTF_8);
        }
        else {
            try {
                originalInput = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // DEFAULT flags wrap lines at 76 characters and add a trailing newline, e.g. "hi" encodes
        // to "aGk=" followed by a newline.
        return Base64.encodeToString(originalInput, Base64.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 501 comes back from the edit screen and reloads the article; 101 comes back from the
        // author profile with that screen's follow status.
        if (requestCode == 501 && resultCode==RESULT_OK){
            GetArticle();
        }
        else if (requestCode == 101 && resultCode == RESULT_OK){

            // Assumes the profile screen always puts "follow_status" into its result, since both
            // the label and the flag are taken from it.
            follow_btn.setText(data.getStringExtra("follow_status"));
            following  = data.getStringExtra("follow_status");
        }
    }

    /**
     * Shows the author's picture in a dialog with a button leading to the author profile, which is
     * opened with request code 101 so a follow change made there flows back.
     */
    public void ViewProfPic(View view){
        AlertDialog.Builder mapbuilder = new AlertDialog.Builder(this,
                R.style.DialogFadeAnim);


        View dp_diag = LayoutInflater.from(this).inflate(R.layout.user_dp_dialog,null);
        mapbuilder.setView(dp_diag);
        mapbuilder.setView(dp_diag);

        AlertDialog map_dialog = mapbuilder.create();
        map_dialog.show();
        map_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ImageView dp_img = dp_diag.findViewById(R.id.dp_img);
        Button edt_profile_btn = dp_diag.findViewById(R.id.edt_profile_btn);
        edt_profile_btn.setText("View Profile");


        // The placeholder image covers both loading and failure.
        Glide.with(this).load(author_dp).apply(new RequestOptions().placeholder(R.drawable.placeholder_img))
                .apply(new RequestOptions().error(R.drawable.placeholder_img)).apply(
                new RequestOptions()
        ).into(dp_img);

        edt_profile_btn.setOnClickListener(v->{
            map_dialog.dismiss();
            Intent intent = new Intent(Article.this,AuthorProfileActivity.class);
            // Passes the author id, name, picture and current follow state; place is sent as an
            // empty string.
            intent.putExtra("uid",author_id);
            intent.putExtra("name",author_name);
            intent.putExtra("place","");
            intent.putExtra("dp",author_dp);
            intent.putExtra("following",following);
            startActivityForResult(intent,101);
            map_dialog.dismiss();
        });

    }

    /**
     * Returns the lowercase hex SHA-256 of the text, always 64 characters; getBytes uses the
     * platform's default charset, and any failure is rethrown unchecked rather than returning an
     * empty hash.
     */
    public String SHA256 (String text){
        String hashString = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(text.getBytes());

            hashString = bytesToHex(digest.digest());


        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return hashString;
    }

    /**
     * Masking with 0xff turns each signed byte into 0 to 255 before formatting, e.g. byte -1
     * becomes "ff"; single-digit results get a leading zero, e.g. 10 becomes "0a", so each byte
     * always gives two characters.
     */
    private static String bytesToHex(byte[] hash) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            String hex = Integer.toHexString(0xff & hash[i]);
            if (hex.length() == 1) hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
