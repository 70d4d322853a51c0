/*
 * Searches travel posts or authors by keyword, shows the paged results and handles the actions on
 * each result row. The search state sits in the static KEYWORD and TYPE. The search button, the
 * search view, the category radio group and back navigation set these values and then call
 * searchViewModel.refresh(). The view model delivers pages through itemPagedList and reports
 * progress or errors back through onAPIResponseListener. Row actions go to the view model, to the
 * favorites view model or straight to the API service with a SHA-256 signature. Opening an article
 * (request 500), opening a profile (101) or opening comments records the row in itm_position, so
 * later results and count callbacks can update that row and redraw it.
 */
package com.cyvelio.njanyathrikan.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Adapters.SearchListAdapter;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;
import com.cyvelio.njanyathrikan.Db.favorites;
import com.cyvelio.njanyathrikan.Fragments.CommentsBottomSheetFragment;
import com.cyvelio.njanyathrikan.Fragments.DecrementCommentCount;
import com.cyvelio.njanyathrikan.Fragments.IncrementCommentCount;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;
import com.cyvelio.njanyathrikan.Models.SearchViewModel;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements every row-action callback of SearchListAdapter plus the view model's response
 * listener, which is why the adapter is built with this activity passed in nine times.
 */
public class SearchActivity extends AppCompatActivity implements SearchListAdapter.OnBookmarkButtonClickListener, SearchListAdapter.OnLoadingFinishedListener, SearchViewModel.OnAPIResponseListener, SearchListAdapter.OnRecyclerItemClickListener, SearchListAdapter.OnReportButtonClickListener, SearchListAdapter.OnFollowButtonClickListener, SearchListAdapter.OnLikeButtonClickListener, SearchListAdapter.OnCommentButtonClickListener, SearchListAdapter.OnProfileItemClickListener {

    /**
     * Public static so other classes can reach the current view model, adapter and list; all three
     * are assigned in onCreate.
     */
    public static SearchViewModel searchViewModel;
    /**
     * Firebase uid of the signed-in user, or an empty string when nobody is signed in;
     * onLikeButtonClicked relies on that empty value.
     */
    public static String uid;
    public static SearchListAdapter adapter;
    public static RecyclerView searchRecycler;
    /**
     * Current query and category, set here before each refresh() and reset to empty on back
     * navigation; TYPE is "posts" or "authors" while the screen is in use.
     */
    public static String KEYWORD;
    public static String TYPE;
    EditText searchView;
    ImageButton back_btn;
    LinearLayout search_img_container;
    ShimmerFrameLayout loading_item_container;
    AdView mAdview;
    ImageButton search_btn;
    RadioGroup rdoGrpCategory;
    RadioButton rdo_article, rdo_author;
    ProgressBar progress_bar;
    AppPref appPref;
    FirebaseAuth mAuth;
    FirebaseUser firebaseUser;
    FirebaseFirestore db;
    IncrementCommentCount incrementCommentCount;
    DecrementCommentCount decrementCommentCount;
    TravelogueListDataProvider clickedTravelogueDataProvider;
    public static TravelogueListDataProvider clickedTravelogueListDataProvider;
    /**
     * Adapter position of the row last opened, commented on or profile-opened; onActivityResult
     * and the comment count callbacks edit the list item at this index, so only one such
     * interaction is tracked at a time.
     */
    int itm_position;
    SearchView searchView2;

    /**
     * Encodes the text's UTF-8 bytes as Base64 with Android's DEFAULT flags, which wrap long
     * output and end it with a newline; for example "Hi" gives "SGk=" followed by a newline.
     */
    public String StringToBase64(String msgtoencode) {
        byte[] data = {};
        // StandardCharsets needs API 19; older devices look the charset up by name, and its
        // checked exception leaves data as the empty array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data = msgtoencode.getBytes(StandardCharsets.UTF_8);
        }
        else {
            try {
                data = msgtoencode.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return Base64.encodeToString(data,Base64.DEFAULT);
    }

    // Hex-encoded SHA-256, used to sign API requests
    public String SHA256(String text){
        // Hashes the text's bytes and returns the 32-byte digest as 64 lowercase hex characters; a
        // missing algorithm is rethrown as an unchecked exception.
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(text.getBytes());
            return bytesToHex(md.digest());
        }
        catch (Exception e){
            throw  new RuntimeException(e);
        }
    }

