/*
 * Lists saved drafts with the shared travelogue row layout. setData diffs the current items
 * against the new ones with DiffUtil, refills the adapter's own list, dispatches fine-grained
 * change notifications and then reports the new item count through OnDatasetChangedListener. Each
 * bound row hides the shimmer, favourite and share controls and shows the banner, title and
 * author. The delete button forwards the draft to OnDeleteButtonClickListener. Tapping the row
 * opens New_Post with the draft's fields as intent extras, animating the banner as a shared
 * element where the platform supports it.
 */
package com.cyvelio.njanyathrikan.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.New_Post;
import com.cyvelio.njanyathrikan.Db.drafts;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DraftsAdapter extends RecyclerView.Adapter<DraftsAdapter.PostViewHolder> {

    /**
     * The adapter's own list. setData refills it in place, so later changes to the caller's list
     * do not reach it.
     */
    private List<drafts> data = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private OnDeleteButtonClickListener onDeleteButtonClickListener;
    /**
     * Called unconditionally after every setData, so it must be supplied non-null.
     */
    private OnDatasetChangedListener onDatasetChangedListener;

    public DraftsAdapter(Context context, OnDeleteButtonClickListener onDeleteButtonClickListener, OnDatasetChangedListener listener) {
        this.context = context;
        this.onDeleteButtonClickListener = onDeleteButtonClickListener;
        this.onDatasetChangedListener = listener;
        // One inflater obtained from the constructor's context is reused for every
        // onCreateViewHolder call.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.travelogue_list_item, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PostViewHolder holder, int position) {
        drafts item = data.get(position);
        holder.bind(item);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The argument must be non-null. Only the item references are copied into data, not the drafts
     * themselves.
     */
    public void setData(List<drafts> post) {
        if (data != null) {
            // The diff must be computed before clear() because PostDiffCallback holds this same
            // list object as its old list. Clearing first would make the old size 0 and report
            // every new item as an insertion.
            PostDiffCallback postDiffCallback = new PostDiffCallback(data, post);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(postDiffCallback);
            data.clear();
            data.addAll(post);
            // Dispatched only after data holds the new items, so any rebinding triggered by the
            // notifications reads the new list.
            diffResult.dispatchUpdatesTo(this);
            onDatasetChangedListener.onDatasetChangedListener(data.size());
        } else {
            // first initialization
            data = post;
            onDatasetChangedListener.onDatasetChangedListener(post.size());
        }
    }



    /**
     * areItemsTheSame matches rows by id and areContentsTheSame decides whether a matched row is
     * rebound. For example, old ids [4, 7, 9] and new ids [4, 9] give one removal at position 1,
     * and rows 4 and 9 are left alone when equals holds.
     */
    class PostDiffCallback extends DiffUtil.Callback {

        private final List<drafts> oldPosts, newPosts;

        public PostDiffCallback(List<drafts> oldPosts, List<drafts> newPosts) {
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
        /**
         * Shimmer loading placeholder in the shared layout, hidden as soon as a real draft is
         * bound.
         */
        ShimmerFrameLayout loading_item_container;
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
            share_btn=itemView.findViewById(R.id.share_btn);
            loading_item_container = itemView.findViewById(R.id.loading_item_container);
        }

        void bind(final drafts draft) {
            // A null draft leaves the row exactly as it was last bound, including its click
            // listeners.
            if (draft != null) {
                loading_item_container.setVisibility(View.GONE);
                Glide.with(DraftsAdapter.this.context)
                        .asBitmap()
                        .load(draft.getBanner_url())
                        .thumbnail(0.1f)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.placeholder_img)
                                .error(R.drawable.placeholder_img)
                                .circleCrop()
                                .override(200, 200))
                        .into(list_img);


                // Drafts offer only delete and open, so the favourite and share buttons are hidden
                // on every bind.
                add_to_fav_btn.setVisibility(View.GONE);
                share_btn.setVisibility(View.GONE);
                list_title.setText(draft.getTitle());
                list_author_name.setText("Travelogue by " + draft.getAuthor());
                // Cleared on every bind so a recycled row shows no leftover time text.
                list_time.setText("");

                // The null check lets the adapter be built without a delete handler, in which case
                // the button does nothing.
                delete_itm.setOnClickListener(view -> {
                    if (onDeleteButtonClickListener != null) {
                        onDeleteButtonClickListener.onDeleteButtonClicked(draft);
                    }
                });

                list_container.setOnClickListener(view -> {
                    // The draft's fields travel as intent extras, together with a type of
                    // "drafts".
                    Intent intent = new Intent(context, New_Post.class);
                    intent.putExtra("id", draft.getId());
                    intent.putExtra("author_name", draft.getAuthor());
                    intent.putExtra("banner", draft.getBanner_url());
                    intent.putExtra("title", draft.getTitle());
                    intent.putExtra("place", draft.getPlace_name());
                    intent.putExtra("travelogue", draft.getTravelogue());
                    intent.putExtra("map_url", draft.getMap_url());
                    intent.putExtra("type", "drafts");

                    // Scene transitions need API 21. The cast requires the context to be an
                    // Activity, and list_img is shared under its own transition name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, list_img, ViewCompat.getTransitionName(list_img));
                        context.startActivity(intent, optionsCompat.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                });

            }

        }
    }

    /**
     * Only reports the tapped draft. Removal happens when the owner later passes a new list to
     * setData.
     */
    public interface OnDeleteButtonClickListener {
        void onDeleteButtonClicked(drafts draft);
    }

    /**
     * Receives the item count after every setData, including zero when the new list is empty.
     */
    public interface OnDatasetChangedListener {
        void onDatasetChangedListener(int count);
    }

}
