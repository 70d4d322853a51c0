/*
 * Binds a paged list of follower records into RecyclerView rows. While a page slot is still null
 * it shows a shimmer placeholder; once data arrives it shows the row. Each filled row calls back
 * through three caller-supplied listeners: one when loading finishes, one when the row is tapped
 * (with the avatar view), and one when the follow button is tapped. The type string given at
 * construction decides whether every follow icon starts as "following" or follows each item's own
 * state. The id from AppPref.GetUId() hides the follow button on the row whose follower id matches
 * it.
 */
package com.cyvelio.njanyathrikan.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.MyBounceInterpolator;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.Objects;

public class FollowersListAdapter extends PagedListAdapter<FollowersDataProvider, FollowersListAdapter.ItemViewHolder> {

    private Context context;
    private OnLoadingFinishedListener onLoadingFinishedListener;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private OnFollowButtonClickListener onFollowButtonClickListener;

    /**
     * Rows are matched by name, so two different followers who share a name count as the same item
     * during a diff. Content equality rests entirely on FollowersDataProvider.equals.
     */
    private static DiffUtil.ItemCallback<FollowersDataProvider> DIFF_CALLBACK
            = new DiffUtil.ItemCallback<FollowersDataProvider>() {
        @Override
        public boolean areItemsTheSame(@NonNull FollowersDataProvider oldItem, @NonNull FollowersDataProvider newItem) {
            return Objects.equals(oldItem.getName(), newItem.getName());
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull FollowersDataProvider oldItem, @NonNull FollowersDataProvider newItem) {
            return oldItem.equals(newItem);
        }
    };
    /**
     * Must be non-null, because onBindViewHolder calls type.equals("following") on every filled
     * row.
     */
    String type;
    AppPref appPref;

    public FollowersListAdapter(Context context, OnLoadingFinishedListener onLoadingFinishedListener, OnRecyclerItemClickListener onRecyclerItemClickListener, OnFollowButtonClickListener onFollowButtonClickListener, String type) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.onLoadingFinishedListener = onLoadingFinishedListener;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        this.onFollowButtonClickListener = onFollowButtonClickListener;
        this.type = type;
        // Built once per adapter and read on each bind to compare against the row's follower id.
        appPref = new AppPref(context);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.followers_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // getItem returns null for positions the PagedList has not loaded yet when placeholders
        // are enabled, which leads to the shimmer branch below.
        final FollowersDataProvider item = getItem(position);

        if (item != null){
            holder.profile_loading_container.setVisibility(View.GONE);
            holder.profile_itm_container.setVisibility(View.VISIBLE);

            //after adding the data to recyclerview set the loading to false
            onLoadingFinishedListener.onLoadingFinishedListener();

            // The three RequestOptions are merged in order: the profile placeholder shows while
            // loading and on failure, and circleCrop rounds the result. Loading into the same
            // ImageView replaces that view's earlier request when the holder is reused.
            Glide.with(context).load(item.getDp())
                    .apply(new RequestOptions().placeholder(R.drawable.place_holder_profile))
                    .apply(new RequestOptions().error(R.drawable.place_holder_profile))
                    .apply(new RequestOptions().circleCrop())
                    .into(holder.list_author_img);
            holder.list_author_name.setText(item.getName());
            holder.list_author_place.setText(item.getPlace());
            // For the "following" list every row shows ic_following whatever item.getFollowing()
            // holds. Otherwise the constant-first equals lets a null getFollowing() fall through
            // to ic_follow without throwing.
            if (type.equals("following")){
                holder.follow_btn.setImageResource(R.drawable.ic_following);
            }else {
                if ("following".equals(item.getFollowing())){
                    holder.follow_btn.setImageResource(R.drawable.ic_following);
                }else {
                    holder.follow_btn.setImageResource(R.drawable.ic_follow);
                }
            }
            // Visibility is set in both branches because recycled holders keep whatever state the
            // previous row left. getFollowerId() must be non-null here.
            if (item.getFollowerId().equals(appPref.GetUId())){
                holder.follow_btn.setVisibility(View.GONE);
            } else {
                holder.follow_btn.setVisibility(View.VISIBLE);
            }

            // The icon flip is local only and reads the item's unchanged field. For example,
            // getFollowing() == "following" gives ic_follow on every tap until the row is rebound,
            // and a null value leaves the icon as it is. The listener gets the position captured
            // at bind time.
            holder.follow_btn.setOnClickListener(view -> {
                AnimateButton(holder.follow_btn);
                if (item.getFollowing() != null){
                    if (item.getFollowing().equals("following")){
                        holder.follow_btn.setImageResource(R.drawable.ic_follow);
                    }else {
                        holder.follow_btn.setImageResource(R.drawable.ic_following);
                    }
                }
                onFollowButtonClickListener.OnFollowButtonClickListener(item, position);
            });

            holder.profile_itm_container.setOnClickListener(view ->
                    onRecyclerItemClickListener.onRecyclerItemClickListener(item, holder.list_author_img, position));

            // Taps on the name and place text run the container's click, so they reach the same
            // row listener.
            holder.list_author_name.setOnClickListener(view -> holder.profile_itm_container.callOnClick());
            holder.list_author_place.setOnClickListener(view -> holder.profile_itm_container.callOnClick());

        } else {
            // Hides the row content, but click listeners set by an earlier bind of this holder
            // stay attached to the hidden views.
            holder.profile_loading_container.setVisibility(View.VISIBLE);
            holder.profile_itm_container.setVisibility(View.GONE);
        }

    }

    /**
     * Each call loads a new bounce animation and gives it a new MyBounceInterpolator(0.2, 20).
     */
    public void AnimateButton(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        animation.setInterpolator(interpolator);
        view.startAnimation(animation);
    }

    /**
     * Looks up the row's views once per inflated layout so that binds avoid repeated findViewById
     * calls.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView list_author_img;
        TextView list_author_name, list_author_place;
        LinearLayout profile_itm_container;
        ImageButton follow_btn;
        ShimmerFrameLayout profile_loading_container;

        public ItemViewHolder(View view){
            super(view);

            list_author_img = view.findViewById(R.id.list_author_img);
            list_author_name = view.findViewById(R.id.list_author_name);
            list_author_place = view.findViewById(R.id.list_author_place);
            profile_itm_container = view.findViewById(R.id.profile_itm_container);
            follow_btn = view.findViewById(R.id.follow_btn);
            profile_loading_container = view.findViewById(R.id.profile_loading_container);
        }
    }

    /**
     * Returning the position makes every row its own view type. The recycled pool then hands a
     * holder back only to the same position, and each new position inflates a fresh row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Called on every bind of a loaded item, so it can fire many times per page.
     */
    public interface OnLoadingFinishedListener {
        void onLoadingFinishedListener();
    }

    /**
     * The ImageView passed is the row's avatar view.
     */
    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClickListener(FollowersDataProvider followersDataProvider, ImageView image, int position);
    }

    public interface OnFollowButtonClickListener {
        void OnFollowButtonClickListener(FollowersDataProvider followersDataProvider, int position);
    }
}
