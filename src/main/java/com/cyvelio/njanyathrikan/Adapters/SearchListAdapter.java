/*
 * Binds paged search results into rows of one shared layout, showing either a travelogue post card
 * or an author profile row depending on the static SearchActivity.TYPE value. The PagedListAdapter
 * supplies the items, and an item is null while its page is still loading. onBindViewHolder
 * switches section visibility, fills text and images with Glide, and wires the buttons. User
 * actions are not handled here: each goes to one of the eight listener interfaces passed to the
 * constructor, and the bookmark, like and follow icons are then redrawn from whatever the listener
 * left in the model. The context must be a FragmentActivity, since it is cast for the favourites
 * ViewModel and for the share callback.
 */
package com.cyvelio.njanyathrikan.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.MyBounceInterpolator;
import com.cyvelio.njanyathrikan.Activities.SearchActivity;
import com.cyvelio.njanyathrikan.Activities.YoutubePlayerActivity;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.Objects;

/**
 * Items are compared through DIFF_CALLBACK, which the constructor hands to the paging base class
 * so list updates are diffed by id and by content.
 */
public class SearchListAdapter extends PagedListAdapter<TravelogueListDataProvider, SearchListAdapter.ItemViewHolder> {

    /**
     * Used for inflation, Glide, toasts, dialogs and starting activities; the code casts it to
     * Activity and FragmentActivity, so it has to be an activity of that kind.
     */
    private Context context;
    /**
     * The bookmark, like and comment callbacks are null-checked before use. The others are called
     * directly, so they must be non-null whenever their buttons are tapped or a post row loads.
     */
    private OnBookmarkButtonClickListener onBookmarkButtonClickListener;
    private OnLoadingFinishedListener onLoadingFinishedListener;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private OnFollowButtonClickListener onFollowButtonClickListener;
    private OnLikeButtonClickListener onLikeButtonClickListener;
    private OnCommentButtonClickListener onCommentButtonClickListener;
    private OnProfileItemClickListener onProfileItemClickListener;
    private OnReportButtonClickListener onReportButtonClickListener;

    /**
     * Preference store read for the signed-in user id, which decides whether follow buttons are
     * shown and whether following is allowed.
     */
    AppPref appPref;

