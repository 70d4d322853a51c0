/*
 * Lets the user edit a travelogue that is already on the server. On creation it fetches the
 * article named by the "article_id" intent extra and fills the text fields and image previews from
 * the reply. The user may replace the banner with a gallery image or a YouTube video id, and may
 * replace or clear up to five gallery images; each picked image is first compressed to a WebP
 * file. Save_Diag validates the form and runs UploadFileToServer, which posts a multipart request
 * and turns the JSON status into a dialog that either closes the screen with RESULT_OK or offers a
 * retry. Draft_Diag instead writes the same fields to the local drafts store through
 * DraftsViewModel. The picker callbacks and dialogs write the shared path, Vlog and latLong
 * fields, which the upload task reads at send time.
 */
package com.cyvelio.njanyathrikan.Activities;

import android.Manifest;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiEditText;
import androidx.lifecycle.ViewModelProvider;

import com.cyvelio.njanyathrikan.DataProviders.AndroidMultiPartEntity;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.ArticleDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.FileUtil;
import com.cyvelio.njanyathrikan.Db.drafts;
import com.cyvelio.njanyathrikan.Models.DraftsViewModel;
import com.cyvelio.njanyathrikan.Models.UserDataViewModel;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Update_Post extends AppCompatActivity {

    /**
     * Endpoint that receives the multipart edit POST built in uploadFile.
     */
    String URL = "https://travel.example/travelogue_api/v2/edit_travelogue.php";

    Toolbar toolbar;
    CollapsingToolbarLayout collapsing_toolbar_layout;
    AppBarLayout appbar;

    private FirebaseAuth mAuth;
    FirebaseUser user;


    /**
     * article_id comes from the intent and keys both the fetch and the upload. user_id feeds the
     * GetArticle hash. person_name is sent as author_name and is part of the upload hash.
     */
    String article_id, user_id, person_name;

    /**
     * lat_txt holds a maps URL rather than a number; every save path checks it against
     * Patterns.WEB_URL.
     */
    EmojiEditText place_txt,title_txt,travelogue_txt,lat_txt,long_txt;
    ImageView banner_img,gal_img_1,gal_img_2,gal_img_3,gal_img_4,gal_img_5;

    /**
     * Copied from lat_txt only when it is a valid URL, otherwise set to empty. It is set in each
     * confirm handler just before uploading or saving a draft.
     */
    String latLong;
    /**
     * Row key for the local draft lookups: a positive findDraftByDraftId count leads to an update
     * in Draft_Diag and to a delete after a successful upload.
     */
    int draft_id;

    Button draft_btn;
    DraftsViewModel draftsViewModel;

    UserDataViewModel userDataViewModel;

    AppPref appPref;

    String author_dp;

    /**
     * Vlog holds a YouTube video id or is empty. banner_path and img_path1..5 hold absolute paths
     * to compressed files or are empty. An empty slot means nothing new was picked there, so
     * uploadFile leaves that part out.
     */
    String Vlog ="",banner_path="",img_path1="",img_path2="",img_path3="",img_path4="",img_path5="";
    /**
     * Both are overwritten on every pick: actualImage is the local copy of the chosen Uri, and
     * compressedImage is what customCompressImage produced from it.
     */
    private File actualImage,compressedImage;
    /**
     * Request codes that tell onActivityResult which slot, banner or gallery 1 to 5, the returned
     * image belongs to.
     */
    int RESULT_LOAD_BANNER_IMAGE=100,RESULT_LOAD_IMAGE1=101,RESULT_LOAD_IMAGE2=102,
            RESULT_LOAD_IMAGE3=103,RESULT_LOAD_IMAGE4=104,RESULT_LOAD_IMAGE5=105;
    /**
     * Request code for the permission prompt. PERMISSIONS, which includes write access, is used
     * below Android Q; PERMISSIONS2, read and camera only, is used on Q and above.
     */
    int PERMISSION_STORAGE =1;
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
    String[] PERMISSIONS2 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Byte length of the multipart body, set just before the request runs. The progress callback
     * divides bytes written by it; for example, 250000 of 1000000 gives 25 percent.
     */
    long totalSize = 0;

    private APIService mAPIService;

    /**
     * Server URL of the existing banner. It is only shown in banner_img and is never uploaded
     * back.
     */
    String banner_url;

    /**
     * Sets up the window and toolbar, binds the views, checks permissions and resolves the user
     * before GetArticle fills the form. EmojiCompat is initialised before setContentView so that
     * the EmojiEditText fields inflated from the layout can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config);
        // Status bar and navigation bar colours can only be set from API 21, so the translucent
        // styling is applied only there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            Drawable background=this.getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(this.getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);
        }
        setContentView(R.layout.activity_edit__post);

        toolbar =findViewById(R.id.toolbar);
        collapsing_toolbar_layout=findViewById(R.id.collapsing_toolbar_layout);
        appbar =findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Edit Post");
        toolbar.setTitle("Edit Post");
        toolbar.setNavigationIcon(R.drawable.round_arrow_back_24);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        collapsing_toolbar_layout.setExpandedTitleColor(Color.TRANSPARENT);
        collapsing_toolbar_layout.setCollapsedTitleTextColor(Color.parseColor("#ffffff"));

        draftsViewModel = new ViewModelProvider(this).get(DraftsViewModel.class);

        userDataViewModel =new ViewModelProvider(this).get(UserDataViewModel.class);

        draft_btn=findViewById(R.id.draft_btn);
        appPref=new AppPref(this);

        // The draft button stays hidden while an existing post is being edited.
        draft_btn.setVisibility(View.GONE);

        mAPIService = ApiUtils.getAPIService();

        // Swaps the back-arrow icon when the app bar fully collapses. The range is cached on the
        // first callback, with -1 meaning not yet read. With a range of 300 and an offset of -300
        // the sum is 0, so the white arrow is used; any other offset restores the dark one.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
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

        mAuth =FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        place_txt=findViewById(R.id.place_txt);
        title_txt=findViewById(R.id.title_txt);
        travelogue_txt=findViewById(R.id.travelogue_txt);
        lat_txt=findViewById(R.id.lat_txt);
        long_txt=findViewById(R.id.long_txt);
        banner_img=findViewById(R.id.banner_img);
        gal_img_1=findViewById(R.id.gal_img_1);
        gal_img_2=findViewById(R.id.gal_img_2);
        gal_img_3=findViewById(R.id.gal_img_3);
        gal_img_4=findViewById(R.id.gal_img_4);
        gal_img_5=findViewById(R.id.gal_img_5);

        // The permission set checked here matches what PermissionDialog requests for the same SDK
        // level, so a denial leads to the prompt again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!hasPermissions(this, PERMISSIONS2)) {
                PermissionDialog();

            }
        } else{
            if (!hasPermissions(this, PERMISSIONS)) {
                PermissionDialog();
            }
        }

        // When any local user row exists, the first row supplies the author name and picture.
        if(userDataViewModel.getCount()>0){
            user_id=userDataViewModel.GetUserData().get(0).getUser_id();
            person_name=userDataViewModel.GetUserData().get(0).getPerson_name();
            author_dp=userDataViewModel.GetUserData().get(0).getDp();
        }
        // The AppPref id replaces any id read from the view model and is the one used in the
        // GetArticle hash.
        user_id=appPref.GetUId();



        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy z HH:mm:ss a", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());

        article_id =getIntent().getStringExtra("article_id");

        // Runs asynchronously; the fields stay empty until the reply arrives.
        GetArticle(article_id);
    }

    /**
     * Asks for confirmation only when the story is longer than 50 characters. Ok closes the screen
     * and Cancel keeps it open; shorter text goes back without asking.
     */
    @Override
    public void onBackPressed() {
        if(travelogue_txt.getText().toString().length()>50) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage("Do you want to discard changes ?")
                    .setPositiveButton("Ok", (dialog, which) -> {
                        finish();
                    })
                    .setNegativeButton("Cancel", (dialog, which) ->{

                    });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Offers a choice between a YouTube link, handled by AddVlog, and a gallery pick returned
     * under RESULT_LOAD_BANNER_IMAGE. The chooser closes after either choice.
     */
    public void BannerImage(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogBounceAnim);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.dialog_image_video, null);
        builder.setView(dialog_view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ImageButton from_youtube_btn=dialog_view.findViewById(R.id.from_youtube_btn);
        ImageButton from_gallery_btn=dialog_view.findViewById(R.id.from_gallery_btn);

        from_youtube_btn.setOnClickListener(v1 -> {
            AddVlog();
            dialog.dismiss();
        });

        from_gallery_btn.setOnClickListener(v12 -> {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, RESULT_LOAD_BANNER_IMAGE);
            dialog.dismiss();
        });

    }

    /**
     * Opens the image picker for slot 1; the result is compressed and shown in onActivityResult.
     */
    public void GalImage1(View v) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE1);
    }

    /**
     * Blanks the preview and empties the path, so uploadFile sends no img1 part.
     */
    public void ClearGalImage1(View v) {
        gal_img_1.setImageBitmap(null);
        img_path1="";
    }

    /**
     * Same flow as GalImage1, returning under RESULT_LOAD_IMAGE2.
     */
    public void GalImage2(View v) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE2);
    }

    /**
     * Emptying img_path2 makes uploadFile skip the img2 part.
     */
    public void ClearGalImage2(View v) {
        gal_img_2.setImageBitmap(null);
        img_path2="";
    }

    /**
     * Picker for slot 3, returning under RESULT_LOAD_IMAGE3.
     */
    public void GalImage3(View v) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE3);
    }

    /**
     * Clears slot 3 so no img3 part is sent.
     */
    public void ClearGalImage3(View v) {
        gal_img_3.setImageBitmap(null);
        img_path3="";
    }

    /**
     * Picker for slot 4, returning under RESULT_LOAD_IMAGE4.
     */
    public void GalImage4(View v) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE4);
    }

    /**
     * Clears slot 4 so no img4 part is sent.
     */
    public void ClearGalImage4(View v) {
        gal_img_4.setImageBitmap(null);
        img_path4="";
    }

    /**
     * Picker for slot 5, returning under RESULT_LOAD_IMAGE5.
     */
    public void GalImage5(View v) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE5);
    }

    /**
     * Clears slot 5 so no img5 part is sent.
     */
    public void ClearGalImage5(View v) {
        gal_img_5.setImageBitmap(null);
        img_path5="";
    }

    /**
     * Each branch needs the matching request code, RESULT_OK and non-null data. It copies the Uri
     * into a file, compresses it, stores the compressed path and shows it with Glide. A cancelled
     * pick changes nothing. If copying or compressing throws, the assignment is skipped and the
     * slot keeps its previous path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_BANNER_IMAGE && resultCode == RESULT_OK && data != null) {
            if (data == null) {
                return;
            }
            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();
                // Picking a banner image empties Vlog, so uploadFile sends the file instead of a
                // video id.
                banner_path=compressedImage.getAbsolutePath();
                Vlog="";

                Glide.with(this)
                        .asDrawable()
                        .load(banner_path)
                        .into(banner_img);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == RESULT_LOAD_IMAGE1 && resultCode == RESULT_OK && data != null) {
            if (data == null) {
                return;
            }
            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();
                img_path1=compressedImage.getAbsolutePath();

                Glide.with(this)
                        .asDrawable()
                        .load(img_path1)
                        .into(gal_img_1);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == RESULT_LOAD_IMAGE2 && resultCode == RESULT_OK && data != null) {
            if (data == null) {
                return;
            }
            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();
                img_path2=compressedImage.getAbsolutePath();

                Glide.with(this)
                        .asDrawable()
                        .load(img_path2)
                        .into(gal_img_2);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == RESULT_LOAD_IMAGE3 && resultCode == RESULT_OK && data != null) {
            if (data == null) {
                return;
            }
            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();
                img_path3=compressedImage.getAbsolutePath();

                Glide.with(this)
                        .asDrawable()
                        .load(img_path3)
                        .into(gal_img_3);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }  else if (requestCode == RESULT_LOAD_IMAGE4 && resultCode == RESULT_OK && data != null) {
            if (data == null) {
                return;
            }
            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();
                img_path4=compressedImage.getAbsolutePath();

                Glide.with(this)
                        .asDrawable()
                        .load(img_path4)
                        .into(gal_img_4);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }  else if (requestCode == RESULT_LOAD_IMAGE5 && resultCode == RESULT_OK && data != null) {
            if (data == null) {
                return;
            }
            try {
                actualImage = FileUtil.from(this, data.getData());
                customCompressImage();
                img_path5=compressedImage.getAbsolutePath();

                Glide.with(this)
                        .asDrawable()
                        .load(img_path5)
                        .into(gal_img_5);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Writes into a "Yathrikan" folder under the app's external files directory, creating it if
     * needed. The image is scaled to fit within 640 by 480 at quality 50 in WebP. If actualImage
     * is null, compressedImage keeps its previous value. The exception is rethrown so the caller
     * skips storing a path.
     */
    public void customCompressImage() throws IOException {
        File outPutPath = new File(getExternalFilesDir(null).toString() + File.separator + "Yathrikan");
        if (!outPutPath.exists())
            outPutPath.mkdirs();

        if (actualImage != null) {
            try {
                compressedImage = new Compressor(this)
                        .setMaxWidth(640)
                        .setMaxHeight(480)
                        .setQuality(50)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(String.valueOf(outPutPath))
                        .compressToFile(actualImage);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and focuses that field: title of at
     * least 5 characters, place of at least 3, a maps URL that is empty or valid, and a story of
     * at least 25. For example, the title "Goa" has 3 characters and fails the first check. No
     * banner is required here, because the existing one stays on the server.
     */
    public void Save_Diag(View v) {
        if(title_txt.getText().toString().length()<5) {
            Toast.makeText(this, "Please enter the title (min 5 characters)", Toast.LENGTH_SHORT).show();
            title_txt.requestFocus();

        }
        else if(place_txt.getText().toString().length()<3) {
            Toast.makeText(this, "Please enter the place (min 3 characters)", Toast.LENGTH_SHORT).show();
            place_txt.requestFocus();

        }
        else if(lat_txt.getText().toString().length()>0 && !Patterns.WEB_URL.matcher(lat_txt.getText().toString()).matches()) {
            Toast.makeText(this, "Please enter a valid maps URL", Toast.LENGTH_SHORT).show();
            lat_txt.requestFocus();

        }

        else if(travelogue_txt.getText().toString().length()<25) {
            Toast.makeText(this, "Please enter a story with a minimum of 25 characters", Toast.LENGTH_SHORT).show();
            travelogue_txt.requestFocus();

        }
        else {
            final AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this, R.style.DialogBounceAnim);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialog_view = inflater.inflate(R.layout.dialog_draft, null);
            builder.setView(dialog_view);
            builder.setCancelable(false);
            final AlertDialog dialog_draft = builder.create();
            dialog_draft.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_draft.show();

            final Button post_diag_ok_btn = dialog_view.findViewById(R.id.post_diag_ok_btn);
            Button post_diag_cancel_btn = dialog_view.findViewById(R.id.post_diag_cancel_btn);

            // latLong is recomputed at confirm time, so edits made while the dialog was open are
            // still picked up. A fresh task then starts the upload.
            post_diag_ok_btn.setOnClickListener(view -> {
                if(lat_txt.getText().length()>0 && Patterns.WEB_URL.matcher(lat_txt.getText().toString()).matches()){
                    latLong=lat_txt.getText().toString();
                }else {
                    latLong="";
                }

                new UploadFileToServer().execute();
                dialog_draft.dismiss();
            });

            post_diag_cancel_btn.setOnClickListener(view-> {
                dialog_draft.dismiss();
            });

        }
    }

    /**
     * Runs the same checks as Save_Diag plus a banner rule: it fails when banner_path is shorter
     * than 5 characters and Vlog is empty. A banner that was only loaded from the server leaves
     * banner_path empty, so a new banner or video must be chosen first.
     */
    public void Draft_Diag(View v) {

        if(title_txt.getText().toString().length()<5) {
            Toast.makeText(this, "Please enter the title", Toast.LENGTH_SHORT).show();
            title_txt.requestFocus();

        }
        else if(place_txt.getText().toString().length()<3) {
            Toast.makeText(this, "Please enter the place", Toast.LENGTH_SHORT).show();
            place_txt.requestFocus();

        }
        else if(lat_txt.getText().toString().length()>0 && !Patterns.WEB_URL.matcher(lat_txt.getText().toString()).matches()) {
            Toast.makeText(this, "Please enter a valid URL", Toast.LENGTH_SHORT).show();
            lat_txt.requestFocus();

        }
        else if(banner_path.length()<5 && (Vlog ==null || Vlog.equals(""))) {
            Toast.makeText(this, "Please select a banner image/Video", Toast.LENGTH_SHORT).show();
            banner_img.requestFocus();

        }
        else if(travelogue_txt.getText().toString().length()<25) {
            Toast.makeText(this, "Please enter a story with a minimum of 25 characters", Toast.LENGTH_SHORT).show();
            travelogue_txt.requestFocus();

        }
        else {
            final AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this, R.style.DialogBounceAnim);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialog_view = inflater.inflate(R.layout.dialog_draft, null);
            builder.setView(dialog_view);
            builder.setCancelable(false);
            final AlertDialog dialog_draft = builder.create();
            dialog_draft.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_draft.show();

            final Button post_diag_ok_btn = dialog_view.findViewById(R.id.post_diag_ok_btn);
            Button post_diag_cancel_btn = dialog_view.findViewById(R.id.post_diag_cancel_btn);

            TextView diag_title_txt = dialog_view.findViewById(R.id.diag_title_txt);

            diag_title_txt.setText("Do you want to save your post ?");

            post_diag_ok_btn.setOnClickListener(view -> {
                try {
                    if(lat_txt.getText().length()>0 && Patterns.WEB_URL.matcher(lat_txt.getText().toString()).matches()){
                        latLong=lat_txt.getText().toString();
                    }else {
                        latLong="";
                    }

                    // Updates the row when draft_id already exists, otherwise inserts a new drafts
                    // row. Any exception is only logged, and the screen closes either way.
                    if(draftsViewModel.findDraftByDraftId(draft_id)>0){
                        draftsViewModel.updateDraftsById(draft_id,place_txt.getText().toString(),
                                title_txt.getText().toString(),travelogue_txt.getText().toString(),person_name,banner_path,
                                img_path1,img_path2,img_path3,img_path4,img_path5,latLong);
                    }else {
                        draftsViewModel.saveDrafts(new drafts(place_txt.getText().toString(),
                                title_txt.getText().toString(),travelogue_txt.getText().toString(),person_name,banner_path,
                                img_path1,img_path2,img_path3,img_path4,img_path5,latLong));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                dialog_draft.dismiss();
                finish();
            });

            post_diag_cancel_btn.setOnClickListener(view-> {
                dialog_draft.dismiss();
            });

        }
    }

    /**
     * Returns false at the first permission not granted. A null context or array skips the loop
     * and returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Any denial among the entries checked reopens PermissionDialog, so the prompt repeats until
     * the permissions are granted. An empty result, such as a dismissed system prompt, shows
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_STORAGE) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_DENIED
                        || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                    PermissionDialog();
                }
            } else{
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_DENIED
                        || grantResults[1] == PackageManager.PERMISSION_DENIED
                        || grantResults[2] == PackageManager.PERMISSION_DENIED)) {
                    PermissionDialog();
                }
            }
        }
    }

    /**
     * The prompt cannot be dismissed without pressing grant. The button requests the same set that
     * onCreate checked for this SDK level.
     */
    public void PermissionDialog() {
        final AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialog_view = inflater.inflate(R.layout.dialog_permission, null);
        builder.setView(dialog_view);
        final AlertDialog dialog_alert = builder.create();
        dialog_alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_alert.show();

        dialog_alert.setCancelable(false);

        Button grant_btn = dialog_view.findViewById(R.id.grant_btn);

        grant_btn.setOnClickListener(view -> {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(this, PERMISSIONS2, PERMISSION_STORAGE);
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_STORAGE);
            }
            dialog_alert.dismiss();
        });

    }

    /**
     * The status decides what the button does. On "success" it sets RESULT_OK and finishes the
     * activity passed as mContext. On "error" the button reads Try Again and starts a new
     * UploadFileToServer, since an AsyncTask instance runs only once. Any other status just closes
     * the dialog.
     */
    public void DialogServerResponse(int imageId,String Title,String Description,final String status,final Context mContext) {
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.DialogBounceAnim);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog_view = inflater.inflate(R.layout.dialog_server_response,null);
        builder.setView(dialog_view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button retry_btn=dialog_view.findViewById(R.id.retry_btn);
        TextView title=dialog_view.findViewById(R.id.title);
        TextView description=dialog_view.findViewById(R.id.description);
        ImageView err_img=dialog_view.findViewById(R.id.err_img);

        title.setText(Title);
        err_img.setImageResource(imageId);
        description.setText(Description);

        if(status.equals("error")){
            retry_btn.setText("Try Again");
        }

        retry_btn.setOnClickListener(view -> {
            if(status.equals("success")){
                dialog.dismiss();
                setResult(Activity.RESULT_OK, new Intent());
                ((Activity)mContext).finish();
            } else if(status.equals("error")) {
                dialog.dismiss();
                new UploadFileToServer().execute();
            }else{
                dialog.dismiss();
            }
        });
    }

    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which wraps long output and adds a trailing
     * newline; for example, "Goa" becomes "R29h" followed by a newline. Before KitKat the charset
     * is looked up by name, and if that fails an empty array is encoded.
     */
    public String StringToBase64(String text) {
        byte[] data = new byte[0];

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data = text.getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                data = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Collects a video link; the add button passes the raw text to expandUrl and closes the
     * dialog.
     */
    public void AddVlog() {
        final AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this,R.style.DialogBounceAnim);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.dialog_add_vlog, null);
        builder.setView(dialog_view);
        final AlertDialog dialog_alert = builder.create();
        dialog_alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_alert.show();

        EditText vlog_url_txt=dialog_view.findViewById(R.id.vlog_url_txt);
        Button vlog_add_btn=dialog_view.findViewById(R.id.vlog_add_btn);

        vlog_add_btn.setOnClickListener(view -> {
            expandUrl(vlog_url_txt.getText().toString());
            dialog_alert.dismiss();
        });
    }

    /**
     * Shows the video thumbnail as the banner and stores the id in Vlog. banner_path is left as it
     * was, but uploadFile checks Vlog first, so the video wins.
     */
    public void expandUrl(String url) {
        Pattern compiledPattern;
        Matcher matcher;
        String regex;
        if (null != url) {
            url.trim().length();
        }
        // Extracts the YouTube video id from the common URL forms
        regex = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        compiledPattern = Pattern.compile(regex);
        matcher = compiledPattern.matcher(url);
        try {
            if (matcher.find()) {
                Glide.with(this).load("https://img.youtube.com/vi/" + matcher.group() + "/hqdefault.jpg")
                        .into(banner_img);
                Vlog=matcher.group();
            }else{
                Toast.makeText(this,"Unable to add video... Please check the URL or try again..",Toast.LENGTH_SHORT).show();
            }
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            Toast.makeText(this,"Unable to add video... Please check the URL or try again..",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a loading dialog that cannot be cancelled, signs the request with a SHA-256 over the
     * article id, a fixed string and user_id, and enqueues a Retrofit call whose callbacks run on
     * the main thread. A reply with status "error", an HTTP failure or a network failure each
     * close the screen.
     */
    public void GetArticle(String article_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(getLayoutInflater().inflate(R.layout.loading_alert, null));
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Request signature checked by the server
        String hash_key = SHA256(article_id + "HASH_SALT_PLACEHOLDER" + user_id);

        mAPIService.articleData(article_id, user_id, hash_key).enqueue(new Callback<ArticleDataProvider>() {
            @Override
            public void onResponse(@NonNull Call<ArticleDataProvider> call, @NonNull Response<ArticleDataProvider> response) {

                if (response.isSuccessful()) {
                    // Only a "success" body fills the form. Server image URLs are loaded for
                    // display only, so banner_path and img_path1..5 stay empty and an upload sends
                    // only newly picked files.
                    if(response.body().getStatus().equals("success")) {
                        alertDialog.dismiss();

                        try {
                            title_txt.setText(response.body().getTravelogues().getTitle());
                            travelogue_txt.setText(response.body().getTravelogues().getTravelogue());
                            banner_url = response.body().getTravelogues().getBanner();

                            Glide.with(Update_Post.this).load(banner_url).into(banner_img);

                            lat_txt.setText(response.body().getTravelogues().getMap_url());
                            place_txt.setText(response.body().getTravelogues().getPlaceName());

                            // Values of 5 characters or fewer count as no image, and the slot is
                            // hidden. If any getter returns null, the catch below ends the
                            // filling, leaving the later fields as they were.
                            if (response.body().getTravelogues().getImg1().length() > 5) {
                                Glide.with(Update_Post.this).load(response.body().getTravelogues().getImg1()).into(gal_img_1);
                                gal_img_1.setVisibility(View.VISIBLE);
                            }else{
                                gal_img_1.setVisibility(View.GONE);
                            }
                            if (response.body().getTravelogues().getImg2().length() > 5) {
                                Glide.with(Update_Post.this).load(response.body().getTravelogues().getImg2()).into(gal_img_2);
                                gal_img_2.setVisibility(View.VISIBLE);
                            }else{
                                gal_img_2.setVisibility(View.GONE);
                            }
                            if (response.body().getTravelogues().getImg3().length() > 5) {
                                Glide.with(Update_Post.this).load(response.body().getTravelogues().getImg3()).into(gal_img_3);
                                gal_img_3.setVisibility(View.VISIBLE);
                            }else{
                                gal_img_3.setVisibility(View.GONE);
                            }
                            if (response.body().getTravelogues().getImg4().length() > 5) {
                                Glide.with(Update_Post.this).load(response.body().getTravelogues().getImg4()).into(gal_img_4);
                                gal_img_4.setVisibility(View.VISIBLE);
                            }else{
                                gal_img_4.setVisibility(View.GONE);
                            }
                            if (response.body().getTravelogues().getImg5().length() > 5) {
                                Glide.with(Update_Post.this).load(response.body().getTravelogues().getImg5()).into(gal_img_5);
                                gal_img_5.setVisibility(View.VISIBLE);
                            }else{
                                gal_img_5.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if(response.body().getStatus().equals("error")) {
                        alertDialog.dismiss();
                        finish();
                    }


                } else {
                    alertDialog.dismiss();
                    finish();
                }
                // The body is null when the response was not successful, so this logs "null" in
                // that case.
                Log.i("TAG", "post submitted to API." + String.valueOf(response.body()));
            }
            @Override
            public void onFailure(@NonNull Call<ArticleDataProvider> call, @NonNull Throwable t) {
                // Only a timeout shows a toast; every failure branch closes the loading dialog and
                // finishes.
                if(t.toString().contains("timeout")){
                    Toast.makeText(Update_Post.this,"Timeout",Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    finish();
                }else if(t.toString().contains("UnknownHostException")) {
                    alertDialog.dismiss();
                    finish();
                }else{
                    alertDialog.dismiss();
                    finish();
                }
                Log.e("TAG", "Unable to submit post to API.");
            }
        });

    }

    /**
     * Hashes the text's bytes in the platform default charset and returns 64 lowercase hex
     * characters. NoSuchAlgorithmException and other exceptions are rethrown unchecked.
     */
    public String SHA256(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(text.getBytes());
            return bytesToHex(md.digest());
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Adding 0x100 forces three hex digits, and dropping the first keeps a zero-padded pair. For
     * example, byte 0x0a gives 266, then "10a", then "0a"; byte -1 gives 511, then "1ff", then
     * "ff".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (byte byt : bytes) result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground runs uploadFile off
     * it, onProgressUpdate moves the bar and onPostExecute reads the reply. Cancelling the dialog
     * closes it but does not stop the request.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        AlertDialog dialog;
        ProgressBar progressBar;
        TextView progress_txt;

        @Override
        protected void onPreExecute() {
            AlertDialog.Builder builder = new AlertDialog.Builder(Update_Post.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialog_view = inflater.inflate(R.layout.dialog_upload_file, null);
            builder.setView(dialog_view);
            builder.setCancelable(true);
            dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            progressBar =dialog_view.findViewById(R.id.progressBar);
            progress_txt =dialog_view.findViewById(R.id.progress_txt);
            progressBar.setProgress(0);

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            // Receives the percentage computed in the entity callback and shows it on the bar and
            // as text, for example "25%".
            progressBar.setProgress((int) (progress[0]));
            progress_txt.setText(progress[0]+"%");
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Returns the response body for HTTP 200. Other status codes and I/O errors become plain
         * messages, which fail JSON parsing in onPostExecute and lead to the error dialog.
         */
        private String uploadFile() {
            String responseString;

            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy z HH:mm:ss a", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(URL);

            try {
                // The callback gets the running count of bytes written. totalSize is assigned
                // before the request executes, so it is set by the time writing starts.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        num -> publishProgress((int) ((num / (float) totalSize) * 100)));

                // The id here comes from the signed-in FirebaseUser, not from the user_id field
                // used when fetching.
                entity.addPart("user_id", new StringBody(StringToBase64(user.getUid())));
                entity.addPart("article_id", new StringBody(StringToBase64(article_id)));
                entity.addPart("author_name", new StringBody(StringToBase64(person_name)));
                entity.addPart("place_name", new StringBody(StringToBase64(place_txt.getText().toString())));
                entity.addPart("title", new StringBody(StringToBase64(title_txt.getText().toString())));
                entity.addPart("travelogue", new StringBody(StringToBase64(travelogue_txt.getText().toString())));
                entity.addPart("map_url", new StringBody(StringToBase64(latLong)));
                // The hashkey is the hex SHA-256 of uid, author name, the fixed string, place and
                // title in that order. It is sent as is, not Base64-encoded like the other text
                // fields.
                entity.addPart("hashkey", new StringBody(SHA256(user.getUid() + person_name + "HASH_SALT_PLACEHOLDER" + place_txt.getText().toString() + title_txt.getText().toString())));
                // A newly picked video, or banner, and gallery images go as New_Post sends them
                if (Vlog.length() > 0) {
                    entity.addPart("vlog", new StringBody(StringToBase64(Vlog)));
                } else if (banner_path.length() > 5) {
                    entity.addPart("banner", new FileBody(new File(banner_path)));
                    entity.addPart("vlog", new StringBody(StringToBase64("none")));
                }
                // Part names follow slot numbers, not a packed order: if only slots 1 and 3 hold
                // paths longer than 5 characters, the parts sent are img1 and img3.
                String[] img_paths = {img_path1, img_path2, img_path3, img_path4, img_path5};
                for (int i = 0; i < img_paths.length; i++)
                    if (img_paths[i] != null && img_paths[i].length() > 5)
                        entity.addPart("img" + (i + 1), new FileBody(new File(img_paths[i])));

                // Measured only after every part is added, so the percentage covers the whole
                // body.
                totalSize = entity.getContentLength();
                httpPost.setEntity(entity);

                // Runs the request through Firebase Performance's wrapper so the network call is
                // recorded while it executes.
                HttpResponse response =  FirebasePerfHttpClient.execute(httpClient, httpPost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 is read as the body; anything else becomes a message that later
                // shows the error dialog.
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }
            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("TAG", "Response from server: " + result);
            dialog.dismiss();

            try {
                JSONObject response = new JSONObject(result);
                String RESPONSE_STATUS = response.getString("status");


                if (RESPONSE_STATUS.equals("success")) {
                    if(draftsViewModel.findDraftByDraftId(draft_id)>0){
                        draftsViewModel.deleteByDraftId(draft_id);
                    }
                    DialogServerResponse(R.drawable.succes_img, "Success",
                            "Your post has been successfully posted and is waiting for approval", "success", Update_Post.this);
                } else {
                    DialogServerResponse(R.drawable.somethingwrong, "Aaah ! \nSomething went wrong",
                            "There seems to be a problem. Please try again or try again later", "error", Update_Post.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogServerResponse(R.drawable.somethingwrong, "Aaah ! \nSomething went wrong",
                        "There seems to be a problem. Please try again or try again later", "error", Update_Post.this);
            }

            super.onPostExecute(result);
        }
    }

}
