/*
 * Shows a full-screen pager of the images passed in the "image" extra through
 * Gallery_Slider_Adapter, opens it at the "position" extra, and closes when the close button is
 * pressed.
 */
package com.cyvelio.njanyathrikan.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyvelio.njanyathrikan.Adapters.Gallery_Slider_Adapter;
import com.cyvelio.njanyathrikan.R;

import java.util.List;

public class GalleryActivity extends AppCompatActivity {
    ViewPager gallery_viewpager;
    Button gallery_close_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call comes before the
        // layout is set.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode=new Explode();
            getWindow().setExitTransition(explode);
        }
        setContentView(R.layout.activity_gallery);
        gallery_viewpager=findViewById(R.id.gallery_viewpager);
        gallery_close_btn=findViewById(R.id.gallery_close_btn);

        Intent intent=getIntent();
        if (intent.hasExtra("image")){
            // The extra is cast unchecked to List<String>. Without an "image" extra no adapter is
            // set and the pager stays empty.
            Gallery_Slider_Adapter manual_slider_adapter=new Gallery_Slider_Adapter(GalleryActivity.this,(List<String>) intent.getSerializableExtra("image"));
            gallery_viewpager.setAdapter(manual_slider_adapter);
            // A missing "position" extra opens the first image, index 0.
            gallery_viewpager.setCurrentItem(intent.getIntExtra("position",0));
        }

        gallery_close_btn.setOnClickListener((View view)-> {
            finish ();
        });
    }
}
