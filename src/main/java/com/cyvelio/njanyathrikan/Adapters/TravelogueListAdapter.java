/*
 * Binds a paged feed of travelogues into cards in a RecyclerView, showing a shimmer placeholder
 * while the item at a position is still null and the full card once it has loaded. Each loaded
 * card gets its banner and author picture from Glide, its text fields filled, and its buttons
 * wired. Like, bookmark, comment, report, card and author taps go to listener callbacks supplied
 * by the host, while the share, map and video buttons start activities or dynamic-link work
 * themselves. Bookmark state is read through a FavoritesViewModel scoped to the hosting activity,
 * so the context must be a FragmentActivity; the share path also casts it to Activity. Positions
 * 5, 10, 15 and so on also load a native ad into the card's template view.
 */
package com.cyvelio.njanyathrikan.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.MyBounceInterpolator;
import com.cyvelio.njanyathrikan.Activities.YoutubePlayerActivity;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;
import com.cyvelio.njanyathrikan.NativeAd.NativeTemplateStyle;
import com.cyvelio.njanyathrikan.NativeAd.TemplateView;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.Objects;

/**
 * Paging supplies the items, and DIFF_CALLBACK decides which cards change when a new list arrives,
 * so only items whose id or contents differ are rebound.
 */
public class TravelogueListAdapter extends PagedListAdapter<TravelogueListDataProvider,TravelogueListAdapter.ItemViewHolder > {

    /**
     * Callbacks are set once in the constructor. The like, bookmark and comment callbacks are
     * null-checked before each call. The loading, card, report and author callbacks are called
     * directly, so they must be non-null.
     */
    private OnLikeButtonClickListener onLikeButtonClickListener;
    private OnLoadingFinishedListener onLoadingFinishedListener;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private OnReportButtonClickListener onReportButtonClickListener;
    private OnBookmarkButtonClickListener onBookmarkButtonClickListener;
    private OnCommentButtonClickListener onCommentButtonClickListener;
    private OnDpClickListener onDpClickListener;
    /**
     * Used for inflating, Glide, intents, popups, dialogs and the view model lookup, so it must be
     * an activity rather than an application context.
     */
    private Context context ;

    /**
     * Fired from both the author picture and the name container, with the item and the position
     * captured when the card was bound.
     */
    public interface OnDpClickListener{
        void onDpClickListener(TravelogueListDataProvider travelogueListDataProvider,int position);
    }
    /**
     * Called before the comment button's bounce animation starts, with the bound item and its
     * position.
     */
    public interface OnCommentButtonClickListener{
        void OnCommentButtonClickListener(TravelogueListDataProvider travelogueListDataProvider,int position);
    }

    /**
     * The adapter redraws the like icon and count from the item right after this call, so changes
     * the listener makes to the item's liked flag and like count show at once.
     */
    public interface OnLikeButtonClickListener{
        void onLikeButtonClicked(TravelogueListDataProvider travelogueListDataProvider);
    }

    /**
     * The bookmark icon is redrawn from the item's favorite flag right after this call, so the
     * listener is where that flag can change.
     */
    public interface OnBookmarkButtonClickListener{
        void onBookmarkButtonClicked(TravelogueListDataProvider travelogueListDataProvider);
    }

    /**
     * Receives the banner ImageView of the tapped card along with the item and its bound position.
     */
    public interface OnRecyclerItemClickListener{
        void onRecyclerItemClickListener(TravelogueListDataProvider travelogueListDataProvider,ImageView bannerImg,int position);
    }

    /**
     * Invoked on every bind of a loaded item, not once per page, so it can fire many times while
     * scrolling.
     */
    public interface OnLoadingFinishedListener{
        void onLoadingFinishedListener();
    }

    /**
     * Only the item id is passed, and only when the report entry of the overflow menu is chosen.
     */
    public interface OnReportButtonClickListener{
        void onReportButtonClickListener(String id);
    }

