/*
 * Shows the home feed of travelogues as a paged RecyclerView and handles the per-item actions the
 * list adapter reports back: opening an article, liking, bookmarking, reporting, opening comments
 * and showing an author card. Items flow from TravelogueViewModel's paged list into the adapter
 * through a LiveData observer. Results from the article and author screens come back through
 * onActivityResult, which edits the item at itm_position in place and asks the adapter to redraw
 * that row. itm_position is the shared state between these paths: each launch or comment sheet
 * sets it first, so a result or comment-count callback updates whichever item was chosen last.
 * Like and report requests go out through Retrofit with a SHA-256 hex signature built from the
 * request fields and a fixed string.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Activities.AuthorProfileActivity;
import com.cyvelio.njanyathrikan.Activities.SearchActivity;
import com.cyvelio.njanyathrikan.Adapters.TravelogueListAdapter;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;
import com.cyvelio.njanyathrikan.Db.favorites;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;
import com.cyvelio.njanyathrikan.Models.TravelogueViewModel;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements
        TravelogueListAdapter.OnLikeButtonClickListener,
        TravelogueListAdapter.OnLoadingFinishedListener,
        TravelogueViewModel.OnAPIResponseListener,
        TravelogueListAdapter.OnRecyclerItemClickListener,
        TravelogueListAdapter.OnReportButtonClickListener,
        TravelogueListAdapter.OnBookmarkButtonClickListener,
        TravelogueListAdapter.OnCommentButtonClickListener,
        TravelogueListAdapter.OnDpClickListener{

    /**
     * Retrofit service used for the like and report requests.
     */
    APIService mAPIService;

    /**
     * Stored preferences; the saved user id and FCM id are read when reporting and when deciding
     * whether the author card shows a follow button.
     */
    AppPref appPref;

    TravelogueListAdapter adapter;
    public RecyclerView travelogue_list_recycler;
    ShimmerFrameLayout loading_item_container;
    SwipeRefreshLayout swipe_rfrsh;
    LinearLayout no_itm_container;
    LinearLayout home_frag_toolbar;
    /**
     * Owns itemPagedList; the result handlers and comment callbacks change items inside its
     * current value directly instead of reloading.
     */
    public TravelogueViewModel travelogueViewModel;

    FirebaseAuth mAuth;

    /**
     * Static, so every HomeFragment instance shares it; empty string when nobody is signed in,
     * otherwise the Firebase uid, set in onViewCreated.
     */
    public static String uid;

    FirebaseFirestore db;

    TravelogueListDataProvider clickedTravelogueDataProvider;

    /**
     * Adapter position of the item last opened, commented on or whose author profile was opened;
     * onActivityResult and the comment-count callbacks use it to find the item to update.
     */
    int itm_position;

    /**
     * Read once in onViewCreated, so a sign-in during this view's life is not seen until the view
     * is created again; like and comment actions are refused while it is null.
     */
    FirebaseUser firebaseUser;
    List<TravelogueListDataProvider> travelogue_list_dataProviderList;

    FavoritesViewModel favoritesViewModel;

    /**
     * Callbacks handed to the comments sheet so it can change the count shown for the item at
     * itm_position.
     */
    IncrementCommentCount incrementCommentCount;
    DecrementCommentCount decrementCommentCount;



    public HomeFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setStatusBarColor only exists from Lollipop, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Wraps the public methods as single-method callback objects that can be passed to
        // CommentsBottomSheetFragment.
        incrementCommentCount = () -> {
            IncrementCommentCount();
        };

        decrementCommentCount = () -> {
            DecrementCommentCount();
        };

        travelogue_list_recycler = view.findViewById(R.id.travelogue_list_recycler);
        swipe_rfrsh = view.findViewById(R.id.swipe_rfrsh);
        no_itm_container = view.findViewById(R.id.no_itm_container);
        home_frag_toolbar = view.findViewById(R.id.home_frag_toolbar);
        loading_item_container = view.findViewById(R.id.loading_item_container);

        // Empty-state container starts hidden and nothing in this class shows it again.
        no_itm_container.setVisibility(View.GONE);

        //Prefs
        appPref = new AppPref(getActivity());

        mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();
        mAPIService = ApiUtils.getAPIService();

        // Empty string stands for signed out, so uid is never null for the like signature.
        uid = firebaseUser == null ? "" : firebaseUser.getUid();

        travelogue_list_dataProviderList = new ArrayList<>();
        // Scoped to this fragment, so it survives configuration changes but not removal of the
        // fragment.
        favoritesViewModel = new ViewModelProvider(this).get(FavoritesViewModel.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        layoutManager.setAutoMeasureEnabled(true);
        travelogue_list_recycler.setLayoutManager(layoutManager);

        // Rows change their content but never the RecyclerView's own size, so size recalculation
        // on item changes is skipped.
        travelogue_list_recycler.setHasFixedSize(true);

        //ViewModel
        travelogueViewModel = new ViewModelProvider(this).get(TravelogueViewModel.class);

        db = FirebaseFirestore.getInstance();

        // The fragment fills all seven adapter listener roles itself.
        adapter = new TravelogueListAdapter(
                getActivity(),
                this,
                this,
                this,
                this,
                this,
                this,this);

        travelogue_list_recycler.setAdapter(adapter);

        // Registered before observing so a load failure can reach onAPIResponseListener.
        travelogueViewModel.SetListener(this);
        // Bound to the view lifecycle, so updates stop when the view is destroyed; each new
        // PagedList is handed to submitList, which diffs it against the current one.
        travelogueViewModel.itemPagedList.observe(getViewLifecycleOwner(), new Observer<PagedList<TravelogueListDataProvider>>() {
            @Override
            public void onChanged(PagedList<TravelogueListDataProvider> travelogueListDataProviders) {
                adapter.submitList(travelogueListDataProviders);
            }
        });

        travelogue_list_recycler.setAdapter(adapter);
        // With no item animator, notifyItemChanged redraws a row in place without the default
        // change cross-fade.
        travelogue_list_recycler.setItemAnimator(null);

        //Toolbar onclick
        home_frag_toolbar.setOnClickListener(v -> {
           startActivity(new Intent(getActivity(), SearchActivity.class));
        });

        // Pull to refresh hands the layout to the view model and shows the shimmer placeholder
        // again until onLoadingFinishedListener or onAPIResponseListener hides it.
        swipe_rfrsh.setOnRefreshListener(() -> {
            travelogueViewModel.refresh(swipe_rfrsh);
            loading_item_container.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadingFinishedListener() {
        // The adapter calls this once items are bound, ending the shimmer placeholder.
        loading_item_container.setVisibility(View.GONE);
    }

    @Override
    public void onAPIResponseListener(String offset, final int imgResource, String Title, String Description) {
        loading_item_container.setVisibility(View.GONE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.DialogBounceAnim);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_network, null,false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Not cancelable, so back or an outside tap cannot leave the feed without data.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dimming is cleared so the feed stays visible behind the dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
        Button retry_btn = view.findViewById(R.id.retry_btn);
        TextView titleTxt = view.findViewById(R.id.title);
        titleTxt.setText(Title);
        final TextView description = view.findViewById(R.id.description);
        final ImageView err_img = view.findViewById(R.id.err_img);

        err_img.setImageResource(imgResource);
        description.setText(Description);
        retry_btn.setOnClickListener(v -> {
            travelogueViewModel.refresh(swipe_rfrsh);
            dialog.dismiss();
            loading_item_container.setVisibility(View.VISIBLE);
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 500 is the request code used by onRecyclerItemClickListener when opening Article.
        if(requestCode == 500){
            if(resultCode == Activity.RESULT_OK){
                // Extras are strings: "0"/"1" for favorited and liked, "following"/"follow" for
                // follow status; a missing extra or any other value leaves that field unchanged.
                String favorites = data.getStringExtra("favorited");
                String liked = data.getStringExtra("liked");
                String commented = data.getStringExtra("commented");
                String followStatus = data.getStringExtra("follow_status");
                if(favorites != null){
                    if(favorites.equals("0")){
                        travelogueViewModel.itemPagedList.getValue().get(itm_position).setFavorite("0");
                    }
                    else if(favorites.equals("1")){
                        travelogueViewModel.itemPagedList.getValue().get(itm_position).setFavorite("1");
                    }
                }

                if(followStatus != null){
                    if(followStatus.equals("following")){
                        travelogueViewModel.itemPagedList.getValue().get(itm_position).setFollowing("following");
                    }else if(followStatus.equals("follow")){
                        travelogueViewModel.itemPagedList.getValue().get(itm_position).setFollowing("follow");
                    }
                }

                if(liked != null){
                    if(liked.equals("0")){
                        // The like count moves only when the liked state really changes, so
                        // repeated results cannot double count: liked "1" with likes "12" and a
                        // result of "0" gives liked "0", likes "11"; a second "0" leaves 11.
                        if(!travelogueViewModel.itemPagedList.getValue().get(itm_position).getLiked().equals("0")){
                            travelogueViewModel.itemPagedList.getValue().get(itm_position).setLiked("0");
                            travelogueViewModel.itemPagedList.getValue().get(itm_position).setLikes((Integer.parseInt(
                                    travelogueViewModel.itemPagedList.getValue().get(itm_position).getLikes()) - 1) + "");
                        }
                    }
                    else if(liked.equals("1")){
                        if(!travelogueViewModel.itemPagedList.getValue().get(itm_position).getLiked().equals("1")){
                            travelogueViewModel.itemPagedList.getValue().get(itm_position).setLiked("1");
                            travelogueViewModel.itemPagedList.getValue().get(itm_position).setLikes((Integer.parseInt(
                                    travelogueViewModel.itemPagedList.getValue().get(itm_position).getLikes()) + 1) + "");
                        }
                    }
                }

                // The item was edited in place, so the row is only redrawn after this explicit
                // notify, which covers all three fields at once.
                adapter.notifyItemChanged(itm_position);
            }
        }
        else if(requestCode == 101){
            if(resultCode == Activity.RESULT_OK){
                String followStatus = data.getStringExtra("follow_status");
                if(followStatus != null){
                    // Any follow-status string is copied as given; the row is redrawn only when it
                    // differs from the stored one.
                    if(!travelogueViewModel.itemPagedList.getValue().get(itm_position).getFollowing().equals(followStatus)){
                        travelogueViewModel.itemPagedList.getValue().get(itm_position).setFollowing(followStatus);
                        adapter.notifyItemChanged(itm_position);
                    }
                }
            }else{
                // Shown for every non-OK result, including AuthorProfileActivity finishing without
                // setting RESULT_OK.
                Toast.makeText(getActivity(), "Couldn't Process the Request", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRecyclerItemClickListener(TravelogueListDataProvider travelogue_list_dataProvider, ImageView bannerImg, int position) {
        // Position is saved before launch so the result for code 500 updates this item.
        itm_position = position;
        clickedTravelogueDataProvider = travelogue_list_dataProvider;
        Intent intent = new Intent(getActivity(), Article.class);
        intent.putExtra("id", travelogue_list_dataProvider.getId());
        intent.putExtra("author_name", travelogue_list_dataProvider.getAuthorName());
        intent.putExtra("place", travelogue_list_dataProvider.getPlaceName());
        intent.putExtra("banner", travelogue_list_dataProvider.getBanner());
        intent.putExtra("title", travelogue_list_dataProvider.getTitle());
        intent.putExtra("travelogue_short", travelogue_list_dataProvider.getTravelogue());
        intent.putExtra("author_dp", travelogue_list_dataProvider.getAuthorDp());
        intent.putExtra("time", travelogue_list_dataProvider.getTime());
        intent.putExtra("liked", travelogue_list_dataProvider.getLiked());
        intent.putExtra("favorited", travelogue_list_dataProvider.getFavorite());
        intent.putExtra("following", travelogue_list_dataProvider.getFollowing());
        intent.putExtra("video_id", travelogue_list_dataProvider.getVlog());

        // On Lollipop and later the banner image is shared into Article using its transition name;
        // older versions start the activity without a transition.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), bannerImg, ViewCompat.getTransitionName(bannerImg)).toBundle();
            startActivityForResult(intent, 500, bundle);
        } else
            startActivityForResult(intent, 500);
    }

    @Override
    public void onReportButtonClickListener(final String id) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.DialogBounceAnim);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_report, null,false);
        builder.setView(view);
        // create and show the alert dialog
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final EditText report_name_txt = view.findViewById(R.id.report_name_txt);

        final EditText report_email_txt = view.findViewById(R.id.report_email_txt);
        final EditText report_message_txt = view.findViewById(R.id.report_message_txt);
        Button report_btn = view.findViewById(R.id.report_btn);

        report_btn.setOnClickListener(v -> {
            // Checks run in order and only the first failure is shown; the dialog stays open so
            // the user can correct it.
            if(report_name_txt.getText().length() < 2){
                Toast.makeText(getActivity(), "Please enter your name", Toast.LENGTH_SHORT).show();
            }else if(report_email_txt.getText().length() < 3 || !Patterns.EMAIL_ADDRESS.matcher(report_email_txt.getText().toString()).matches()){
                Toast.makeText(getActivity(), "Please enter a valid email", Toast.LENGTH_SHORT).show();
            }else if(report_message_txt.getText().toString().length() < 5){
                Toast.makeText(getActivity(), "Please enter your message ( min 5 characters )", Toast.LENGTH_SHORT).show();
            }else{

                // A missing or empty stored uid is sent as "not registered".
                String senderUid = (appPref.GetUId() != null && !appPref.GetUId().isEmpty())?appPref.GetUId():"not registered";
                // Name and message are Base64-encoded while the email goes as typed; the last
                // argument hashes sender uid, a fixed string, the FCM id and the type "error" in
                // that order.
                Call<TravelogueStatusDataProvider> report_call = mAPIService.postErrors(
                        senderUid,
                        id,
                        appPref.GetFcmId(),
                        report_email_txt.getText().toString(),
                        StringToBase64(report_name_txt.getText().toString()),
                        StringToBase64(report_message_txt.getText().toString()),
                        "error",
                        SHA256(senderUid + "Cubegin)(*" + appPref.GetFcmId() + "error"));


                // Asynchronous; the response is only logged, and the dialog is dismissed right
                // after enqueueing without waiting for it.
                report_call.enqueue(new Callback<TravelogueStatusDataProvider>() {
                    @Override
                    public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {
                        if(response.body() != null){
                            if (response.isSuccessful()) {
                                if(response.body().getStatus().equals("success") || (response.body().getStatus().equals("error") && !response.body().getLoadMoreStatus().equals("0"))){

                                }
                                else if(response.body().getStatus().equals("maintenance")){

                                }
                                Log.i("TAG", "post submitted to API." + response.body().toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {
                        // The callback can arrive after the fragment has detached, when
                        // getActivity is null and a toast would fail.
                        if (getActivity() == null) return;
                        // Failures are told apart by the throwable's text, for example a
                        // SocketTimeoutException whose message contains "timeout".
                        if (t.toString().contains("timeout")) {
                            Toast.makeText(getActivity(), "Timeout", Toast.LENGTH_SHORT).show();
                        } else if (t.toString().contains("UnknownHostException")) {

                        }
                        Log.e("TAG", "Unable to submit post to API.");
                    }
                });

                dialog.dismiss();
            }
        });
    }

    @Override
    public void onLikeButtonClicked(TravelogueListDataProvider travelogueListDataProvider) {
        // Liking needs the user captured in onViewCreated.
        if(firebaseUser == null){
            Toast.makeText(getActivity(), "Please Login to Like this post", Toast.LENGTH_SHORT).show();
        }
        else{
            // The local item is updated through the view model before the request is sent, and
            // nothing in the response handling below reverses it.
            travelogueViewModel.LikePost(travelogueListDataProvider);

            // Signature is the SHA-256 hex of post id, the fixed string and uid joined in that
            // order.
            Call<TravelogueStatusDataProvider> like_call = mAPIService.likePost(
                    travelogueListDataProvider.getId(),
                    uid,
                    SHA256(travelogueListDataProvider.getId() + "Cubegin)(*" + uid));
            like_call.enqueue(new Callback<TravelogueStatusDataProvider>() {
                @Override
                public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {
                    if(response.body() != null){
                        if (response.isSuccessful()) {
                            if(response.body().getStatus().equals("success") || (response.body().getStatus().equals("error") && !response.body().getLoadMoreStatus().equals("0"))){

                            }
                            else if(response.body().getStatus().equals("maintenance")){

                            }
                            Log.i("TAG", "post submitted to API." + response.body().toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {
                    if (getActivity() == null) return;
                    if (t.toString().contains("timeout")) {
                        Toast.makeText(getActivity(), "Timeout", Toast.LENGTH_SHORT).show();
                    } else if (t.toString().contains("UnknownHostException")) {

                    }
                    Log.e("TAG", "Unable to submit post to API.");
                }
            });
        }
    }



    @Override
    public void onBookmarkButtonClicked(TravelogueListDataProvider travelogueListDataProvider) {
        // A null or "0" favorite means not bookmarked, so the post is saved to the local favorites
        // store; otherwise its saved row is deleted by article id. No server call is made either
        // way.
        if(travelogueListDataProvider.getFavorite() == null || travelogueListDataProvider.getFavorite().equals("0")){
            // The sixth constructor argument is passed as an empty string.
            favoritesViewModel.saveFavorite(new favorites(
                    travelogueListDataProvider.getId(),
                    travelogueListDataProvider.getPlaceName(),
                    travelogueListDataProvider.getTitle(),
                    travelogueListDataProvider.getAuthorName(),
                    travelogueListDataProvider.getBanner(),
                    "",
                    travelogueListDataProvider.getTime(),
                    travelogueListDataProvider.getAuthorDp())
            );
        }else{
            favoritesViewModel.deleteByArticleId(
                    travelogueListDataProvider.getId()
            );
        }
        // The view model then updates the list item's bookmark state.
        travelogueViewModel.BookmarkPost(travelogueListDataProvider);
    }

    @Override
    public void OnCommentButtonClickListener(TravelogueListDataProvider travelogueListDataProvider, int position) {
        // Set before the login check, so the position changes even when the sheet is refused.
        itm_position = position;
        if(firebaseUser == null){
            Toast.makeText(getActivity(), "Please Login to view the comments", Toast.LENGTH_SHORT).show();
        }
        else{
            // The sheet gets both count callbacks and the article id through its arguments bundle.
            CommentsBottomSheetFragment commentsBottomSheetFragment = new CommentsBottomSheetFragment(
                    incrementCommentCount, decrementCommentCount
            );

            Bundle bundle = new Bundle();
            bundle.putString("article_id", travelogueListDataProvider.getId());

            commentsBottomSheetFragment.setArguments(bundle);
            commentsBottomSheetFragment.show(getFragmentManager(), "commentFrag");
        }
    }

    /**
     * Parses the item's comment count, adds one and stores it back as a string, for example "4"
     * becomes "5"; needs a loaded paged list with an item at itm_position.
     */
    public void IncrementCommentCount() {
        travelogueViewModel
                .itemPagedList
                .getValue()
                .get(itm_position)
                .setComment_count( (Integer.parseInt(travelogueViewModel.itemPagedList.getValue().get(itm_position).getComment_count()) + 1) + "");
        travelogue_list_recycler.getAdapter().notifyItemChanged(itm_position);
    }

    /**
     * Same as IncrementCommentCount but subtracts one, for example "4" becomes "3"; there is no
     * lower bound, so "0" becomes "-1".
     */
    public void DecrementCommentCount(){
        travelogueViewModel
                .itemPagedList
                .getValue()
                .get(itm_position)
                .setComment_count( (Integer.parseInt(travelogueViewModel.itemPagedList.getValue().get(itm_position).getComment_count()) - 1) + "");
        travelogue_list_recycler.getAdapter().notifyItemChanged(itm_position);
    }

    @Override
    public void onDpClickListener(final TravelogueListDataProvider travelogueListDataProvider, int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.DialogFadeAnim);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dp_dialog, null,false);
        builder.setView(view);
        //Show dialog
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView dp_img = view.findViewById(R.id.dp_img);
        ImageButton follow_diag_btn = view.findViewById(R.id.follow_diag_btn);
        TextView auth_name = view.findViewById(R.id.auth_name);
        TextView auth_place = view.findViewById(R.id.auth_place);
        Button profile_btn = view.findViewById(R.id.profile_btn);

        // The follow button is hidden when the stored uid is longer than 5 characters and equals
        // the author id, that is, on the user's own post.
        if(appPref.GetUId() != null && appPref.GetUId().length() > 5 && travelogueListDataProvider.getAuthor_id().equals(appPref.GetUId())){
            follow_diag_btn.setVisibility(View.GONE);
        }else{
            follow_diag_btn.setVisibility(View.VISIBLE);
        }

        // The same placeholder image is shown while loading and when loading fails.
        Glide.with(getActivity())
                .load(travelogueListDataProvider.getAuthorDp())
                .apply(new RequestOptions().placeholder(R.drawable.placeholder_img))
                .apply(new RequestOptions().error(R.drawable.placeholder_img))
                .apply(new RequestOptions())
                .into(dp_img);


        auth_name.setText(travelogueListDataProvider.getAuthorName());
        auth_place.setText(travelogueListDataProvider.getAuthor_place());

        profile_btn.setOnClickListener(v -> {
            // The position is recorded only when the profile button is pressed, not when the card
            // opens, so the 101 result updates this item.
            itm_position = position;
            Intent intent = new Intent(getActivity(), AuthorProfileActivity.class);
            intent.putExtra("uid",travelogueListDataProvider.getAuthor_id());
            intent.putExtra("name", travelogueListDataProvider.getAuthorName());
            intent.putExtra("place", travelogueListDataProvider.getAuthor_place());
            intent.putExtra("dp", travelogueListDataProvider.getAuthorDp());
            intent.putExtra("following",travelogueListDataProvider.getFollowing());
            startActivityForResult(intent, 101);
            dialog.dismiss();
        });

        // A null follow status is shown as not following; the icon only reflects state here, as
        // this method sets no click listener on the button.
        if(travelogueListDataProvider.getFollowing() == null || travelogueListDataProvider.getFollowing().equals("follow")){
            follow_diag_btn.setImageResource(R.drawable.ic_follow);
        }else{
            follow_diag_btn.setImageResource(R.drawable.ic_following);
        }

    }

    /**
     * Returns the UTF-8 bytes of the text in Base64; the version check exists because
     * StandardCharsets is only available from KitKat. Base64.DEFAULT ends the output with a
     * newline and wraps long output, for example "Hi" gives "SGk=\n".
     */
    public String StringToBase64(String string_val){
        byte[] data = new byte[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data = string_val.getBytes(StandardCharsets.UTF_8);
        }
        else{
            try {
                data = string_val.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }


    /**
     * Hashes the text's bytes in the platform default charset and returns 64 lowercase hex
     * characters; any exception from the digest is rethrown unchecked.
     */
    public String SHA256(String input) {
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return bytesToHex(digest.digest(input.getBytes())); // make it printable
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits with a leading zero, and negative bytes print
     * unsigned, for example 10 gives "0a" and -1 gives "ff".
     */
    private static String bytesToHex(byte[] hashInBytes) {

        StringBuilder sb = new StringBuilder();
        for (byte b : hashInBytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();

    }

}
