/*
 * Binds a fixed in-memory list of travelogues into compact rows with a circular thumbnail, title,
 * author and time. Three flags passed at construction, each compared with "1", set per-adapter
 * behavior: favorite and delete show or hide their buttons, and fromProfile is forwarded to the
 * Article screen. Tapping a row opens Article with the item's fields as extras and a
 * shared-element transition on the thumbnail. The share button builds a Firebase short dynamic
 * link and hands it to the system share sheet. The list is read directly, so callers that change
 * it must notify the adapter themselves.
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
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.Article;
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

import java.util.List;

public class Travelogue_List_Adapter extends RecyclerView.Adapter<Travelogue_List_Adapter.MyViewHolder> {

    /**
     * Cast to Activity for the scene transition and the share callback, so it must be an activity.
     */
    Context context ;
    /**
     * Held by reference; binding and getItemCount both read it directly, so it must not be null.
     */
    List<TravelogueListDataProvider> travelogueListDataProviderList ;
    /**
     * Each flag is compared with equals("1"), so it must be non-null; any other value turns its
     * feature off.
     */
    String favorite,delete,fromProfile;

    public Travelogue_List_Adapter(Context context, List<TravelogueListDataProvider> travelogueListDataProviderList, String favorite, String delete, String fromProfile) {
        this.context = context;
        this.travelogueListDataProviderList = travelogueListDataProviderList;
        this.favorite = favorite;
        this.delete = delete;
        this.fromProfile = fromProfile;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context; attachToRoot is false because RecyclerView attaches
        // the row itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.travelogue_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final @NonNull MyViewHolder holder, final int position) {
        TravelogueListDataProvider travelogueListDataProvider = travelogueListDataProviderList.get(position);
        holder.setIsRecyclable(true);

        // Every item in this list is already loaded, so the shimmer is hidden on each bind.
        holder.loading_item_container.setVisibility(View.GONE);

        // The bitmap is decoded at 200x200 and circle-cropped. list_img is the target, so a rebind
        // cancels the earlier load and the placeholder shows while loading or on error.
        Glide.with(context)
                .asBitmap()
                .load(travelogueListDataProvider.getBanner()).thumbnail(0.1f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder_img)
                .error(R.drawable.placeholder_img)
                        .circleCrop()
                        .override(200,200))
                .into(holder.list_img);


        holder.list_title.setText(travelogueListDataProvider.getTitle());
        // The author's name is shown after the fixed prefix "Travelogue by ".
        holder.list_author_name.setText("Travelogue by "+travelogueListDataProvider.getAuthorName());
        holder.list_time.setText(travelogueListDataProvider.getTime());

        // The extras carry the item's fields, so Article can show them before it loads anything
        // more.
        holder.list_container.setOnClickListener(view -> {
            Intent intent = new Intent(context, Article.class);
            intent.putExtra("id", travelogueListDataProvider.getId());
            intent.putExtra("author_name", travelogueListDataProvider.getAuthorName());
            intent.putExtra("banner", travelogueListDataProvider.getBanner());
            intent.putExtra("title", travelogueListDataProvider.getTitle());
            intent.putExtra("time", travelogueListDataProvider.getTime());
            intent.putExtra("author_dp", travelogueListDataProvider.getAuthorDp());

            // Only the value "1" is forwarded. For any other value the extra is simply absent
            // rather than set to a different value.
            if(fromProfile.equals("1")){
                intent.putExtra("fromProfile","1");
            }

            // Scene transitions need API 21. The transition name is read from list_img so the
            // opened screen can match a view with the same name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                        holder.list_img,
                        ViewCompat.getTransitionName(holder.list_img));
                context.startActivity(intent, options.toBundle());
            } else {
                context.startActivity(intent);
            }
        });

        // Only the visibility of these buttons is set here; no click listeners are attached to
        // them in this class.
        if (favorite.equals("1")){
            holder.add_to_fav_btn.setVisibility(View.VISIBLE);
        }else {
            holder.add_to_fav_btn.setVisibility(View.GONE);
        }
        if (delete.equals("1")){
            holder.delete_itm.setVisibility(View.VISIBLE);
        }else {
            holder.delete_itm.setVisibility(View.GONE);
        }

        // Shares through the same dialog and short-link flow as the paged feed adapter, but here
        // nothing catches errors thrown while the request is built.
        holder.share_btn.setOnClickListener(view -> {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Preparing....");
            progressDialog.show();
            // The link has the same format as in the paged feed adapter, with each value encoded
            // into the query.
            String link = "https://travelogue.example?id="+Uri.encode(travelogueListDataProvider.getId())+"&banner="+Uri.encode(travelogueListDataProvider.getBanner())+"&title="+Uri.encode(travelogueListDataProvider.getTitle());
            // The completion listener is tied to the activity, so it is dropped if that activity
            // stops before the link is ready.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(link))
                    .setDynamicLinkDomain("links.example")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                    .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(travelogueListDataProvider.getTitle())
                    .setDescription(travelogueListDataProvider.getTravelogue())
                    .setImageUrl(Uri.parse(travelogueListDataProvider.getBanner()))
                    .build())
                    .buildShortDynamicLink()
                    .addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                            // On success the dialog is dismissed and only the short link is sent,
                            // as plain text through ACTION_SEND.
                            if (task.isSuccessful()) {
                                progressDialog.dismiss();
                                Uri dynamicLink = task.getResult().getShortLink();
                                Uri previewLink = task.getResult().getPreviewLink();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                // Appending an empty string turns the Uri into its string form.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, dynamicLink + "");
                                sendIntent.setType("text/plain");
                                context.startActivity(sendIntent);
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context, "Couldn't process data",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from the live list, so it changes as soon as the caller changes the
        // list.
        return travelogueListDataProviderList.size();
    }

    /**
     * Child views are found once per inflated row and reused on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView list_title,list_author_name,list_time;
        LinearLayout list_container ;
        ImageView list_img ;
        ProgressBar img_progress;
        ImageButton add_to_fav_btn,delete_itm,share_btn;
        ShimmerFrameLayout loading_item_container;
        public MyViewHolder(@NonNull View itemView) {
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
    }
}
