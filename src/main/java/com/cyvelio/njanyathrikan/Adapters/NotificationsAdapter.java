/*
 * Renders a list of notifications held in a plain List. Each row shows the time, HTML-formatted
 * text, the sender's avatar and an article image. A type badge and the article image are visible
 * only for "comment" and "like" notifications. A tap on a row passes its data and position to the
 * caller's listener.
 */
package com.cyvelio.njanyathrikan.Adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.DataProviders.NotificationsDataProvider;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference and read on each getItemCount and bind, so any change to it needs a
     * matching notify call on the adapter before RecyclerView shows it.
     */
    List<NotificationsDataProvider> notificationsDataProviderList;
    private OnNotificationClickListener onNotificationClickListener;

    public NotificationsAdapter(Context context, List<NotificationsDataProvider> notificationsDataProviderList, OnNotificationClickListener onNotificationClickListener) {
        this.context = context;
        this.notificationsDataProviderList = notificationsDataProviderList;
        this.onNotificationClickListener = onNotificationClickListener;
    }

    @NonNull
    @Override
    public NotificationsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one; attachToRoot is false
        // because RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new NotificationsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationsAdapter.MyViewHolder holder, final int position) {
        final NotificationsDataProvider notificationsDataProvider = notificationsDataProviderList.get(position);

        holder.time_txt.setText(notificationsDataProvider.getTime());

        // Only "comment" and "like" show the badge and article image. Null, empty or any other
        // type hides both with INVISIBLE, which unlike GONE keeps their space in the row.
        if (notificationsDataProvider.getType() != null && !notificationsDataProvider.getType().equals("") && notificationsDataProvider.getType().equals("comment")){
            holder.notif_type_img.setBackgroundResource(R.drawable.ic_comment);
            holder.notif_type_img.setVisibility(View.VISIBLE);
            holder.article_img.setVisibility(View.VISIBLE);
        } else if (notificationsDataProvider.getType() != null && !notificationsDataProvider.getType().equals("") && notificationsDataProvider.getType().equals("like")){
            holder.notif_type_img.setBackgroundResource(R.drawable.ic_liked);
            holder.notif_type_img.setVisibility(View.VISIBLE);
            holder.article_img.setVisibility(View.VISIBLE);
        } else {
            holder.notif_type_img.setVisibility(View.INVISIBLE);
            holder.article_img.setVisibility(View.INVISIBLE);
        }

        // The flags overload of Html.fromHtml exists from API 24. FROM_HTML_MODE_COMPACT separates
        // block elements with single line breaks, and older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.notification_txt.setText(Html.fromHtml(notificationsDataProvider.getNotification(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.notification_txt.setText(Html.fromHtml(notificationsDataProvider.getNotification()));
        }

        // Passes the position captured at bind time.
        holder.notif_container.setOnClickListener(view -> onNotificationClickListener.onNotificationClickListener(notificationsDataProvider, position));

        // thumbnail(0.1f) first shows a copy about 20x20 for the 200x200 override before the full
        // image arrives.
        Glide.with(context).asBitmap().load(notificationsDataProvider.getDp()).thumbnail(0.1f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.place_holder_profile)
                        .error(R.drawable.place_holder_profile)
                        .circleCrop()
                        .override(200, 200))
                .into(holder.notif_img);
        // Runs on every bind, including rows where article_img is INVISIBLE. into() replaces the
        // view's earlier request when a holder is reused.
        Glide.with(context).asBitmap().load(notificationsDataProvider.getArticle_img()).thumbnail(0.1f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.place_holder_profile)
                        .error(R.drawable.place_holder_profile)
                        .circleCrop()
                        .override(200, 200))
                .into(holder.article_img);
    }

    /**
     * Read from the shared list each time, so it tracks its current size.
     */
    @Override
    public int getItemCount() {
        return notificationsDataProviderList.size();
    }

    /**
     * Looks up each notification row's views once per inflated layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView notif_img, notif_type_img, article_img;
        TextView notification_txt, time_txt;
        LinearLayout notif_container;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            notification_txt = itemView.findViewById(R.id.notification_txt);
            notif_img = itemView.findViewById(R.id.notif_img);
            notif_type_img = itemView.findViewById(R.id.notif_type_img);
            article_img = itemView.findViewById(R.id.article_img);
            notif_container = itemView.findViewById(R.id.notif_container);
            time_txt = itemView.findViewById(R.id.time_txt);
        }
    }

    /**
     * Receives the bound notification and its position when the row container is tapped.
     */
    public interface OnNotificationClickListener {
        void onNotificationClickListener(NotificationsDataProvider dataProvider, int position);
    }
}
