/*
 * Binds a paged list of travelogue posts into RecyclerView rows, showing a shimmer placeholder for
 * slots that are not loaded yet. Rows are diffed by id. The favorite and delete strings given at
 * construction show their buttons only when equal to "1", and fromProfile is handed back unchanged
 * through the row-click listener. The share button encodes the post's id, banner and title into a
 * URL. It then asks Firebase Dynamic Links for a short link while a progress dialog shows, and
 * sends the result through a plain-text ACTION_SEND intent.
 */
package com.cyvelio.njanyathrikan.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.MyBounceInterpolator;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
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

public class MyPostsListAdapter extends PagedListAdapter<TravelogueListDataProvider, MyPostsListAdapter.ItemViewHolder> {

    private Context context;
    private OnLoadingFinishedListener onLoadingFinishedListener;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * Rows are matched by id through Objects.equals, so two posts with null ids also count as the
     * same item. Content equality rests on TravelogueListDataProvider.equals.
     */
    private static DiffUtil.ItemCallback<TravelogueListDataProvider> DIFF_CALLBACK
            = new DiffUtil.ItemCallback<TravelogueListDataProvider>() {
        @Override
        public boolean areItemsTheSame(@NonNull TravelogueListDataProvider oldItem, @NonNull TravelogueListDataProvider newItem) {
            return Objects.equals(oldItem.getId(), newItem.getId());
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull TravelogueListDataProvider oldItem, @NonNull TravelogueListDataProvider newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * favorite and delete must be non-null, because each bind calls equals("1") on them, and any
     * value other than "1" hides the button.
     */
    String favorite, delete, fromProfile;

    public MyPostsListAdapter(Context context, OnLoadingFinishedListener onLoadingFinishedListener, OnRecyclerItemClickListener onRecyclerItemClickListener, String favorite, String delete, String fromProfile) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.onLoadingFinishedListener = onLoadingFinishedListener;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        this.favorite = favorite;
        this.delete = delete;
        this.fromProfile = fromProfile;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.travelogue_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // A null item means the PagedList has not loaded this position yet.
        final TravelogueListDataProvider item = getItem(position);

        if (item != null){
            holder.loading_item_container.setVisibility(View.GONE);
            holder.main_dash_itm.setVisibility(View.VISIBLE);

            //after adding the data to recyclerview set the loading to false
            onLoadingFinishedListener.onLoadingFinishedListener();

            // thumbnail(0.1f) first loads a copy at a tenth of the target size, about 20x20 for
            // the 200x200 override. list_img is the target, so a rebind cancels the earlier load.
            Glide.with(context).asBitmap().load(item.getBanner()).thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.placeholder_img)
                            .error(R.drawable.placeholder_img)
                            .circleCrop()
                            .override(200, 200))
                    .into(holder.list_img);

            // With a null author name the concatenation shows "Travelogue by null".
            holder.list_title.setText(item.getTitle());
            holder.list_author_name.setText("Travelogue by " + item.getAuthorName());
            holder.list_time.setText(item.getTime());

            // The listener receives the row's image view, the bind-time position and the
            // constructor's fromProfile value.
            holder.list_container.setOnClickListener(view ->
                    onRecyclerItemClickListener.onRecyclerItemClickListener(item, holder.list_img, position, fromProfile));

            //for showing buttons
            if (favorite.equals("1")){
                // Both branches set visibility so that a recycled holder does not keep the
                // previous row's buttons.
                holder.add_to_fav_btn.setVisibility(View.VISIBLE);
            } else {
                holder.add_to_fav_btn.setVisibility(View.GONE);
            }

            if (delete.equals("1")){
                holder.delete_itm.setVisibility(View.VISIBLE);
            } else {
                holder.delete_itm.setVisibility(View.GONE);
            }

            //share button
            holder.share_btn.setOnClickListener(view -> {
                // Created per tap and dismissed in both branches of the completion callback.
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Preparing....");
                progressDialog.show();

                String id = item.getId();
                String banner = item.getBanner();
                String title = item.getTitle();
                String website = "https://travelogue.example";
                // Uri.encode percent-escapes each value so that characters such as & or = cannot
                // split the query. For example, the title "Rain & Hills" becomes
                // Rain%20%26%20Hills.
                String url = website + "?id=" + Uri.encode(id) + "&banner=" + Uri.encode(banner) + "&title=" + Uri.encode(title);

                // Empty AndroidParameters leave the Android options at their defaults. The social
                // preview uses the post title, its travelogue text as description and its banner
                // as image.
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLink(Uri.parse(url))
                        .setDynamicLinkDomain("links.travelogue.example")
                        .setAndroidParameters(
                                new DynamicLink.AndroidParameters.Builder()
                                        .build())
                        .setSocialMetaTagParameters(
                                new DynamicLink.SocialMetaTagParameters.Builder()
                                        .setTitle(item.getTitle())
                                        .setDescription(item.getTravelogue())
                                        .setImageUrl(Uri.parse(item.getBanner()))
                                        .build())
                        .buildShortDynamicLink()
                        .addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
                            // Registered with the Activity, so the Task API drops this listener
                            // when that Activity stops. context must be an Activity or the cast
                            // above throws ClassCastException on tap.
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                // The dialog is dismissed before branching on the result, so it
                                // closes whether the request succeeds or fails.
                                if (task.isSuccessful()) {
                                    progressDialog.dismiss();

                                    Uri shortLink = task.getResult().getShortLink();
                                    task.getResult().getPreviewLink();
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    // Concatenating with "" turns the Uri into its string form for
                                    // EXTRA_TEXT.
                                    String shareMessage = shortLink + "";
                                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                    // Because context is an Activity here, startActivity needs no
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    context.startActivity(intent);

                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(context, "Couldn't process data", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            });

        } else {
            // Shows the shimmer and hides the card, but listeners from an earlier bind stay
            // attached.
            holder.loading_item_container.setVisibility(View.VISIBLE);
            holder.main_dash_itm.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views, looked up once per inflated travelogue_list_item.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView list_title, list_author_name, list_time;
        ImageView list_img;
        ProgressBar img_progress;
        LinearLayout list_container;
        ImageButton add_to_fav_btn, delete_itm, share_btn;
        ShimmerFrameLayout loading_item_container;
        CoordinatorLayout main_dash_itm;

        public ItemViewHolder(View view){
            super(view);

            list_title = view.findViewById(R.id.list_title);
            list_author_name = view.findViewById(R.id.list_author_name);
            list_img = view.findViewById(R.id.list_img);
            list_time = view.findViewById(R.id.list_time);
            list_container = view.findViewById(R.id.list_container);
            add_to_fav_btn = view.findViewById(R.id.add_to_fav_btn);
            delete_itm = view.findViewById(R.id.delete_itm);
            share_btn = view.findViewById(R.id.share_btn);
            loading_item_container = view.findViewById(R.id.loading_item_container);
            main_dash_itm = view.findViewById(R.id.main_dash_itm);
        }
    }


    public void ClearAllData(){

    }

    /**
     * Each call loads a new bounce animation with a new MyBounceInterpolator(0.2, 20).
     */
    public void AnimateButton(ImageButton button) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        animation.setInterpolator(interpolator);
        button.startAnimation(animation);
    }

    /**
     * Fired on every bind of a loaded row.
     */
    public interface OnLoadingFinishedListener {
        void onLoadingFinishedListener();
    }

    /**
     * fromProfile is the same string passed to the adapter's constructor.
     */
    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClickListener(TravelogueListDataProvider travelogueListDataProvider, ImageView sharedImageView, int position, String fromProfile);
    }
}
