/*
 * Lets a signed-in user compose a travel post (title, place, story, an optional maps URL, a banner
 * image or a YouTube video, and up to five gallery images), then either upload it as a multipart
 * POST or keep it as a local draft. Picked images come back through onActivityResult, are shrunk
 * to WEBP by customCompressImage, and their file paths are kept in banner_path and img_path1..5; a
 * YouTube link sets Vlog instead. Save_Diag and Draft_Diag run the same checks, then Save_Diag
 * starts UploadFileToServer, whose onPostExecute reads the JSON status, removes the draft on
 * success and shows DialogServerResponse. When started with a "title" extra, onCreate refills the
 * form from the extras and the stored draft.
 */
package com.cyvelio.njanyathrikan.Activities;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiEditText;
import androidx.lifecycle.ViewModelProvider;

import com.cyvelio.njanyathrikan.DataProviders.AndroidMultiPartEntity;
import com.cyvelio.njanyathrikan.DataProviders.FileUtil;
import com.cyvelio.njanyathrikan.Db.drafts;
import com.cyvelio.njanyathrikan.Models.DraftsViewModel;
import com.cyvelio.njanyathrikan.Models.UserDataViewModel;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in plain fields that the UI callbacks write and that UploadFileToServer reads
 * when it builds the request, so every path and text field must be set before an upload is
 * started.
 */
public class New_Post extends AppCompatActivity {

    /**
     * actualImage is the local copy of the picked content Uri and compressedImage is the WEBP
     * result; each pick overwrites both, so callers read compressedImage right after
     * customCompressImage.
     */
    private File actualImage;
    private File compressedImage;
    Toolbar toolbar;
    AppBarLayout appbar;
    CollapsingToolbarLayout collapsing_toolbar_layout;
    /**
     * Endpoint that uploadFile posts the multipart entity to.
     */
    String URL = "https://posts.example/travelogue_api/v2/submit_travelogue.php";
    /**
     * Filled from the first stored user row in onCreate; they stay null when no row exists.
     */
    String user_id,person_name,author_dp;
    /**
     * Holds a YouTube video id taken from a link; an empty value means the banner is an image
     * file, and picking a banner image resets it to empty.
     */
    String Vlog ="";
    /**
     * Image paths start empty; uploadFile attaches a gallery path only when it is longer than 5
     * characters, and the validators require banner_path of at least 5 characters unless Vlog is
     * set.
     */
    String latLong,banner_path="",img_path1="",img_path2="",img_path3="",img_path4="",img_path5="";
    /**
     * PERMISSIONS (write, read, camera) is used below Android Q and PERMISSIONS2 (read, camera)
     * from Q on; their order matters because onRequestPermissionsResult reads grantResults by
     * index.
     */
    String[] PERMISSIONS,PERMISSIONS2;
    EmojiEditText place_txt,title_txt,travelogue_txt,lat_txt,long_txt;
    ImageView banner_img,gal_img_1,gal_img_2,gal_img_3,gal_img_4,gal_img_5;
    DraftsViewModel draftsViewModel;
    UserDataViewModel userDataViewModel;
    /**
     * Each image slot has its own request code so onActivityResult can tell which path and view a
     * picker result belongs to; PERMISSION_STORAGE tags the runtime permission request.
     */
    int RESULT_LOAD_BANNER_IMAGE=100,RESULT_LOAD_IMAGE1 = 101,RESULT_LOAD_IMAGE2 = 102,RESULT_LOAD_IMAGE3 = 103,RESULT_LOAD_IMAGE4 = 104,RESULT_LOAD_IMAGE5 = 105,PERMISSION_STORAGE=1;
    private FirebaseAuth mAuth;
    FirebaseUser user;
    /**
     * Set from the "id" extra, defaulting to 0 when the screen was not opened from a draft.
     */
    int draft_id;
    /**
     * Set to the entity's full byte length just before the request is sent; the progress listener
     * divides by it.
     */
    long totalSize = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EmojiCompat is set up before setContentView so the EmojiEditText fields in the layout
        // have emoji support ready when they are inflated.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config);

        PERMISSIONS = new String[]{
                WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA
        };

        PERMISSIONS2 = new String[]{
                READ_EXTERNAL_STORAGE, CAMERA
        };

        // Status and navigation bar colours can only be set from API 21 on, so the window styling
        // is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);