    private static String bytesToHex(byte[] hash) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xff maps a negative byte into 0..255, so byte -1 becomes 255 and
            // prints as "ff".
            String hex = Integer.toHexString(0xff & hash[i]);
            // Values below 16 give one hex digit and are padded, so 0x0a yields "0a" rather than
            // "a", keeping exactly two characters per byte.
            if(hex.length() == 1) hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Retrofit service used for the report, follow and like requests; assigned in onCreate before
     * any listener can use it.
     */
    APIService mAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the status bar is transparent over the gradient background and the
        // navigation bar is black; this is done before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Drawable background = this.getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);
        }

        setContentView(R.layout.activity_search);

        // Method references handed to the comments bottom sheet, so it can change the comment
        // count of the row at itm_position.
        incrementCommentCount = this::IncrementCommentCount;
        decrementCommentCount = this::DecrementCommentCount;

        searchView = findViewById(R.id.searchView);
        back_btn = findViewById(R.id.back_btn);
        mAdview = findViewById(R.id.adView);
        search_btn = findViewById(R.id.search_btn);
        searchRecycler = findViewById(R.id.searchRecycler);
        rdoGrpCategory = findViewById(R.id.rdoGrpCategory);
        rdo_article = findViewById(R.id.rdo_article);
        rdo_author = findViewById(R.id.rdo_author);
        progress_bar = findViewById(R.id.progress_bar);
        search_img_container = findViewById(R.id.search_img_container);
        searchView2 = findViewById(R.id.searchView2);


        appPref = new AppPref(this);
        mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();
        mAPIService = ApiUtils.getAPIService();
        // A signed-out user gets an empty uid instead of null.
        uid = firebaseUser==null?"":firebaseUser.getUid();
        db = FirebaseFirestore.getInstance();

        // The default category matches rdo_article, which is checked below.
        TYPE = "posts";

        // onBackPressed already clears KEYWORD and TYPE and refreshes, so the lines after it
        // repeat that reset.
        back_btn.setOnClickListener(v -> {
            onBackPressed();
            KEYWORD = "";
            TYPE = "";
            searchViewModel.refresh();
        });

        // This runs before the group listener is attached further down, so opening the screen
        // triggers neither a search nor a toast.
        rdo_article.setChecked(true);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        favoritesViewModel = new ViewModelProvider(this).get(FavoritesViewModel.class);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        llm.setAutoMeasureEnabled(true);
        searchRecycler.setLayoutManager(llm);
        searchRecycler.setHasFixedSize(true);


        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        adapter = new SearchListAdapter(this, this, this, this, this, this, this, this, this);
        // With no item animator, the notifyItemChanged calls after like, follow, bookmark or
        // comment updates redraw the row without the default change fade.
        searchRecycler.setItemAnimator(null);
        searchViewModel.SetListener(this);

        // Each paged list published by the view model replaces the adapter's contents.
        searchViewModel.itemPagedList.observe(this, pagedList -> adapter.submitList(pagedList));
        searchRecycler.setAdapter(adapter);


        // Single path for running a search: it takes the keyword from searchView2, asks the view
        // model to reload, and shows the progress bar while hiding the placeholder image until
        // onAPIResponseListener reports back.
        search_btn.setOnClickListener(v->{
            KEYWORD = searchView2.getQuery().toString();
            searchViewModel.refresh();
            progress_bar.setVisibility(View.VISIBLE);
            search_img_container.setVisibility(View.GONE);
        });

        // Enter or Done on the EditText runs the same search through the button; returning false
        // lets the default editor action go on.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                search_btn.callOnClick();
                progress_bar.setVisibility(View.VISIBLE);
                search_img_container.setVisibility(View.GONE);
            }
            return false;
        });

        searchView2.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries shorter than two characters never reach the view model, so "a" only
                // shows a toast while "ab" runs the search.
                if (query.length()>=2){
                    KEYWORD = query;
                    search_btn.callOnClick();
                }else
                    Toast.makeText(SearchActivity.this,"Please enter minimum characters 2",Toast.LENGTH_SHORT).show();

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // TYPE changes even when the query is too short, so the next search uses the new category;
        // with two or more characters the search reruns at once.
        rdoGrpCategory.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rdo_article) {
                TYPE = "posts";
                if (searchView2.getQuery().length()>=2)
                    search_btn.callOnClick();
                else
                    Toast.makeText(this,"Please enter minimum characters 2",Toast.LENGTH_SHORT).show();
            }else{
                TYPE = "authors";
                if (searchView2.getQuery().length()>=2)
                    search_btn.callOnClick();
                else
                    Toast.makeText(this,"Please enter minimum characters 2",Toast.LENGTH_SHORT).show();
            }
        });

    }

    FavoritesViewModel favoritesViewModel;

    @Override
    public void onBookmarkButtonClicked(TravelogueListDataProvider item) {
        // A null or "0" flag means not bookmarked, so the article is saved to the local favorites;
        // any other value deletes it by article id. In both cases the item then goes to
        // BookmarkPost.
        if (item.getFavorite()==null || item.getFavorite().equals("0")) {
            favoritesViewModel.saveFavorite(new favorites(item.getId(), item.getPlaceName(), item.getTitle(), item.getAuthorName(), item.getBanner(), "", item.getTime(), item.getAuthorDp()));
        } else
            favoritesViewModel.deleteByArticleId(item.getId());
        searchViewModel.BookmarkPost(item);
    }

    @Override
    public void onLoadingFinishedListener() {

    }

    @Override
    public void onAPIResponseListener(String offset, int imageId, String title, String description) {
        // The title carries the status. "search_completed" hides the progress bar, and
        // "No_Data_found" shows a toast and the placeholder image. Any other title is treated as
        // an error and shown in a dialog with the given image and description.
        if (title.equals("search_completed")){
            progress_bar.setVisibility(View.GONE);
            search_img_container.setVisibility(View.GONE);
        }
        else if (title.equals("No_Data_found")) {
            Toast.makeText(this, "No data Found", Toast.LENGTH_SHORT).show();
            progress_bar.setVisibility(View.GONE);
            search_img_container.setVisibility(View.VISIBLE);
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogBounceAnim);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_no_network, null);
            builder.setView(dialogView);
            AlertDialog alertdialog = builder.create();
            // Back or an outside tap cannot close the error dialog; only Retry closes it, after
            // asking the view model to refresh.
            alertdialog.setCancelable(false);
            alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            alertdialog.show();
            Button btnRetry = dialogView.findViewById(R.id.retry_btn);
            TextView textTitle = dialogView.findViewById(R.id.title);
            textTitle.setText(title);
            TextView textDescription = dialogView.findViewById(R.id.description);
            ImageView img = dialogView.findViewById(R.id.err_img);
            img.setImageResource(imageId);
            textDescription.setText(description);
            btnRetry.setOnClickListener(v->{
                searchViewModel.refresh();
                alertdialog.dismiss();
            });
        }
    }

    @Override
    public void onRecyclerItemClickListener(TravelogueListDataProvider travelogue_list_dataProvider, ImageView banner_img, int position) {
        // Position and item are stored first so the result from the article screen is applied to
        // the right row.
        itm_position = position;
        clickedTravelogueDataProvider = travelogue_list_dataProvider;
        // Only post results open a screen; while TYPE is "authors" a row tap does nothing here.
        if(TYPE.equals("posts")) {
            Intent intent = new Intent(this, Article.class);
            intent.putExtra("id", travelogue_list_dataProvider.getId());
            intent.putExtra("author_name", travelogue_list_dataProvider.getAuthorName());
            intent.putExtra("place", travelogue_list_dataProvider.getPlaceName());
            intent.putExtra("banner", travelogue_list_dataProvider.getBanner());
            intent.putExtra("title", travelogue_list_dataProvider.getTitle());
            intent.putExtra("travelogue_short", travelogue_list_dataProvider.getTravelogue());
            intent.putExtra("author_dp", travelogue_list_dataProvider.getAuthorDp());
            intent.putExtra("time", travelogue_list_dataProvider.getTime());
            intent.putExtra("liked", travelogue_list_dataProvider.getLiked());
            intent.putExtra("following", travelogue_list_dataProvider.getFollowing());
            intent.putExtra("video_id", travelogue_list_dataProvider.getVlog());

            // On Lollipop and later the banner image is a shared element under its transition
            // name; both paths use request code 500, which routes the result to the first branch
            // of onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                        banner_img, ViewCompat.getTransitionName(banner_img));
                startActivityForResult(intent, 500,activityOptionsCompat.toBundle());
            }
            else {
                startActivityForResult(intent, 500);
            }
        }
    }

    @Override
    public void onReportButtonClickListener(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogBounceAnim);
        View reportView = LayoutInflater.from(this).inflate(R.layout.dialog_report, null);
        builder.setView(reportView);
        AlertDialog alertdialog = builder.create();
        alertdialog.setCancelable(true);
        alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertdialog.show();

        EditText report_name = reportView.findViewById(R.id.report_name_txt);
        EditText report_email = reportView.findViewById(R.id.report_email_txt);
        EditText report_message = reportView.findViewById(R.id.report_message_txt);
        Button reportBtn = reportView.findViewById(R.id.report_btn);

        reportBtn.setOnClickListener(v -> {
            // Checks run in order and stop at the first failure: a name of at least two
            // characters, then an email of at least three characters that matches Android's email
            // pattern, then a message of at least five characters.
            if (report_name.getText().length()<2){
                Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
            } else if (!(report_email.getText().length()>=3)||!(android.util.Patterns.EMAIL_ADDRESS.matcher(report_email.getText().toString()).matches())) {
                Toast.makeText(this, "Please enter a valid email", Toast.LENGTH_SHORT).show();
            } else if (report_message.getText().toString().length() < 5) {
                Toast.makeText(this, "Please enter your message ( min 5 characters )", Toast.LENGTH_SHORT).show();
            }else {
                // Falls back to "not registered" when no uid is stored, and that same value goes
                // into the signed text.
                String local_uid = appPref.GetUId() == null || appPref.GetUId().equals("") ? "not registered" : appPref.GetUId();
                // Name and message are sent Base64 encoded and the email as typed. The signature
                // is SHA256 of the uid, a fixed salt, the FCM id and the literal "error", joined
                // in that order.
                mAPIService.postErrors(local_uid,id,appPref.GetFcmId(),report_email.getText().toString(),StringToBase64(report_name.getText().toString()),StringToBase64(report_message.getText().toString()),"error",SHA256(local_uid+"SIGNING_SALT_PLACEHOLDER"+appPref.GetFcmId()+"error")).enqueue(new Callback<TravelogueStatusDataProvider>() {
                    @Override
                    public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {
                        // Only a successful response with a body is logged.
                        if (response.body() != null && response.isSuccessful()) {
                            if (response.body().getStatus().equals("success")){
                            } else if (response.body().getStatus().equals("error") && response.body().getLoadMoreStatus().equals("0")) {

                            } else if (response.body().getStatus().equals("maintenance")) {

                            }
                            Log.i("TAG", "post submitted to API." + response.body().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {
                        // Failures are told apart by the throwable's text: one containing
                        // "timeout" shows a toast, and every failure is logged.
                        if (t.toString().contains("timeout")){
                            Toast.makeText(SearchActivity.this, "Timeout", Toast.LENGTH_SHORT).show();
                        }
                        else if (t.toString().contains("UnknownHostException")){

                        }
                        Log.e("TAG", "Unable to submit post to API.");
                    }
                });

                // The dialog closes as soon as the request is queued, without waiting for the
                // reply.
                alertdialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the shared search state is cleared and the view model
        // is refreshed.
        super.onBackPressed();
        KEYWORD = "";
        TYPE = "";
        searchViewModel.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result from the article screen. Each extra is optional, and a null one leaves that field
        // unchanged. A liked flag also moves the like count by one, so likes "12" with liked "1"
        // becomes "13", and with liked "0" becomes "11".
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                String favorite = data.getStringExtra("favorited");
                String liked = data.getStringExtra("liked");
                data.getStringExtra("commented");

                if (favorite != null) {
                    if (favorite.equals("0")) {
                        searchViewModel.itemPagedList.getValue().get(itm_position).setFavorite("0");
                    } else if (favorite.equals("1")) {
                        searchViewModel.itemPagedList.getValue().get(itm_position).setFavorite("1");
                    }
                }

                if (liked != null) {
                    if (liked.equals("0")) {
                        searchViewModel.itemPagedList.getValue().get(itm_position).setLiked("0");
                        searchViewModel.itemPagedList.getValue().get(itm_position).setLikes((Integer.parseInt(searchViewModel.itemPagedList.getValue().get(itm_position).getLikes()) - 1) + "");
                    } else if (liked.equals("1")) {
                        searchViewModel.itemPagedList.getValue().get(itm_position).setLiked("1");
                        searchViewModel.itemPagedList.getValue().get(itm_position).setLikes((Integer.parseInt(searchViewModel.itemPagedList.getValue().get(itm_position).getLikes()) + 1) + "");
                    }
                }

                // Any follow_status other than "following" is stored as "follow".
                String follow = data.getStringExtra("follow_status");

                if (follow != null) {
                    if (follow.equals("following")) {
                        searchViewModel.itemPagedList.getValue().get(itm_position).setFollowing("following");

                    } else {
                        searchViewModel.itemPagedList.getValue().get(itm_position).setFollowing("follow");
                    }
                }

                // The item is edited in place inside the current paged list, so the row has to be
                // redrawn explicitly.
                adapter.notifyItemChanged(itm_position);
            }
        }
        else if (requestCode==101){
            if (resultCode==RESULT_OK){
                String follow = data.getStringExtra("follow_status");

                if (follow != null) {
                    if (follow.equals("following")) {
                        searchViewModel.itemPagedList.getValue().get(itm_position).setFollowing("following");
                    } else {
                        searchViewModel.itemPagedList.getValue().get(itm_position).setFollowing("follow");
                    }
                }
                adapter.notifyItemChanged(itm_position);
            }
            else if (resultCode==RESULT_CANCELED){
                Toast.makeText(this,"error",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void OnFollowButtonClickListener(TravelogueListDataProvider item) {
        // The view model is updated before the request is sent; the callbacks only log or show a
        // toast, so the model keeps its change even if the request fails.
        searchViewModel.FollowAuthor(item);
        // The signature is SHA256 of the author id, a fixed salt and the uid, joined in that
        // order.
        mAPIService.followAuthor(item.getAuthor_id(),uid,SHA256(item.getAuthor_id()+"SIGNING_SALT_PLACEHOLDER"+uid)).enqueue(new Callback<TravelogueStatusDataProvider>() {
            @Override
            public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getStatus().equals("success")){
                    } else if (response.body().getStatus().equals("error") && response.body().getLoadMoreStatus().equals("0")) {

                    } else if (response.body().getStatus().equals("maintenance")) {

                    }
                    Log.i("TAG", "post submitted to API." + response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {
                if (t.toString().contains("timeout")){
                    Toast.makeText(SearchActivity.this, "Timeout", Toast.LENGTH_SHORT).show();
                }
                else if (t.toString().contains("UnknownHostException")){

                }
                Log.e("TAG", "Unable to submit post to API.");
            }
        });
    }

    @Override
    public void onLikeButtonClicked(TravelogueListDataProvider item) {
        // Liking needs a signed-in user, and uid is the empty string when signed out.
        if (uid == null || uid.equals("")){
            Toast.makeText(this, "Please Login / SignUp to like this post", Toast.LENGTH_SHORT).show();
        } else {
            searchViewModel.LikePost(item);
            // As with follow, the view model changes first; the signature covers the post id, the
            // fixed salt and the uid.
            mAPIService.likePost(item.getId(),uid,SHA256(item.getId()+"SIGNING_SALT_PLACEHOLDER"+uid)).enqueue(new Callback<TravelogueStatusDataProvider>() {
                @Override
                public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().getStatus().equals("success")){
                        } else if (response.body().getStatus().equals("error") && response.body().getLoadMoreStatus().equals("0")) {

                        } else if (response.body().getStatus().equals("maintenance")) {

                        }
                        Log.i("TAG", "post submitted to API." + response.body().toString());
                    }
                }

                @Override
                public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {
                    if (t.toString().contains("timeout")){
                        Toast.makeText(SearchActivity.this, "Timeout", Toast.LENGTH_SHORT).show();
                    }
                    else if (t.toString().contains("UnknownHostException")){

                    }
                    Log.e("TAG", "Unable to submit post to API.");
                }
            });
        }
    }

    @Override
    public void OnCommentButtonClickListener(TravelogueListDataProvider travelogue_list_dataProvider, int position) {
        // The position is recorded even when signed out. The sheet receives the article id in its
        // arguments and the two count callbacks in its constructor.
        itm_position = position;
        if (firebaseUser == null){
            Toast.makeText(this,"Please Login to view the comments",Toast.LENGTH_SHORT).show();
        }else {
            CommentsBottomSheetFragment commentsBottomSheetFragment = new CommentsBottomSheetFragment(incrementCommentCount,decrementCommentCount);
            Bundle bundle = new Bundle();
            bundle.putString("article_id", travelogue_list_dataProvider.getId());
            commentsBottomSheetFragment.setArguments(bundle);
            commentsBottomSheetFragment.show(getSupportFragmentManager(), "commentFrag");
        }
    }

    public void IncrementCommentCount(){
        // The comment count is stored as a string, so it is parsed, incremented and written back,
        // turning "4" into "5"; the row is then redrawn.
        searchViewModel.itemPagedList.getValue().get(itm_position).setComment_count(( Integer.parseInt(searchViewModel.itemPagedList.getValue().get(itm_position).getComment_count()) + 1)+"");
        searchRecycler.getAdapter().notifyItemChanged(itm_position);
    }

    public void DecrementCommentCount(){
        // Same as the increment with one subtracted, so "4" becomes "3".
        searchViewModel.itemPagedList.getValue().get(itm_position).setComment_count(( Integer.parseInt(searchViewModel.itemPagedList.getValue().get(itm_position).getComment_count()) - 1)+"");
        searchRecycler.getAdapter().notifyItemChanged(itm_position);
    }

    @Override
    public void OnProfileItemClickListener(TravelogueListDataProvider item, int position) {
        // Stores the row so the follow state returned under request code 101 is applied to it in
        // onActivityResult.
        itm_position=position;
        Intent intent = new Intent(SearchActivity.this, AuthorProfileActivity.class);
        intent.putExtra("uid",item.getAuthor_id());
        intent.putExtra("name",item.getAuthorName());
        intent.putExtra("place",item.getPlaceName());
        intent.putExtra("dp",item.getAuthorDp());
        intent.putExtra("following",item.getFollowing());
        startActivityForResult(intent,101);
    }
}