    /**
     * The parameter order differs from the field order: the report listener comes fourth, before
     * the follow, like, comment and profile listeners.
     */
    public SearchListAdapter(Context context, OnBookmarkButtonClickListener onBookmarkButtonClickListener,
                             OnLoadingFinishedListener onLoadingFinishedListener,
                             OnRecyclerItemClickListener onRecyclerItemClickListener,
                             OnReportButtonClickListener onReportButtonClickListener,
                             OnFollowButtonClickListener onFollowButtonClickListener,
                             OnLikeButtonClickListener onLikeButtonClickListener,
                             OnCommentButtonClickListener onCommentButtonClickListener,
                             OnProfileItemClickListener onProfileItemClickListener) {
        // Hands the diff callback to PagedListAdapter, which uses it to compute changes when a new
        // PagedList is submitted.
        super(DIFF_CALLBACK);
        this.context = context;
        this.onBookmarkButtonClickListener = onBookmarkButtonClickListener;
        this.onLoadingFinishedListener = onLoadingFinishedListener;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        this.onReportButtonClickListener = onReportButtonClickListener;
        this.onFollowButtonClickListener = onFollowButtonClickListener;
        this.onLikeButtonClickListener = onLikeButtonClickListener;
        this.onCommentButtonClickListener = onCommentButtonClickListener;
        this.onProfileItemClickListener = onProfileItemClickListener;
        // Built once per adapter from the same context, so every row reads the same stored user
        // id.
        appPref = new AppPref(context);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which holds the post section, the profile section
        // and both shimmer placeholders; binding decides which of them is visible.
        View view = LayoutInflater.from(context).inflate(R.layout.search_list_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type, so RecyclerView only
        // reuses a holder for the position it was created for, and onCreateViewHolder runs for
        // each newly shown position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        // With paging placeholders, getItem returns null for positions whose page has not been
        // loaded yet, which drives the loading branch below.
        final TravelogueListDataProvider travelogueListDataProvider = getItem(position);
        if (travelogueListDataProvider == null){
            //Loading State
            if (SearchActivity.TYPE.equals("posts")){
                // Post search shows the post shimmer and hides everything else. Any TYPE other
                // than "posts" takes the profile branch instead.
                holder.loading_item_container.setVisibility(View.VISIBLE);
                holder.main_dash_itm.setVisibility(View.GONE);
                holder.profile_itm_container.setVisibility(View.GONE);
                holder.profile_loading_container.setVisibility(View.GONE);
            }
            else {
                // In profile search only the profile shimmer is visible.
                holder.profile_loading_container.setVisibility(View.VISIBLE);
                holder.profile_itm_container.setVisibility(View.GONE);
                holder.loading_item_container.setVisibility(View.GONE);
                holder.main_dash_itm.setVisibility(View.GONE);
            }
        }else
            if (travelogueListDataProvider!=null){
                if (SearchActivity.TYPE.equals("posts")){
                    // The article container and the main dashboard section become visible while
                    // both shimmers and the profile row are hidden, which undoes any loading state
                    // this holder showed before.
                    holder.article_item_container.setVisibility(View.VISIBLE);
                    holder.profile_itm_container.setVisibility(View.GONE);
                    holder.loading_item_container.setVisibility(View.GONE);
                    holder.profile_loading_container.setVisibility(View.GONE);

                    holder.main_dash_itm.setVisibility(View.VISIBLE);
                    // Fires on every bind of a loaded post, not once per page, so the receiver
                    // sees it many times.
                    onLoadingFinishedListener.onLoadingFinishedListener();
                    // Image errors are caught and printed, so that an exception from Glide does
                    // not stop the rest of the row from binding.
                    try {
                        // The banner uses the generic placeholder both while loading and on error.
                        Glide.with(context)
                                .load(travelogueListDataProvider.getBanner())
                                .apply(new RequestOptions().placeholder(R.drawable.placeholder_img))
                                .apply(new RequestOptions().error(R.drawable.placeholder_img))
                                .apply(new RequestOptions())
                                .into(holder.banner_img);
                        // The author photo is resized and circle-cropped, with a profile
                        // placeholder while loading and a fallback icon on error.
                        Glide.with(context)
                                .load(travelogueListDataProvider.getAuthorDp())
                                .apply(new RequestOptions().placeholder(R.drawable.place_holder_profile)
                                        .circleCrop()).apply(new RequestOptions().circleCrop().error(R.drawable.male_icon).circleCrop())
                                .apply(new RequestOptions().override(100,100)).apply(new RequestOptions().centerCrop())
                                .apply(new RequestOptions().circleCrop())
                                .into(holder.author_img);
                    }
                    catch (Exception ex){ex.printStackTrace();}
                    holder.title_txt.setText(travelogueListDataProvider.getTitle());
                    holder.author_name_txt.setText(travelogueListDataProvider.getAuthorName());
                    holder.time_txt.setText(travelogueListDataProvider.getTime());
                    // The place gets a hash prefix, e.g. "Kochi" becomes "#Kochi".
                    holder.place_txt.setText("#"+travelogueListDataProvider.getPlaceName());
                    holder.article_txt.setText(travelogueListDataProvider.getTravelogue());
                    // Counts are joined to their label, e.g. 12 likes and 3 comments show as "12
                    // likes" and "3 comments".
                    holder.like_cnt_txt.setText(travelogueListDataProvider.getLikes()+" likes");
                    holder.comment_cnt_txt.setText(travelogueListDataProvider.getComment_count()+" comments");
                    // youtube button
                    if (travelogueListDataProvider.getVlog() != null && !travelogueListDataProvider.getVlog().equals("none") && !travelogueListDataProvider.getVlog().equals("")) {
                        // The video button appears only when the vlog value is non-null, not
                        // "none" and not empty.
                        holder.youtube_btn.setVisibility(View.VISIBLE);
                    }else {holder.youtube_btn.setVisibility(View.GONE);}
                    // The raw vlog value is passed as the video_code extra. The listener is
                    // attached even when the button is hidden.
                    holder.youtube_btn.setOnClickListener(view -> {Intent intent = new Intent(context, YoutubePlayerActivity.class); intent.putExtra("video_code",travelogueListDataProvider.getVlog()); context.startActivity(intent); });

                    holder.comment_btn.setOnClickListener(view -> {
                        // The clicked item is stored in the static SearchActivity field only after
                        // the listener has been called, and only when a listener exists; the
                        // bounce runs either way.
                        if (onCommentButtonClickListener != null){
                            onCommentButtonClickListener.OnCommentButtonClickListener(travelogueListDataProvider,position);
                            SearchActivity.clickedTravelogueListDataProvider = travelogueListDataProvider;
                        } AnimateButton(holder.comment_btn);
                    });

                    holder.item_container.setOnClickListener(v -> {
                        // Passes the banner ImageView along with the item and the position
                        // captured at bind time.
                        onRecyclerItemClickListener.onRecyclerItemClickListener(travelogueListDataProvider,holder.banner_img,position);
                    });

                    holder.more_btn.setOnClickListener(view -> {
                        // A fresh popup is built on each tap. Only the report entry is handled,
                        // returning true to consume the tap; any other entry returns false.
                        PopupMenu popupMenu = new PopupMenu(context,view);
                        popupMenu.getMenuInflater().inflate(R.menu.popup_menu,popupMenu.getMenu());
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(item -> {
                            switch (item.getItemId()) {
                                case R.id.report_menu:
                                    // Only the item id is reported, not the whole model.
                                    onReportButtonClickListener.onReportButtonClickListener(travelogueListDataProvider.getId());
                                    return true;
                            }
                            return false;
                        });
                    });

                    holder.share_btn.setOnClickListener(view -> {
                        AnimateButton(holder.share_btn);
                        // The dialog stays up until the short-link task completes. Both outcomes
                        // dismiss it, and so does a failure to build the request.
                        final ProgressDialog progressBar = new ProgressDialog(context);
                        progressBar.setMessage("Preparing....");
                        progressBar.show();
                        // Id, banner and title are each encoded into the query, to form the deep
                        // link that the short link wraps.
                        String shareLink = "https://share.example?id=" + Uri.encode(travelogueListDataProvider.getId())+ "&banner="+Uri.encode(travelogueListDataProvider.getBanner())+"&title="+Uri.encode(travelogueListDataProvider.getTitle());
                        try {
                            // Builds a Firebase short dynamic link around the deep link, with
                            // default Android parameters and social preview tags taken from the
                            // title, the travelogue text and the banner.
                            FirebaseDynamicLinks.getInstance().createDynamicLink()
                                    .setLink(Uri.parse(shareLink))
                                    .setDynamicLinkDomain("njanyathrikan.page.link")
                                    .setAndroidParameters(
                                            new DynamicLink.AndroidParameters.Builder()
                                                    .build())
                                    .setSocialMetaTagParameters(
                                            new DynamicLink.SocialMetaTagParameters.Builder()
                                                    .setTitle(travelogueListDataProvider.getTitle())
                                                    .setDescription(travelogueListDataProvider.getTravelogue())
                                                    .setImageUrl(Uri.parse(travelogueListDataProvider.getBanner()))
                                                    .build())
                                    .buildShortDynamicLink()
                                    .addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
                                        @Override
                                        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                            // On success the progress dialog is dismissed first,
                                            // and then the short link is sent as plain text with
                                            // ACTION_SEND.
                                            if (task.isSuccessful()) {
                                                progressBar.dismiss();
                                                // Short link created
                                                Uri shortLink ;
                                                Uri flowchartLink ;
                                                // getResult is read only after isSuccessful, so it
                                                // does not throw here. The preview link is fetched
                                                // too, but only the short link goes into the share
                                                // text.
                                                shortLink = task.getResult().getShortLink();
                                                flowchartLink = task.getResult().getPreviewLink();

                                                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                                share.setType("text/plain");
                                                // Concatenating with an empty string turns the Uri
                                                // into its text form.
                                                share.putExtra(android.content.Intent.EXTRA_TEXT, shortLink+"");
                                                context.startActivity(share);

                                            } else {
                                                // A failed task gets the same toast as an error
                                                // while building the request.
                                                progressBar.dismiss();
                                                Toast.makeText(context, "Couldn't process data", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
            catch (Exception ex
            )

            {
                // Covers exceptions thrown while the request is built or registered, before any
                // task result exists, so the dialog still closes.
                ex.printStackTrace();
                progressBar.dismiss();
                Toast.makeText(context, "Couldn't process data", Toast.LENGTH_SHORT).show();
            }

        });

                // Tapping the author photo opens a dialog with a larger photo, the name, the
                // place, a profile button and a follow button; the follow button there only shows
                // state.
                holder.author_img.setOnClickListener(view -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogFadeAnim);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dialog_view = inflater.inflate(R.layout.dp_dialog,null);
                    builder.setView(dialog_view);

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // The window exists once show has run; clearing its background leaves only the
                    // inflated layout visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    ImageView dp_img = dialog_view.findViewById(R.id.dp_img);
                    TextView auth_name = dialog_view.findViewById(R.id.auth_name);
                    TextView auth_place = dialog_view.findViewById(R.id.auth_place);
                    Button profile_btn = dialog_view.findViewById(R.id.profile_btn);
                    ImageButton follow_btn = dialog_view.findViewById(R.id.follow_diag_btn);

                    Glide.with(context)
                            .load(travelogueListDataProvider.getAuthorDp())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder_img))
                            .apply(new RequestOptions().error(R.drawable.placeholder_img))
                            .apply(new RequestOptions())
                            .into(dp_img);
                    auth_name.setText(travelogueListDataProvider.getAuthorName());
                    auth_place.setText(travelogueListDataProvider.getAuthor_place());
                    // The follow button is hidden only when a stored user id is non-null, longer
                    // than five characters and equal to the author id. For example, a stored id of
                    // "abc" never hides it, even on the user's own post.
                    if (appPref.GetUId()!= null && appPref.GetUId().length()>5 && travelogueListDataProvider.getAuthor_id().equals(appPref.GetUId())){
                        follow_btn.setVisibility(View.GONE);
                    }else { follow_btn.setVisibility(View.VISIBLE); }
                    profile_btn.setOnClickListener(v -> {
                        // Dismisses the dialog before handing the item and the bind-time position
                        // to the profile listener.
                        dialog.dismiss();
                        onProfileItemClickListener.OnProfileItemClickListener(travelogueListDataProvider,position);
                    });

                    // Any non-null following value other than "follow" counts as following; null
                    // or "follow" shows the follow icon.
                    if (travelogueListDataProvider.getFollowing() != null && !travelogueListDataProvider.getFollowing().equals("follow")){ follow_btn.setImageResource(R.drawable.ic_following);
                    } else{ follow_btn.setImageResource(R.drawable.ic_follow); }

                });

                // My Favorites
                FavoritesViewModel viewModel = new ViewModelProvider((FragmentActivity)context).get(FavoritesViewModel.class);
                // ViewModelProvider on the activity returns the same FavoritesViewModel on each
                // bind. A result above zero means the id is saved locally, so 1 marks the item as
                // favourite, while 0 leaves the model's own favourite value untouched.
                int isFavorite = viewModel.findArticleById(travelogueListDataProvider.getId());
                if (isFavorite > 0){travelogueListDataProvider.setFavorite("1");}
                // Only "1" shows the bookmarked icon; null and any other value show the plain
                // bookmark.
                if (travelogueListDataProvider.getFavorite() == null){ holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmark);
                } else if (travelogueListDataProvider.getFavorite().equals("1")) {holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmarked);}
                else {holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmark);}
                //likes
                if (travelogueListDataProvider.getLiked() == null){
                    // Likes follow the same rule: only "1" counts as liked.
                    holder.like_btn.setImageResource(R.drawable.ic_like);
                }else if (travelogueListDataProvider.getLiked().equals("1")){
                    holder.like_btn.setImageResource(R.drawable.ic_liked);
                }else {
                    holder.like_btn.setImageResource(R.drawable.ic_like);
                }
                //add to favorites
                holder.add_to_fav_btn.setOnClickListener(view -> {
                    // The listener runs first and the icon is then drawn from the model, so the
                    // new state appears only if the listener changes the favourite field before
                    // returning.
                    if (onBookmarkButtonClickListener != null) {
                        onBookmarkButtonClickListener.onBookmarkButtonClicked(travelogueListDataProvider);
                    }
                    if (travelogueListDataProvider.getFavorite() == null){
                        holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmark);
                    } else if (travelogueListDataProvider.getFavorite().equals("1")) {
                        holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmarked);
                    } else {
                        holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmark);
                    }
                    AnimateButton(holder.add_to_fav_btn);
                });

                //like button
                holder.like_btn.setOnClickListener(view -> {
                    // As with bookmarks, the listener has to update the liked and likes fields
                    // before it returns. The count text is refreshed only when liked is non-null.
                    if (onLikeButtonClickListener != null){
                        onLikeButtonClickListener.onLikeButtonClicked(travelogueListDataProvider);
                    }
                    if (travelogueListDataProvider.getLiked() == null){
                        holder.like_btn.setImageResource(R.drawable.ic_like);
                    }else if (travelogueListDataProvider.getLiked().equals("1")){
                        holder.like_btn.setImageResource(R.drawable.ic_liked);
                        holder.like_cnt_txt.setText(travelogueListDataProvider.getLikes()+" likes");
                    }else {
                        holder.like_btn.setImageResource(R.drawable.ic_like);
                        holder.like_cnt_txt.setText(travelogueListDataProvider.getLikes()+" likes");
                    }
                    AnimateButton(holder.like_btn);
                });

                holder.map_btn.setOnClickListener(view -> {
                    AnimateButton(holder.map_btn);
                    // The map value is used as a URI for ACTION_VIEW. A null or empty value shows
                    // a toast instead, and a start failure, such as no app handling the URI, shows
                    // a different toast.
                    if (travelogueListDataProvider.getMap()!=null && !travelogueListDataProvider.getMap().equals("")){
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(travelogueListDataProvider.getMap()));
                            context.startActivity(intent);
                        }catch(Exception ex){
                            Toast.makeText(context, "Unable to open Maps", Toast.LENGTH_SHORT).show();
                        }
                    }else {Toast.makeText(context, "Location Data Not Available", Toast.LENGTH_SHORT).show();}

                });

                // Follow state is stored as text, where "follow" means not yet following; any
                // other value shows the following icon.
                if (travelogueListDataProvider.getFollowing().equals("follow")){
                    holder.follow_btn2.setImageResource(R.drawable.ic_follow);
                }else { holder.follow_btn2.setImageResource(R.drawable.ic_following); }
                holder.follow_btn2.setOnClickListener(v -> {
                    AnimateButton(holder.follow_btn2);
                    // The icon is flipped from the current model value before the listener runs,
                    // e.g. "follow" switches to the following icon, so the listener has to flip
                    // the model value to match.
                    if (travelogueListDataProvider.getFollowing().equals("follow")){
                        holder.follow_btn2.setImageResource(R.drawable.ic_following);
                    }else { holder.follow_btn2.setImageResource(R.drawable.ic_follow); }
                    onFollowButtonClickListener.OnFollowButtonClickListener(travelogueListDataProvider);
                });
            }else {
                    // In the profile row only the profile container is visible, which undoes post
                    // or shimmer states from earlier binds of this holder.
                    holder.article_item_container.setVisibility(View.GONE);
                    holder.profile_itm_container.setVisibility(View.VISIBLE);
                    holder.profile_loading_container.setVisibility(View.GONE);
                    holder.loading_item_container.setVisibility(View.GONE);
                    holder.main_dash_itm.setVisibility(View.GONE);

                    // The profile photo is circle-cropped, with the profile placeholder shown both
                    // while loading and on error.
                    Glide.with(context)
                            .load(travelogueListDataProvider.getAuthorDp())
                            .apply(new RequestOptions().placeholder(R.drawable.place_holder_profile))
                            .apply(new RequestOptions().error(R.drawable.place_holder_profile))
                            .apply(new RequestOptions().circleCrop())
                            .into(holder.list_author_img);

                    holder.list_author_name.setText(travelogueListDataProvider.getAuthorName());
                    // The place line shows the item's place name field.
                    holder.list_author_place.setText(travelogueListDataProvider.getPlaceName());

                    // This own-profile check compares the ids directly, with no length rule,
                    // unlike the check in the author dialog.
                    if (appPref.GetUId()!= null && appPref.GetUId().equals(travelogueListDataProvider.getAuthor_id())){holder.follow_btn.setVisibility(View.GONE);
                    } else {holder.follow_btn.setVisibility(View.VISIBLE);}

                    if (travelogueListDataProvider.getFollowing().equals("follow")){holder.follow_btn.setImageResource(R.drawable.ic_follow
                    );
                    }else { holder.follow_btn.setImageResource(R.drawable.ic_following); }
                    holder.follow_btn.setOnClickListener(v -> {
                        AnimateButton(holder.follow_btn);
                        // Following needs a non-empty stored user id. Otherwise only a sign-in
                        // toast is shown, and neither the icon nor the listener changes.
                        if (appPref.GetUId() != null && !appPref.GetUId().equals("")){
                            if (travelogueListDataProvider.getFollowing().equals("follow")){holder.follow_btn.setImageResource(R.drawable.ic_following);
                            }else { holder.follow_btn.setImageResource(R.drawable.ic_follow); }
                            onFollowButtonClickListener.OnFollowButtonClickListener(travelogueListDataProvider);
                        }else { Toast.makeText(context, "Please Login / SignUp", Toast.LENGTH_SHORT).show(); }
                    });
                    // Tapping the whole profile row opens the profile with the item and the
                    // bind-time position.
                    holder.profile_itm_container.setOnClickListener(view ->
                            onProfileItemClickListener.OnProfileItemClickListener(travelogueListDataProvider,position)
                    );
                    // Taps on the name block and on the name text are sent to the row's listener
                    // through callOnClick, so all three trigger the same action.
                    holder.name_container.setOnClickListener((view -> holder.profile_itm_container.callOnClick()));
                    holder.list_author_name.setOnClickListener((view -> holder.profile_itm_container.callOnClick()));
                    holder.name_container.setOnClickListener((view -> holder.profile_itm_container.callOnClick()));
                }
        }
    }

    public void ClearAllData() {
    }

    public interface OnBookmarkButtonClickListener {
        void onBookmarkButtonClicked(TravelogueListDataProvider travelogueListDataProvider);
    }

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClickListener(TravelogueListDataProvider travelogueListDataProvider, ImageView banner, int pos);
    }

    public interface OnLoadingFinishedListener {
        void onLoadingFinishedListener();
    }

    public interface OnFollowButtonClickListener {
        void OnFollowButtonClickListener(TravelogueListDataProvider travelogueListDataProvider);
    }

    public interface OnLikeButtonClickListener {
        void onLikeButtonClicked(TravelogueListDataProvider travelogueListDataProvider);
    }

    public interface OnCommentButtonClickListener {
        void OnCommentButtonClickListener(TravelogueListDataProvider travelogueListDataProvider, int pos);
    }

    public interface OnProfileItemClickListener {
        void OnProfileItemClickListener(TravelogueListDataProvider travelogueListDataProvider, int pos);
    }

    public interface OnReportButtonClickListener {
        void onReportButtonClickListener(String id);
    }

    /**
     * Holds every view of the shared row layout. They are looked up once per holder, so each bind
     * only toggles visibility and sets content.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView title_txt, author_name_txt, place_txt,time_txt, article_txt,like_cnt_txt, comment_cnt_txt, list_author_name, list_author_place;
        ImageView author_img, banner_img, list_author_img;
        CardView item_container;
        ImageButton add_to_fav_btn, share_btn, map_btn, follow_btn, more_btn, follow_btn2, comment_btn, youtube_btn;
        ImageView like_btn;
        ShimmerFrameLayout loading_item_container, profile_loading_container;
        CoordinatorLayout article_item_container;
        LinearLayout profile_itm_container,name_container, main_dash_itm;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title_txt = itemView.findViewById(R.id.title_txt);
            author_name_txt = itemView.findViewById(R.id.author_name_txt);
            place_txt = itemView.findViewById(R.id.place_txt);
            author_img = itemView.findViewById(R.id.author_img);
            banner_img = itemView.findViewById(R.id.banner_img);
            time_txt = itemView.findViewById(R.id.time_txt);
            article_txt = itemView.findViewById(R.id.article_txt);
            item_container = itemView.findViewById(R.id.item_container);
            add_to_fav_btn = itemView.findViewById(R.id.add_to_fav_btn);
            loading_item_container = itemView.findViewById(R.id.loading_item_container);
            profile_loading_container = itemView.findViewById(R.id.profile_loading_container);
            article_item_container = itemView.findViewById(R.id.article_item_container);
            profile_itm_container = itemView.findViewById(R.id.profile_itm_container);
            name_container = itemView.findViewById(R.id.name_container);
            main_dash_itm = itemView.findViewById(R.id.main_dash_itm);
            share_btn = itemView.findViewById(R.id.share_btn);
            more_btn = itemView.findViewById(R.id.more_btn);
            map_btn = itemView.findViewById(R.id.map_btn);
            list_author_img = itemView.findViewById(R.id.list_author_img);
            list_author_name = itemView.findViewById(R.id.list_author_name);
            list_author_place = itemView.findViewById(R.id.list_author_place);
            follow_btn = itemView.findViewById(R.id.follow_btn);
            follow_btn2 = itemView.findViewById(R.id.follow_btn2);
            like_btn = itemView.findViewById(R.id.like_btn);
            like_cnt_txt = itemView.findViewById(R.id.like_cnt_txt);
            comment_btn = itemView.findViewById(R.id.comment_btn);
            comment_cnt_txt = itemView.findViewById(R.id.comment_cnt_txt);
            youtube_btn = itemView.findViewById(R.id.youtube_btn);
        }
    }

    /**
     * Items are the same when their ids are equal, and Objects.equals treats two null ids as
     * equal. Contents are compared with the model's equals.
     */
    private static DiffUtil.ItemCallback<TravelogueListDataProvider> DIFF_CALLBACK = new DiffUtil.ItemCallback<TravelogueListDataProvider>() {
        @Override
        public boolean areItemsTheSame(TravelogueListDataProvider oldItem, TravelogueListDataProvider newItem) {
            return Objects.equals(oldItem.getId(), newItem.getId());
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(TravelogueListDataProvider oldItem, TravelogueListDataProvider newItem) {
            return oldItem.equals(newItem);
        }

    };

    /**
     * Loads a new bounce animation on each call and plays it on the given view, with
     * MyBounceInterpolator built from the two values shown.
     */
    public void AnimateButton(View view){
        Animation animation;
        animation = AnimationUtils.loadAnimation(context,R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        animation.setInterpolator(interpolator);
        view.startAnimation(animation); //to start animation
    }

}
