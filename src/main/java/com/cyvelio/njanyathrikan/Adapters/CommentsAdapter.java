/*
 * Shows a list of comments, drawing the viewing user's own comments differently from everyone
 * else's. A comment counts as the user's own when its follower id equals uid: its avatar and name
 * are hidden and it gets the second bubble background. Other comments show the name and an avatar
 * loaded through Glide. A long press on an own comment opens a popup menu, and choosing delete
 * hands the comment and its bound position to OnDeleteButtonClickListener. The adapter itself
 * never removes anything from commentsDataProviderList.
 */
package com.cyvelio.njanyathrikan.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.DataProviders.CommentsDataProvider;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {
    /**
     * Used both for Glide loads and as the anchor context of the long-press popup menu.
     */
    Context context;
    List<CommentsDataProvider> commentsDataProviderList;
    /**
     * Id of the viewing user. Every bind and every long press calls equals on it, so it must not
     * be null.
     */
    String uid;

    /**
     * Only receives delete requests. The owner has to change the list and notify the adapter,
     * because this class never mutates it.
     */
    private OnDeleteButtonClickListener onDeleteButtonClickListener;


    public CommentsAdapter(Context context, List<CommentsDataProvider> commentsDataProviderList, String uid,OnDeleteButtonClickListener onDeleteButtonClickListener) {
        this.context = context;
        this.commentsDataProviderList = commentsDataProviderList;
        this.uid = uid;
        this.onDeleteButtonClickListener=onDeleteButtonClickListener;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final CommentsDataProvider commentsDataProvider = commentsDataProviderList.get(position);
        // Each branch sets visibility, background and text on the views it touches because holders
        // are recycled. Without that, a row first bound to another user's comment would keep its
        // avatar and name when reused for an own comment.
        if (uid.equals(commentsDataProvider.getFollowerId())) {
            holder.commentor_img.setVisibility(View.GONE);
            holder.comment_container.setBackgroundResource(R.drawable.comment_text_bg_2);
            holder.name_txt.setVisibility(View.GONE);
            holder.comment_txt.setText(commentsDataProvider.getComment());
            holder.time_txt.setText(commentsDataProvider.getDate());

        } else {
            holder.commentor_img.setVisibility(View.VISIBLE);
            holder.comment_container.setBackgroundResource(R.drawable.comment_text_bg);
            holder.name_txt.setVisibility(View.VISIBLE);
            holder.comment_txt.setText(commentsDataProvider.getComment());
            holder.time_txt.setText(commentsDataProvider.getDate());
            // Only other users' comments load an avatar. thumbnail(0.1f) first shows a copy at one
            // tenth of the size, override(200, 200) caps the decoded bitmap, and the placeholder
            // covers both loading and failure.
            Glide.with(context)
                    .asBitmap()
                    .load(commentsDataProvider.getDp())
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.placeholder_img)
                            .error(R.drawable.placeholder_img)
                            .circleCrop()
                            .override(200, 200))
                    .into(holder.commentor_img);
            holder.name_txt.setText(commentsDataProvider.getName());
            holder.comment_txt.setText(commentsDataProvider.getComment());
        }

       // Attached on every bind, replacing the previous listener. It returns true for all rows, so
       // the long press is consumed even when no menu appears for someone else's comment.
       holder.comment_container.setOnLongClickListener(view -> {
           if (uid.equals(commentsDataProvider.getFollowerId())) {
               PopupMenu popupMenu = new PopupMenu(context, holder.comment_container);
               popupMenu.getMenuInflater().inflate(R.menu.comment_menu, popupMenu.getMenu());
               popupMenu.setOnMenuItemClickListener(menuItem -> {
                   // Handle menu item clicks here
                   if (menuItem.getItemId() == R.id.delete_comment) {
                       // position is the adapter position captured when this row was bound, not
                       // one looked up at click time.
                       onDeleteButtonClickListener.onDeleteButtonClicked(commentsDataProvider,position);
                   }
                   return true;
               });
               popupMenu.show();
           }
           return true;
       });
    }


    @Override
    public int getItemCount() {
        return commentsDataProviderList.size();
    }

    /**
     * Looks up the row's views once at creation, so binding does no view searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name_txt, comment_txt, time_txt;
        ImageView commentor_img;
        LinearLayout comment_container;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            name_txt = itemView.findViewById(R.id.name_txt);
            comment_txt = itemView.findViewById(R.id.comment_txt);
            commentor_img = itemView.findViewById(R.id.commentor_img);
            comment_container = itemView.findViewById(R.id.comment_container);
            time_txt = itemView.findViewById(R.id.time_txt);

        }
    }
    /**
     * Implemented by the screen that owns the comment list and performs the actual deletion.
     */
    public interface OnDeleteButtonClickListener {
        void onDeleteButtonClicked(CommentsDataProvider commentsDataProvider,int position);
    }

}