            // draw system bar backgrounds and make the status bar translucent
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.black));

            window.setBackgroundDrawable(background);
        }

        setContentView(R.layout.activity_new__post);

        toolbar = findViewById(R.id.toolbar);
        collapsing_toolbar_layout = findViewById(R.id.collapsing_toolbar_layout);
        appbar = findViewById(R.id.appbar);

        // The toolbar must be installed as the action bar first; otherwise getSupportActionBar
        // returns null and the next lines would fail.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("New Post");
        toolbar.setTitle("New Post");
        toolbar.setNavigationIcon(R.drawable.round_arrow_back_24);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        collapsing_toolbar_layout.setExpandedTitleColor(Color.TRANSPARENT);             //hide title while expanded
        collapsing_toolbar_layout.setCollapsedTitleTextColor(Color.parseColor("#ffffff"));      //white title while collapsed

        draftsViewModel = new ViewModelProvider(this).get(DraftsViewModel.class);
        userDataViewModel = new ViewModelProvider(this).get(UserDataViewModel.class);

        // Swaps the back icon to its white variant only when the app bar is fully collapsed;
        // verticalOffset runs from 0 when expanded down to minus the scroll range. With a range of
        // 300, an offset of -300 sums to 0 and picks the white icon, while -299 keeps the default
        // one.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Cached on the first callback so the total scroll range is read only once.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setNavigationIcon(R.drawable.round_arrow_back_white_24);
                } else {
                    toolbar.setNavigationIcon(R.drawable.round_arrow_back_24);

                }
            }
        });

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        place_txt = findViewById(R.id.place_txt);
        title_txt = findViewById(R.id.title_txt);
        travelogue_txt = findViewById(R.id.travelogue_txt);
        lat_txt = findViewById(R.id.lat_txt);
        long_txt = findViewById(R.id.long_txt);
        banner_img = findViewById(R.id.banner_img);
        gal_img_1 = findViewById(R.id.gal_img_1);
        gal_img_2 = findViewById(R.id.gal_img_2);
        gal_img_3 = findViewById(R.id.gal_img_3);
        gal_img_4 = findViewById(R.id.gal_img_4);
        gal_img_5 = findViewById(R.id.gal_img_5);


        // Shows the permission dialog if any permission in the set for this API level is missing;
        // Q and above no longer asks for write storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasPermissions(this,PERMISSIONS2))
            PermissionDialog();
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPermissions(this,PERMISSIONS))
            PermissionDialog();


        // Author details come from the first stored user row; with no rows, user_id, person_name
        // and author_dp stay null.
        if (userDataViewModel.getCount()>0){
            user_id = userDataViewModel.GetUserData().get(0).getUser_id();
            person_name = userDataViewModel.GetUserData().get(0).getPerson_name();
            author_dp = userDataViewModel.GetUserData().get(0).getDp();
        }


        // A "title" extra means the screen was opened to continue a draft, so the text, banner and
        // draft id come from the extras and the gallery paths from the draft row.
        if (getIntent().hasExtra("title")){
            title_txt.setText(getIntent().getStringExtra("title"));
            travelogue_txt.setText(getIntent().getStringExtra("travelogue"));
            place_txt.setText(getIntent().getStringExtra("place"));
            Glide.with(this).load(getIntent().getStringExtra("banner")).into(banner_img);
            banner_path = getIntent().getStringExtra("banner");
            draft_id = getIntent().getIntExtra("id",0);

            try {
                // The map_url extra goes into lat_txt, which the validators treat as a web URL
                // rather than a latitude.
                lat_txt.setText(getIntent().getStringExtra("map_url"));
            }catch (Exception e){
                e.printStackTrace();
            }
            
            // Each gallery slot is loaded in its own try block, so a missing draft row or a failed
            // load clears only that slot's path to empty and leaves the other slots intact.
            try {
                img_path1 = draftsViewModel.GetDraftById(draft_id).get(0).getGallery1();
                Glide.with(this).asDrawable().load(img_path1).into(gal_img_1);
            }catch (Exception e){
                e.printStackTrace();
                img_path1 = "";
            }
            
            try {
                img_path2 = draftsViewModel.GetDraftById(draft_id).get(0).getGallery2();
                Glide.with(this).asDrawable().load(img_path2).into(gal_img_2);

            }catch (Exception e){
                e.printStackTrace();
                img_path2 = "";
            }
            
            try {
                img_path3 = draftsViewModel.GetDraftById(draft_id).get(0).getGallery3();
                Glide.with(this).asDrawable().load(img_path3).into(gal_img_3);

            }catch (Exception e){
                e.printStackTrace();
                img_path3 = "";
            }
            
            try {
                img_path4 = draftsViewModel.GetDraftById(draft_id).get(0).getGallery4();
                Glide.with(this).asDrawable().load(img_path4).into(gal_img_4);

            }catch (Exception e){
                e.printStackTrace();
                img_path4 = "";
            }
            
            try {
                img_path5 = draftsViewModel.GetDraftById(draft_id).get(0).getGallery5();
                Glide.with(this).asDrawable().load(img_path5).into(gal_img_5);

            }catch (Exception e){
                e.printStackTrace();
                img_path5 = "";
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat( "EEE MMM dd yyyy z HH:mm:ss a", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());

    }


    /**
     * Confirmation is asked only when the story is longer than 50 characters; with 51 characters a
     * discard dialog appears, while 50 or fewer simply closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (travelogue_txt.getText().toString().length() > 50) {

            new AlertDialog.Builder(this)
                    .setMessage("Do you want to discard changes ?")
                    .setPositiveButton("Ok", (dialog, which) -> {
                        finish();
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> {
                    }).show();

        } else {
            super.onBackPressed();
        }
    }


    /**
     * Offers two banner sources: a YouTube link through AddVlog, or a gallery pick returned to
     * onActivityResult under RESULT_LOAD_BANNER_IMAGE; the chooser closes after either choice.
     */
    public void BannerImage(View view) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogBounceAnim);
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = factory.inflate(R.layout.dialog_image_video, null);
        alert.setView(view1);

        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        ImageButton from_youtube_btn = view1.findViewById(R.id.from_youtube_btn);
        ImageButton from_gallery_btn = view1.findViewById(R.id.from_gallery_btn);

        from_youtube_btn.setOnClickListener(view2 -> {
            AddVlog();
            dialog.dismiss();
        });
        from_gallery_btn.setOnClickListener(view2 -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, RESULT_LOAD_BANNER_IMAGE);
            dialog.dismiss();
        });
    }

    /**
     * Each GalImage method launches the image picker with its own request code so the result lands
     * in the matching slot.
     */
    public void GalImage1(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMAGE1);
    }

    /**
     * Clearing both the view and the path matters: uploadFile and the draft save read only the
     * path, so a cleared slot is then skipped or stored as empty.
     */
    public void ClearGalImage1(View view) {
        gal_img_1.setImageBitmap(null);
        img_path1 = "";
    }

    public void GalImage2(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMAGE2);
    }

    public void ClearGalImage2(View view) {
        gal_img_2.setImageBitmap(null);
        img_path2 = "";
    }

    public void GalImage3(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMAGE3);
    }

    public void ClearGalImage3(View view) {
        gal_img_3.setImageBitmap(null);
        img_path3 = "";
    }

    public void GalImage4(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMAGE4);
    }

    public void ClearGalImage4(View view) {
        gal_img_4.setImageBitmap(null);
        img_path4 = "";
    }

    public void GalImage5(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMAGE5);
    }

    public void ClearGalImage5(View view) {
        gal_img_5.setImageBitmap(null);
        img_path5 = "";
    }


    /**
     * Every branch copies the picked Uri to a file, compresses it, stores the compressed path and
     * shows it. Only RESULT_OK with data is handled, so a cancelled pick keeps the previous image,
     * and an IOException leaves the previous path untouched because the assignment comes after the
     * compression.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_BANNER_IMAGE && resultCode == RESULT_OK && null != data) {
            if (null == data) return;

            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();

                banner_path = compressedImage.getAbsolutePath();
                // Clearing Vlog makes the newly picked banner image win over any earlier video
                // link in both validation and upload.
                Vlog = "";
                Glide.with(this).asDrawable().load(banner_path).into(banner_img);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == RESULT_LOAD_IMAGE1 && resultCode == RESULT_OK && null != data) {
            if (null == data) return;

            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();

                img_path1 = compressedImage.getAbsolutePath();
                Glide.with(this).asDrawable().load(img_path1).into(gal_img_1);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }else if (requestCode == RESULT_LOAD_IMAGE2 && resultCode == RESULT_OK && null != data) {
            if (null == data) return;

            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();

                img_path2 = compressedImage.getAbsolutePath();
                Glide.with(this).asDrawable().load(img_path2).into(gal_img_2);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }else if (requestCode == RESULT_LOAD_IMAGE3 && resultCode == RESULT_OK && null != data) {
            if (null == data) return;

            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();

                img_path3 = compressedImage.getAbsolutePath();
                Glide.with(this).asDrawable().load(img_path3).into(gal_img_3);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }else if (requestCode == RESULT_LOAD_IMAGE4 && resultCode == RESULT_OK && null != data) {
            if (null == data) return;

            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();

                img_path4 = compressedImage.getAbsolutePath();
                Glide.with(this).asDrawable().load(img_path4).into(gal_img_4);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }else if (requestCode == RESULT_LOAD_IMAGE5 && resultCode == RESULT_OK && null != data) {
            if (null == data) return;

            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();

                img_path5 = compressedImage.getAbsolutePath();
                Glide.with(this).asDrawable().load(img_path5).into(gal_img_5);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes into a "Yathrikan" folder under the app's own external files directory, creating it
     * when missing. Output is WEBP at quality 50, scaled to fit within 640x480. When actualImage
     * is null, compressedImage keeps its earlier value. The IOException is rethrown so the caller
     * skips updating the path.
     */
    public void customCompressImage() throws IOException {
        File dir = new File(getExternalFilesDir(null).toString() + File.separator+"Yathrikan");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (actualImage != null) {
            try {
                compressedImage = new Compressor(this)
                        .setMaxWidth(640)
                        .setMaxHeight(480)
                        .setQuality(50)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(String.valueOf(dir))
                        .compressToFile(actualImage);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }


    /**
     * Checks run in order and stop at the first failure, which shows a toast and focuses the
     * field: title at least 5 characters, place at least 3, a non-empty maps link must match
     * Patterns.WEB_URL, a banner path of at least 5 characters or a video id, and a story of at
     * least 25 characters. A missing banner also opens the banner chooser.
     */
    public void Save_Diag(View view) {

        if (title_txt.getText().toString().length()<5){
            Toast.makeText(this, "Please enter the title (min 5 characters)", Toast.LENGTH_SHORT).show();
            title_txt.requestFocus();
        }
        else if (place_txt.getText().toString().length()<3){
            Toast.makeText(this, "Please enter the place (min 3 characters)", Toast.LENGTH_SHORT).show();
            place_txt.requestFocus();
        }
        else if (lat_txt.getText().toString().length()>0 && !Patterns.WEB_URL.matcher(lat_txt.getText().toString()).matches()){
            Toast.makeText(this, "Please enter a valid maps URL", Toast.LENGTH_SHORT).show();
            lat_txt.requestFocus();
        }
        else if (banner_path.length()<5 && (Vlog == null || Vlog.equals(""))){
            Toast.makeText(this, "Please select a banner image/Video", Toast.LENGTH_SHORT).show();
            banner_img.requestFocus();
            BannerImage(banner_img);
        }
        else if (travelogue_txt.getText().toString().length()<25){
            Toast.makeText(this, "Please enter a story with a minimum of 25 characters", Toast.LENGTH_SHORT).show();
            travelogue_txt.requestFocus();
        }
        else{

            // The confirm dialog cannot be cancelled by tapping outside, so only its two buttons
            // close it.
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogBounceAnim);
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = factory.inflate(R.layout.dialog_draft, null);
            alert.setView(view1);
            alert.setCancelable(false);

            final AlertDialog dialog = alert.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            Button post_diag_ok_btn = view1.findViewById(R.id.post_diag_ok_btn);
            Button post_diag_cancel_btn = view1.findViewById(R.id.post_diag_cancel_btn);


            // latLong is worked out at confirm time and must be set before the task starts,
            // because uploadFile reads it; an empty or invalid link becomes "".
            post_diag_ok_btn.setOnClickListener(view2 -> {
                if (lat_txt.getText().length()>0 && Patterns.WEB_URL.matcher(lat_txt.getText().toString()).matches())
                    latLong = lat_txt.getText().toString();
                else
                    latLong = "";

                new UploadFileToServer().execute();
                dialog.dismiss();
            });

            post_diag_cancel_btn.setOnClickListener(view2 -> {
                dialog.dismiss();
            });
        }

    }

    /**
     * Applies the same checks as Save_Diag, then stores the form locally instead of uploading it.
     */
    public void Draft_Diag(View view) {

        if (title_txt.getText().toString().length()<5){
            Toast.makeText(this, "Please enter the title", Toast.LENGTH_SHORT).show();
            title_txt.requestFocus();
        }
        else if (place_txt.getText().toString().length()<3){
            Toast.makeText(this, "Please enter the place", Toast.LENGTH_SHORT).show();
            place_txt.requestFocus();
        }
        else if (lat_txt.getText().toString().length()>0 && !Patterns.WEB_URL.matcher(lat_txt.getText().toString()).matches()){
            Toast.makeText(this, "Please enter a valid maps URL", Toast.LENGTH_SHORT).show();
            lat_txt.requestFocus();
        }
        else if (banner_path.length()<5 && (Vlog == null || Vlog.equals(""))){
            Toast.makeText(this, "Please select a banner image/Video", Toast.LENGTH_SHORT).show();
            banner_img.requestFocus();
            BannerImage(banner_img);
        }
        else if (travelogue_txt.getText().toString().length()<25){
            Toast.makeText(this, "Please enter a story with a minimum of 25 characters", Toast.LENGTH_SHORT).show();
            travelogue_txt.requestFocus();
        }
        else{

            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogBounceAnim);
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = factory.inflate(R.layout.dialog_draft, null);
            alert.setView(view1);
            alert.setCancelable(false);

            final AlertDialog dialog = alert.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            Button post_diag_ok_btn = view1.findViewById(R.id.post_diag_ok_btn);
            Button post_diag_cancel_btn = view1.findViewById(R.id.post_diag_cancel_btn);

            TextView diag_title_txt = view1.findViewById(R.id.diag_title_txt);
            diag_title_txt.setText("Do you want to save your post ?");


            post_diag_ok_btn.setOnClickListener(view2 -> {
                try {
                    if (lat_txt.getText().length()>0 && Patterns.WEB_URL.matcher(lat_txt.getText().toString()).matches())
                        latLong = lat_txt.getText().toString();
                    else
                        latLong = "";

                    // Updates the existing row when findDraftByDraftId reports one for draft_id,
                    // otherwise inserts a new draft; a new post has draft_id 0, so the lookup
                    // alone decides.
                    if (String.valueOf(draft_id) != null && draftsViewModel.findDraftByDraftId(draft_id) > 0) {
                        draftsViewModel.updateDraftsById(draft_id, place_txt.getText().toString(), title_txt.getText().toString()
                                , travelogue_txt.getText().toString(), person_name, banner_path, img_path1, img_path2, img_path3, img_path4, img_path5, latLong);
                    } else {
                        draftsViewModel.saveDrafts(new drafts(place_txt.getText().toString(), title_txt.getText().toString(), travelogue_txt.getText().toString(),
                                person_name, banner_path, img_path1, img_path2, img_path3, img_path4, img_path5, latLong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                finish();
            });

            post_diag_cancel_btn.setOnClickListener(view2 -> {
                dialog.dismiss();
            });

        }

    }

    /**
     * Returns false at the first permission that is not granted, and true when every permission is
     * granted or when the context or the list is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions)
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
        }
        return true;
    }

    /**
     * Shows the permission dialog again whenever any requested permission is denied, so the user
     * is asked again until all are granted. Indices 0 and 1 match PERMISSIONS2 on Q and later, and
     * indices 0 to 2 match PERMISSIONS below Q.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_DENIED
                        || grantResults[1] == PackageManager.PERMISSION_DENIED))
                    PermissionDialog();
            } else {
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_DENIED
                        || grantResults[1] == PackageManager.PERMISSION_DENIED
                        || grantResults[2] == PackageManager.PERMISSION_DENIED))
                    PermissionDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled; its button requests the permission set for the running API
     * level under PERMISSION_STORAGE, so the answer is routed to onRequestPermissionsResult.
     */
    public void PermissionDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_permission, null);
        alert.setView(view);

        AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(false);

        Button grant_btn = view.findViewById(R.id.grant_btn);

        grant_btn.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                ActivityCompat.requestPermissions(New_Post.this, PERMISSIONS2, PERMISSION_STORAGE);
            else
                ActivityCompat.requestPermissions(New_Post.this, PERMISSIONS, PERMISSION_STORAGE);
            dialog.dismiss();
        });

    }

    /**
     * The button acts on status: "success" finishes the activity passed as mContext, "error"
     * relabels it "Try Again" and starts a fresh UploadFileToServer (an AsyncTask runs only once),
     * and any other status just closes the dialog.
     */
    public void DialogServerResponse(int imageId, String Title, String Description, final String status, final Context mContext) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogBounceAnim);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_server_response, null);
        alert.setView(view);
        final AlertDialog dialog = alert.create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button DiagRetryBTN;
        TextView DiagTitle, DiagDescription;
        ImageView DiagImage;

        DiagRetryBTN = view.findViewById(R.id.retry_btn);
        DiagTitle = view.findViewById(R.id.title);
        DiagDescription = view.findViewById(R.id.description);
        DiagImage = view.findViewById(R.id.err_img);

        DiagTitle.setText(Title);
        DiagImage.setImageResource(imageId);
        DiagDescription.setText(Description);
        if (status.equals("error")) DiagRetryBTN.setText("Try Again");

        DiagRetryBTN.setOnClickListener(view1 -> {

            if (status.equals("success")) {
                dialog.dismiss();
                ((Activity) mContext).finish();
            }
            else if (status.equals("error")) {
                dialog.dismiss();
                new UploadFileToServer().execute();
            }
            else
                dialog.dismiss();

        });
    }

    /**
     * Encodes the text as UTF-8 bytes and then Base64 with the DEFAULT flag, which appends a line
     * break. For example, "none" becomes "bm9uZQ==" followed by a newline.
     */
    public String StringToBase64(String string) {
        byte[] data = {};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data = string.getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                data = string.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Runs the upload off the UI thread: onPreExecute shows a progress dialog, doInBackground
     * builds and sends the request, onProgressUpdate moves the bar, and onPostExecute handles the
     * reply. Its background step reads the activity's fields and text views directly.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        AlertDialog dialog;
        ProgressBar progressBar;
        TextView progress_txt;


        @Override
        protected void onPreExecute() {
            AlertDialog.Builder alert = new AlertDialog.Builder(New_Post.this);
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = factory.inflate(R.layout.dialog_upload_file, null);
            alert.setView(view);
            // The progress dialog can be cancelled by the user; onPostExecute dismisses it either
            // way.
            alert.setCancelable(true);

            dialog = alert.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            progressBar = view.findViewById(R.id.progressBar);
            progress_txt = view.findViewById(R.id.progress_txt);

            // setting progress bar to zero
            progressBar.setProgress(0);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // updating progress bar value
            progressBar.setProgress(progress[0]);

            // updating percentage value
            progress_txt.setText(progress[0] + "%");
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = null;

            SimpleDateFormat sdf = new SimpleDateFormat( "EEE MMM dd yyyy z HH:mm:ss a", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());

            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Turns bytes written so far into a percentage of totalSize; for
                                // example, 50,000 of 200,000 bytes publishes 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                // The request carries either the banner file with vlog set to the encoded "none",
                // or only the encoded video id with no banner file.
                if (Vlog==null || Vlog.equals("")){
                    File sourceFile = new File(banner_path);
                     entity.addPart("banner", new FileBody(sourceFile));
                     entity.addPart("vlog", new StringBody(StringToBase64("none")));
                }
                else {
                    entity.addPart("vlog", new StringBody(StringToBase64(Vlog)));
                }

                // Gallery slots with empty or very short paths are left out, so only the chosen
                // images are sent.
                if (img_path1 != null && img_path1.length() > 5) {
                    File sourceFile = new File(img_path1);
                    entity.addPart("img1", new FileBody(sourceFile));
                }

                if (img_path2 != null && img_path2.length() > 5) {
                    File sourceFile = new File(img_path2);
                    entity.addPart("img2", new FileBody(sourceFile));
                }

                if (img_path3 != null && img_path3.length() > 5) {
                    File sourceFile = new File(img_path3);
                    entity.addPart("img3", new FileBody(sourceFile));
                }

                if (img_path4 != null && img_path4.length() > 5) {
                    File sourceFile = new File(img_path4);
                    entity.addPart("img4", new FileBody(sourceFile));
                }

                if (img_path5 != null && img_path5.length() > 5) {
                    File sourceFile = new File(img_path5);
                    entity.addPart("img5", new FileBody(sourceFile));
                }

                // Text fields are sent Base64-encoded; the user id is taken from the Firebase
                // user's uid, not from the user_id field.
                entity.addPart("user_id", new StringBody(StringToBase64(user.getUid())));
                entity.addPart("author_name", new StringBody(StringToBase64(person_name)));
                entity.addPart("place_name", new StringBody(StringToBase64(place_txt.getText().toString())));
                entity.addPart("title", new StringBody(StringToBase64(title_txt.getText().toString())));
                entity.addPart("travelogue", new StringBody(StringToBase64(travelogue_txt.getText().toString())));
                entity.addPart("author_dp", new StringBody(StringToBase64(author_dp)));
                entity.addPart("time", new StringBody(StringToBase64(currentDateandTime.toString())));
                // hashkey is the lowercase hex SHA-256 of the uid, author name, a fixed string,
                // place and title joined together, and unlike the other fields it is not
                // Base64-encoded.
                entity.addPart("hashkey", new StringBody(SHA256(user.getUid() + person_name + "HASH_SALT_PLACEHOLDER" + place_txt.getText().toString() + title_txt.getText().toString())));
                entity.addPart("map_url", new StringBody(StringToBase64(latLong)));


                // The length is read only after every part is added, so the progress percentage
                // covers the whole body.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 yields a plain-text message, which then fails JSON
                // parsing in onPostExecute and shows the error dialog.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        /**
         * A reply whose "status" is "success" deletes the draft this post came from, if one
         * exists, and shows the success dialog; any other status or unparsable text shows the
         * retry dialog.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e("TAG", "Response from server: " + result);

            dialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("status").equals("success")){
                    if (draftsViewModel.findDraftByDraftId(draft_id) > 0) {
                        draftsViewModel.deleteByDraftId(draft_id);
                    }
                    DialogServerResponse(R.drawable.succes_img, "Success", "Your post has been successfully posted and is waiting for approval", "success", New_Post.this);
                }
                else{
                    DialogServerResponse(R.drawable.somethingwrong, "Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "error", New_Post.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogServerResponse(R.drawable.somethingwrong, "Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "error", New_Post.this);
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 64 lowercase hex
     * characters; a missing algorithm is rethrown unchecked.
     */
    public String SHA256(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(string.getBytes());
            return bytesToHex(digest.digest());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Adding 0x100 forces three hex digits and substring(1) keeps the last two, so leading zeros
     * survive: 0x0A gives 266, "10a", then "0a", and -1 masks to 255, giving 511, "1ff", then
     * "ff".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (byte b : bytes)
            result.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
        return result.toString();
    }

    /**
     * Collects a video link in a dialog and passes it to expandUrl; the dialog closes whether or
     * not the link yields an id.
     */
    public void AddVlog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.DialogBounceAnim);
        LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = factory.inflate(R.layout.dialog_add_vlog, null);
        alert.setView(v);

        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        EditText url_txt = v.findViewById(R.id.vlog_url_txt);
        Button vlog_add_btn = v.findViewById(R.id.vlog_add_btn);

        vlog_add_btn.setOnClickListener(view -> {
            expandUrl(url_txt.getText().toString());
            dialog.dismiss();
        });

    }

    public void expandUrl(String url){
        Pattern ytPatern = null;
        if (url == null || url.trim().length() <=0){}

        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        ytPatern = Pattern.compile(pattern);
        Matcher matcher = ytPatern.matcher(url);
        try{
            if(matcher.find()){
                url = "https://img.youtube.com/vi/"+matcher.group()+"/hqdefault.jpg";
                Glide.with(this).load(url).into(banner_img);
                Vlog = matcher.group();
            }
            else
                Toast.makeText(this, "Unable to add video... Please check the URL or try again..", Toast.LENGTH_SHORT).show();
        } catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            Toast.makeText(this, "Unable to add video... Please check the URL or try again..", Toast.LENGTH_SHORT).show();
        }
    }

}