    public TravelogueListAdapter(Context context,
                                 OnLikeButtonClickListener onLikeButtonClickListener,
                                 OnLoadingFinishedListener onLoadingFinishedListener,
                                 OnRecyclerItemClickListener onRecyclerItemClickListener,
                                 OnReportButtonClickListener onReportButtonClickListener,
                                 OnBookmarkButtonClickListener onBookmarkButtonClickListener,
                                 OnCommentButtonClickListener onCommentButtonClickListener,
                                 OnDpClickListener onDpClickListener
    ) {
        // Items are compared through the static DIFF_CALLBACK, which is set up when the class
        // loads and so is ready before any instance is built.
        super(DIFF_CALLBACK);
        this.context = context ;
        this.onLikeButtonClickListener = onLikeButtonClickListener;
        this.onLoadingFinishedListener = onLoadingFinishedListener;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        this.onReportButtonClickListener = onReportButtonClickListener;
        this.onBookmarkButtonClickListener = onBookmarkButtonClickListener;
        this.onCommentButtonClickListener = onCommentButtonClickListener ;
        this.onDpClickListener = onDpClickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.dashboard_frag_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final @NonNull ItemViewHolder holder, int position) {
        // PagedListAdapter returns null for positions whose page has not loaded yet, and the call
        // also prompts loading around this position.
        TravelogueListDataProvider item = getItem(position); // gets data item at this position
        if (item != null) {
            // A recycled holder may still show the shimmer from a placeholder bind, so both
            // visibilities are set explicitly.
            holder.loading_item_container.setVisibility(View.GONE);
            holder.main_dash_itm.setVisibility(View.VISIBLE);
            onLoadingFinishedListener.onLoadingFinishedListener();

            try {

                // A tenth-size thumbnail shows first, and the placeholder covers both loading and
                // failure. Binding into banner_img cancels any earlier request on the same view.
                Glide.with(context)
                        .load(item.getBanner())
                        .thumbnail(0.1f)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.placeholder_img))
                        .apply(new RequestOptions()
                                .error(R.drawable.placeholder_img))
                        .apply(new RequestOptions())
                        .into(holder.banner_img);

                // Options from the apply calls are merged in order: the picture is decoded at
                // 100x100 and circleCrop, set last, is the transform used. male_icon shows if the
                // load fails.
                Glide.with(context)
                        .load(item.getAuthorDp())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.place_holder_profile)
                                .circleCrop())
                        .apply(new RequestOptions()
                                .circleCrop()
                                .error(R.drawable.male_icon)
                                .circleCrop())
                        .apply(new RequestOptions()
                                .override(100, 100))
                        .apply(new RequestOptions().centerCrop())
                        .apply(new RequestOptions().circleCrop())
                        .into(holder.author_img);

            }
            catch (Exception e){
                // A failure here is only logged, so the text fields and buttons below are still
                // bound.
                e.printStackTrace();
            }


            holder.title_txt.setText(item.getTitle());
            holder.author_name_txt.setText(item.getAuthorName());
            holder.time_txt.setText(item.getTime());
            // The place name is prefixed with a hash, so a place of Munnar shows as #Munnar.
            holder.place_txt.setText("#"+item.getPlaceName());
            holder.article_txt.setText(item.getTravelogue());
            // A count of 3 shows as "3 likes"; the suffix is the same for every count, including
            // 1.
            holder.like_cnt_txt.setText(item.getLikes()+" likes");
            holder.comment_cnt_txt.setText(item.getComment_count()+" comments");

            // null is tested first so the equals calls cannot throw; null, "none" and the empty
            // string all hide the button.
            if (item.getVlog()==null || item.getVlog().equals("none") || item.getVlog().equals("")){
                holder.youtube_btn.setVisibility(View.GONE);
            }else {
                holder.youtube_btn.setVisibility(View.VISIBLE);
            }

            // The listener is set even when the button is hidden, and it passes the raw vlog value
            // as the video_code extra.
            holder.youtube_btn.setOnClickListener(view -> {
                Intent intent = new Intent(context,YoutubePlayerActivity.class);
                intent.putExtra("video_code",item.getVlog());
                context.startActivity(intent);
            });

            // position is the value captured at this bind and is passed as-is.
            holder.item_container.setOnClickListener(view -> onRecyclerItemClickListener.onRecyclerItemClickListener(item,holder.banner_img,position));

            // The callback runs first, then the bounce plays whether or not a listener was given.
            holder.comment_btn.setOnClickListener(view -> {
                if (onCommentButtonClickListener!=null){
                    onCommentButtonClickListener.OnCommentButtonClickListener(item,position);
                }

                AnimateButton(holder.comment_btn);

            });

            // A new popup is built on each tap; only the report entry is handled, and any other
            // entry returns false so the menu treats it as unhandled.
            holder.more_btn.setOnClickListener(view -> {
                PopupMenu popup = new PopupMenu(context,view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu,popup.getMenu());
                popup.show();
                // Setting the listener after show still works because menu clicks can only arrive
                // later.
                popup.setOnMenuItemClickListener(menuItem -> {
                    if (menuItem.getItemId() != R.id.report_menu){
                        return false;
                    }
                    onReportButtonClickListener.onReportButtonClickListener(item.getId());
                    return true;
                });
            });

            holder.share_btn.setOnClickListener(view -> {
                AnimateButton(holder.share_btn);

                // The dialog stays up until link building ends, and every outcome below dismisses
                // it.
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Preparing....");
                progressDialog.show();
                // The id, banner and title are each encoded into the query. For example, id
                // 42 and title Hills give "...?id=42&banner=<banner>&title=Hills".
                String link = "https://travelogue.example?id="+Uri.encode(item.getId())+"&banner="+Uri.encode(item.getBanner())+"&title="+Uri.encode(item.getTitle());
                try{
                    // The short link is built asynchronously. Passing the activity to
                    // addOnCompleteListener ties the callback to that activity, so it is dropped
                    // when the activity stops.
                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse(link))
                            .setDynamicLinkDomain("links.example")
                            .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                            .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                                    .setTitle(item.getTitle())
                                    .setDescription(item.getTravelogue())
                                    .setImageUrl(Uri.parse(item.getBanner()))
                                    .build())
                            .buildShortDynamicLink()
                            .addOnCompleteListener((Activity) context, task -> {
                                // On success only the short link is shared, as plain text through
                                // the system ACTION_SEND chooser.
                                if (task.isSuccessful()) {
                                    progressDialog.dismiss();
                                    Uri dynamicLink = task.getResult().getShortLink();
                                    Uri previewLink = task.getResult().getPreviewLink();
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    // Appending an empty string turns the Uri into its string
                                    // form.
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, dynamicLink + "");
                                    sendIntent.setType("text/plain");
                                    context.startActivity(sendIntent);
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(context, "Couldn't process data",Toast.LENGTH_SHORT).show();
                                }
                            });



                }catch (Exception e){
                    // Covers failures thrown while the request is built, such as the Activity
                    // cast. Failures of the request itself reach the else branch above instead.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(context, "Couldn't process data",Toast.LENGTH_SHORT).show();
                }
            });

            // Both the picture and the name container call the same callback with the same
            // arguments.
            holder.author_img.setOnClickListener(view -> onDpClickListener.onDpClickListener(item,position));
            holder.name_container.setOnClickListener(view -> onDpClickListener.onDpClickListener(item,position));

            // Mark the article as favorite if it is stored locally
            int dataExists = new ViewModelProvider(((FragmentActivity) context)).get(FavoritesViewModel.class).findArticleById(item.getId());
            // A count above zero marks the item as favorite. Nothing here sets the flag back, so a
            // value already on the item stays when no local copy exists.
            if (dataExists > 0){
                item.setFavorite("1");
            }

            // null and any value other than "1" both show the empty bookmark icon.
            if (item.getFavorite()==null){
                holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmark);
            }else {
                if (item.getFavorite().equals("1")){
                    holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmarked);
                }else {
                    holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmark);
                }
            }

            // Same rule as the bookmark: only "1" shows the filled icon, and null or any other
            // value shows the outline.
            if (item.getLiked() == null){
                holder.like_btn.setImageResource(R.drawable.ic_like);
            }else {
                if (item.getLiked().equals("1")){
                    holder.like_btn.setImageResource(R.drawable.ic_liked);
                }else {
                    holder.like_btn.setImageResource(R.drawable.ic_like);
                }
            }

            // The listener runs first so that the redraw below reflects whatever it changed on the
            // item.
            holder.add_to_fav_btn.setOnClickListener(view -> {
                if (onBookmarkButtonClickListener!=null){
                    onBookmarkButtonClickListener.onBookmarkButtonClicked(item);
                }


                if (item.getFavorite()==null){
                    holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmark);
                }else {
                    if (item.getFavorite().equals("1")){
                        holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmarked);
                    }else {
                        holder.add_to_fav_btn.setImageResource(R.drawable.ic_bookmark);
                    }
                }
                AnimateButton(holder.add_to_fav_btn);
            });

            // The like count text is refreshed only when the liked flag is non-null; with a null
            // flag only the icon is reset.
            holder.like_btn.setOnClickListener(view -> {
                if (onLikeButtonClickListener !=null){
                    onLikeButtonClickListener.onLikeButtonClicked(item);
                }

                if (item.getLiked() == null){
                    holder.like_btn.setImageResource(R.drawable.ic_like);
                }else {
                    if (item.getLiked().equals("1")){
                        holder.like_btn.setImageResource(R.drawable.ic_liked);
                        holder.like_cnt_txt.setText(item.getLikes()+" likes");
                    }else {
                        holder.like_btn.setImageResource(R.drawable.ic_like);
                        holder.like_cnt_txt.setText(item.getLikes()+" likes");
                    }
                }
                AnimateButton(holder.like_btn);

            });

            // A null or empty map value shows a toast. Otherwise the value is opened with
            // ACTION_VIEW, and any exception, such as no app handling the Uri, shows a different
            // toast.
            holder.map_btn.setOnClickListener(view -> {
                AnimateButton(holder.map_btn);
                if (item.getMap()==null || item.getMap().equals("")){
                    Toast.makeText(context,"Location Data Not Available",Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getMap()));
                        context.startActivity(map);
                    }catch (Exception e){
                        Toast.makeText(context,"Unable to open Maps",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Show a native ad on every fifth item
            if (position % 5 == 0 && position!=0){

                // Position 0 also passes the modulo test, so it is excluded explicitly; positions
                // 5, 10 and 15 show the template and positions 0 to 4 do not.
                holder.my_template.setVisibility(View.VISIBLE);

                // A new loader is built on every bind of such a position, with the ad unit id read
                // from resources; the default template style is applied when the ad arrives.
                AdLoader adLoader = new AdLoader.Builder(context, context.getResources().getString(R.string.native_ad_unit_id))
                        .forNativeAd(nativeAd -> {
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().build();

                            holder.my_template.setStyles(styles);
                            holder.my_template.setNativeAd(nativeAd);

                        })
                        .build();

                // The request is asynchronous, so the template is visible but empty until the
                // forNativeAd callback fills it.
                adLoader.loadAd(new AdRequest.Builder().build());
            }else {
                // Needed because a recycled holder may have shown an ad at its earlier position.
                holder.my_template.setVisibility(View.GONE);
            }

        }
        else {
            // A null item is a page still loading, so only the shimmer shows and no listeners are
            // set.
            holder.loading_item_container.setVisibility(View.VISIBLE);
            holder.main_dash_itm.setVisibility(View.GONE);
        }
    }

    /**
     * Two items are the same entry when their ids match; Objects.equals treats two null ids as
     * equal and avoids throwing.
     */
    private static DiffUtil.ItemCallback<TravelogueListDataProvider> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<TravelogueListDataProvider>() {
                @Override
                public boolean areItemsTheSame(TravelogueListDataProvider oldItem, TravelogueListDataProvider newItem) {
                    return Objects.equals(oldItem.getId(), newItem.getId());
                }

                @Override
                public boolean areContentsTheSame(TravelogueListDataProvider oldItem, TravelogueListDataProvider newItem) {
                    // Delegates to the data provider's equals, so which field changes cause a
                    // rebind depends on that method.
                    return oldItem.equals(newItem);
                }
            };

    /**
     * The bounce animation is loaded fresh on each call and given a MyBounceInterpolator built
     * with 0.2 and 20 before it starts on the button.
     */
    public void AnimateButton(ImageButton button){
        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        button.startAnimation(myAnim);
    }
    public void ClearAllData(){

    }

    /**
     * All child views are found once per inflated row, so each bind only sets values and
     * listeners.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView title_txt,author_name_txt,place_txt,time_txt,article_txt,like_cnt_txt,comment_cnt_txt;
        LinearLayout main_dash_itm,name_container;
        ImageButton share_btn,more_btn,map_btn,like_btn,comment_btn,youtube_btn;
        CardView item_container;
        ImageView banner_img,author_img;
        ImageButton add_to_fav_btn;
        ShimmerFrameLayout loading_item_container;
        TemplateView my_template;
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
            main_dash_itm = itemView.findViewById(R.id.main_dash_itm);
            share_btn = itemView.findViewById(R.id.share_btn);
            more_btn = itemView.findViewById(R.id.more_btn);
            map_btn = itemView.findViewById(R.id.map_btn);
            like_btn = itemView.findViewById(R.id.like_btn);
            like_cnt_txt = itemView.findViewById(R.id.like_cnt_txt);
            comment_btn = itemView.findViewById(R.id.comment_btn);
            comment_cnt_txt = itemView.findViewById(R.id.comment_cnt_txt);
            youtube_btn = itemView.findViewById(R.id.youtube_btn);
            my_template = itemView.findViewById(R.id.my_template);
            name_container = itemView.findViewById(R.id.name_container);

        }
    }

}
