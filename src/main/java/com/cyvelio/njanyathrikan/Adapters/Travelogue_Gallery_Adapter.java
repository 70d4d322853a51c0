/*
 * Fills a RecyclerView with a thumbnail for each image URL of a post. Each row's view is inflated
 * from travelogue_gallery_item and loaded through Glide. Tapping a thumbnail starts
 * GalleryActivity with the whole list under "image" and the tapped index under "position".
 */
package com.cyvelio.njanyathrikan.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvelio.njanyathrikan.Activities.GalleryActivity;
import com.cyvelio.njanyathrikan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnail strip of a post's images. A tap opens the gallery on that image.
 */
public class Travelogue_Gallery_Adapter extends RecyclerView.Adapter<Travelogue_Gallery_Adapter.MyViewHolder> {
    Context context;
    List<String> images;

    public Travelogue_Gallery_Adapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.travelogue_gallery_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // centerCrop fills the thumbnail view completely, cutting off the edges of images whose
        // shape differs from the view's.
        Glide.with(context).load(images.get(position)).centerCrop().into(holder.gallery_img);
        holder.gallery_img.setOnClickListener(view -> {
            Intent intent = new Intent(context, GalleryActivity.class);
            // Copies the list into an ArrayList, which is Serializable and so fits this extra; the
            // gallery gets the list as it stands at click time.
            intent.putExtra("image", new ArrayList<>(images));
            // Reads the position when the tap happens, not when the row was bound, so it stays
            // right after items move. getAdapterPosition returns -1 (NO_POSITION) if the holder is
            // no longer in the adapter.
            intent.putExtra("position", holder.getAdapterPosition());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView gallery_img;

        MyViewHolder(View view) {
            super(view);
            gallery_img = view.findViewById(R.id.gallery_img);
        }
    }
}
