/*
 * Lists saved favourites with the shared travelogue row layout, keeping them in sync through a
 * DiffUtil-based setData that reports the new count through
 * DraftsAdapter.OnDatasetChangedListener. Each row shows the banner, title and author, and hides
 * the shimmer and the favourite button. Delete forwards the favourite to
 * OnDeleteButtonClickListener. Tapping the row opens Article with the stored fields as extras. The
 * share button shows a progress dialog while Firebase Dynamic Links builds a short link from the
 * article id, banner and title, then sends the link as plain text or shows a toast if building
 * fails.
 */
package com.cyvelio.njanyathrikan.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Db.favorites;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.PostViewHolder> {

    /**
     * The adapter's own list, refilled in place by setData rather than replaced by the caller's
     * list.
     */
    private List<favorites> data = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private OnDeleteButtonClickListener onDeleteButtonClickListener;
    /**
     * The count callback type is borrowed from DraftsAdapter. It is called after every setData, so
     * it must not be null.
     */
    private DraftsAdapter.OnDatasetChangedListener onDatasetChangedListener;


    /**
     * The context must be an Activity, because both the shared-element transition and the share
     * completion listener cast it.
     */
    public FavoritesAdapter(Context context, OnDeleteButtonClickListener onDeleteButtonClickListener,DraftsAdapter.OnDatasetChangedListener listener) {
        this.context = context;
        this.onDeleteButtonClickListener = onDeleteButtonClickListener;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onDatasetChangedListener=listener;
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.travelogue_list_item, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PostViewHolder holder, int position) {
        favorites item = data.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The argument must be non-null. The same diff-then-replace order as in DraftsAdapter applies,
     * because the callback reads data as its old list.
     */
    public void setData(List<favorites> post) {
        if (data != null) {
            // Computed before clear() since PostDiffCallback keeps a reference to data itself.
            // Clearing first would turn every update into a full insertion.
            PostDiffCallback postDiffCallback = new PostDiffCallback(data, post);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(postDiffCallback);
            data.clear();
            data.addAll(post);
            // Sent after the list holds the new favourites, so rows rebound by these notifications
            // read current items.
            diffResult.dispatchUpdatesTo(this);
            onDatasetChangedListener.onDatasetChangedListener(data.size());
        } else {
            // first initialization
            data = post;
            onDatasetChangedListener.onDatasetChangedListener(post.size());
        }
    }

    public interface OnDeleteButtonClickListener {
        void onDeleteButtonClicked(favorites favorite);
    }



    /**
     * Rows are matched by id and rebound only when equals says a matched favourite changed. For
     * example, old ids [2, 5] and new ids [5, 2] are reported as a move, not as a removal plus an
     * insertion.
     */
    class PostDiffCallback extends DiffUtil.Callback {

        private final List<favorites> oldPosts, newPosts;

        public PostDiffCallback(List<favorites> oldPosts, List<favorites> newPosts) {
            this.oldPosts = oldPosts;
            this.newPosts = newPosts;
        }

        @Override
        public int getOldListSize() {
            return oldPosts.size();
        }

        @Override
        public int getNewListSize() {
            return newPosts.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Matching uses the favourite's own id, while the row click and the share link use the
            // article id.
            return oldPosts.get(oldItemPosition).getId() == newPosts.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldPosts.get(oldItemPosition).equals(newPosts.get(newItemPosition));
        }
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        TextView list_title, list_author_name, list_time;
        ImageView list_img;
        LinearLayout list_container;
        ImageButton delete_itm, add_to_fav_btn, share_btn;
        ShimmerFrameLayout loading_item_container;
        /**
         * Shimmer placeholder that stays visible until a non-null favourite is bound.
         */
        ProgressBar img_progress;

        PostViewHolder(View itemView) {
            super(itemView);

            list_title = itemView.findViewById(R.id.list_title);
            list_author_name = itemView.findViewById(R.id.list_author_name);
            list_img = itemView.findViewById(R.id.list_img);
            list_time = itemView.findViewById(R.id.list_time);
            list_container = itemView.findViewById(R.id.list_container);
            add_to_fav_btn = itemView.findViewById(R.id.add_to_fav_btn);
            delete_itm = itemView.findViewById(R.id.delete_itm);
            share_btn = itemView.findViewById(R.id.share_btn);
            loading_item_container = itemView.findViewById(R.id.loading_item_container);

        }

        void bind(final favorites favorite) {
            // A null favourite leaves the row, and its listeners, exactly as they were last bound.
            if (favorite != null) {
                Glide.with(FavoritesAdapter.this.context)
                        .asBitmap()
                        .load(favorite.getBanner_url())
                        .thumbnail(0.1f)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.placeholder_img)
                                .error(R.drawable.placeholder_img)
                                .circleCrop()
                                .override(200, 200))
                        .into(list_img);
                loading_item_container.setVisibility(View.GONE);
                // Unlike the drafts list, the share button stays visible, and only the favourite
                // toggle is hidden.
                add_to_fav_btn.setVisibility(View.GONE);
                list_title.setText(favorite.getTitle());
                list_author_name.setText("Travelogue by " + favorite.getAuthor());
                // Cleared so a recycled row shows no stale time. The stored time is passed on to
                // Article instead.
                list_time.setText("");

                delete_itm.setOnClickListener(view -> {
                    if (onDeleteButtonClickListener != null) {
                        onDeleteButtonClickListener.onDeleteButtonClicked(favorite);

                    }
                });
                list_container.setOnClickListener(view -> {

                    // Opens the article by its article id, not by the favourite row's id.
                    Intent intent = new Intent(context, Article.class);
                    intent.putExtra("id", favorite.getArticle_id());
                    intent.putExtra("author_name", favorite.getAuthor());
                    intent.putExtra("banner", favorite.getBanner_url());
                    intent.putExtra("title", favorite.getTitle());
                    intent.putExtra("time", favorite.getTime());
                    intent.putExtra("author_dp", favorite.getAuthor_dp());

                    // Scene transitions need API 21 or later. Older devices start Article without
                    // the banner animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, list_img, ViewCompat.getTransitionName(list_img));
                        context.startActivity(intent, optionsCompat.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                });
                share_btn.setOnClickListener(view -> {
                    // Shown for the duration of the asynchronous link build and dismissed in both
                    // completion branches.
                    ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Preparing....");
                    progressDialog.show();

                    // Each value is percent-encoded on its own so characters in it cannot break
                    // the query. For example, a title "A & B" becomes "A%20%26%20B" instead of
                    // starting a new parameter at "&".
                    String text = "https://travel.example?id=" + Uri.encode(favorite.getArticle_id()) + "&banner=" + Uri.encode(favorite.getBanner_url()) + "&title=" + Uri.encode(favorite.getTitle());
                    // The long link carries the article data as query parameters. The social meta
                    // tags give the shared link a preview title, description and banner image,
                    // reusing the title as the description.
                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse(text))
                            .setDynamicLinkDomain("share.example")
                            // Open links with this app on Android
                            .setAndroidParameters(
                                    new DynamicLink.AndroidParameters.Builder()
                                            .build())
                            .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                                    .setTitle(favorite.getTitle())
                                    .setDescription(favorite.getTitle())
                                    .setImageUrl(Uri.parse(favorite.getBanner_url()))
                                    .build())
                            .buildShortDynamicLink()
                            .addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
                                // Registered with the Activity so the callback is scoped to that
                                // activity's lifecycle.
                                @Override
                                public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                    if (task.isSuccessful()) {
                                        // The dialog is dismissed before the share intent starts
                                        // so it does not stay over the next screen.
                                        progressDialog.dismiss();
                                        // Short link created
                                        Uri shortLink = task.getResult().getShortLink();
                                        // The preview link is read from the result but not passed
                                        // on; only the short link is shared.
                                        Uri flowchartLink = task.getResult().getPreviewLink();

                                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                        sharingIntent.setType("text/plain");
                                        // String concatenation converts the short-link Uri into
                                        // the plain text that is sent.
                                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "" + shortLink);
                                        context.startActivity(sharingIntent);


                                    } else {
                                        // On failure the user only sees a short toast; the share
                                        // is not retried.
                                        progressDialog.dismiss();
                                        Toast.makeText(context, "Couldn't process data", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });


                });




            }
        }
    }



}
