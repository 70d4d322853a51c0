/*
 * Binds paged contact items to rows that show a circular profile picture, a name, a place and a
 * follow button. While an item is still an unloaded placeholder the row shows a shimmer view
 * instead of the content. Clicks are not handled here but passed to listeners supplied by the
 * constructor, together with the item and its position, and a row tap is also triggered by taps on
 * the name or place text. Items are diffed by name to work out which rows changed between lists.
 */
package com.cyvelio.njanyathrikan.Chat.Contacts;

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

public class ContactsListAdapter extends PagedListAdapter<FollowersDataProvider, ContactsListAdapter.ItemViewHolder> {

    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private OnFollowButtonClickListener onFollowButtonClickListener;
    private OnLoadingFinishedListener onLoadingFinishedListener;
    private Context context;
    AppPref appPref;
    String type;
    /**
     * Items count as the same row when their names match, so two contacts with an equal name are
     * treated as one entry; content changes are judged by the item's own equals.
     */
    private static DiffUtil.ItemCallback<FollowersDataProvider> DIFF_CALLBACK = new DiffUtil.ItemCallback<FollowersDataProvider>() {

        @Override
        public boolean areItemsTheSame(FollowersDataProvider oldItem, FollowersDataProvider newItem) {
            return Objects.equals(oldItem.getName(), newItem.getName());
        }

        @Override
        public boolean areContentsTheSame(FollowersDataProvider oldItem, FollowersDataProvider newItem) {
            return oldItem.equals(newItem);
        }

    };

    public ContactsListAdapter(
            Context context,
            OnLoadingFinishedListener onLoadingFinishedListener,
            OnRecyclerItemClickListener onRecyclerItemClickListener,
            OnFollowButtonClickListener onFollowButtonClickListener,
            String type
    ) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.onLoadingFinishedListener = onLoadingFinishedListener;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        this.onFollowButtonClickListener = onFollowButtonClickListener;
        this.type=type;
        // Used only to read the current user's id, which decides whether a row gets a follow
        // button.
        appPref=new AppPref(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View view = LayoutInflater.from(context).inflate(R.layout.contacts_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        final FollowersDataProvider item = getItem(position);

        // A null item is a placeholder for a page not yet loaded, which the view model's config
        // allows, so the shimmer is shown until the real item arrives and the row is bound again.
        if (item != null) {

            holder.profile_loading_container.setVisibility(View.GONE);
            holder.profile_itm_container.setVisibility(View.VISIBLE);
            // Called on every bind of a loaded item, not just once per page.
            onLoadingFinishedListener.onLoadingFinishedListener();

            // The same placeholder drawable is used while loading and on failure, and the image is
            // cropped to a circle.
            Glide.with(context).load(item.getDp()).apply(new RequestOptions()
                    .placeholder(R.drawable.place_holder_profile))
                    .apply(new RequestOptions()
                            .error(R.drawable.place_holder_profile))
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.list_author_img);
            holder.list_author_name.setText(item.getName());
            holder.list_author_place.setText(item.getPlace());

            // Hides the follow button on the row for the user themselves; getFollowerId must not
            // return null here.
            if (item.getFollowerId().equals(appPref.GetUId())){
                holder.follow_btn.setVisibility(View.GONE);
            }

            holder.follow_btn.setOnClickListener(view -> {

                AnimateButton(holder.follow_btn);

                // The icon is switched to the opposite of the current state, for example an item
                // marked "following" gets ic_follow, and with a null state the icon is left as it
                // is.
                if (item.getFollowing() != null){
                    if (item.getFollowing().equals("following")){
                        holder.follow_btn.setImageResource(R.drawable.ic_follow);
                    }else {
                        holder.follow_btn.setImageResource(R.drawable.ic_following);
                    }
                }

                // The position passed on is the one captured when this row was bound.
                onFollowButtonClickListener.OnFollowButtonClickListener(item,position);

            });

            holder.profile_itm_container.setOnClickListener(view -> onRecyclerItemClickListener.onRecyclerItemClickListener(item, holder.list_author_img, position));
            // Taps on the name or place run the container's click handler, so they open the same
            // chat as tapping the row.
            holder.list_author_name.setOnClickListener(view ->  holder.profile_itm_container.callOnClick());
            holder.list_author_place.setOnClickListener(view ->  holder.profile_itm_container.callOnClick());

        } else {
            holder.profile_loading_container.setVisibility(View.VISIBLE);
            holder.profile_itm_container.setVisibility(View.GONE);
        }
    }

    public void AnimateButton(View view){
        // Loads the bounce animation and replaces its interpolator with MyBounceInterpolator
        // before starting it on the given view.
        final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
        // Use bounce interpolator
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20.0);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position it was first created for.
        return position;
    }

    /**
     * Looks up the row's views once when the holder is created so that binding only sets their
     * values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView list_author_img;
        TextView list_author_name;
        TextView list_author_place;
        LinearLayout profile_itm_container;
        ImageButton follow_btn;
        ShimmerFrameLayout profile_loading_container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            list_author_img = itemView.findViewById(R.id.list_author_img);
            list_author_name = itemView.findViewById(R.id.list_author_name);
            list_author_place = itemView.findViewById(R.id.list_author_place);
            profile_itm_container = itemView.findViewById(R.id.profile_itm_container);
            follow_btn = itemView.findViewById(R.id.follow_btn);
            profile_loading_container = itemView.findViewById(R.id.profile_loading_container);
        }
    }

    public interface OnLoadingFinishedListener {
        void onLoadingFinishedListener();
    }

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClickListener(FollowersDataProvider followersDataProvider, ImageView imageView, int position);
    }

    public interface OnFollowButtonClickListener {
        void OnFollowButtonClickListener(FollowersDataProvider followersDataProvider, int position);
    }
}
