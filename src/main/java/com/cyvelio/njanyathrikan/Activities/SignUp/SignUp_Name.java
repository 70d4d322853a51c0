/*
 * Collects the user's display name and an optional profile picture, for a first sign-up or a
 * profile update, and then starts User_Registration_Data. onCreate fills in the name from the
 * signed-in Firebase user. When a "dp_url" extra is present, it uses the "name" extra instead and
 * loads that picture with Glide. Picking a picture runs through ProfImage, a runtime permission
 * check and request, the system image picker, and then onActivityResult, which copies, compresses
 * and decodes the file into the static bitmap. SubmitData uses the "type" extra and whether a
 * compressed picture exists to decide whether to offer a picture prompt before moving on.
 */
package com.cyvelio.njanyathrikan.Activities.SignUp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiEditText;

import com.cyvelio.njanyathrikan.DataProviders.FileUtil;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SignUp_Name extends AppCompatActivity {

    EmojiEditText name_txt;
    Button name_btn;
    FirebaseAuth mAuth;
    /**
     * Static, so it is shared by every instance of this activity; it is reassigned from
     * FirebaseAuth in each onCreate.
     */
    public static FirebaseUser user;
    Intent intent;
    /**
     * Static view reference; it is replaced with the new layout's view in each onCreate.
     */
    public static ImageView prof_img;
    /**
     * actualImage is the file copied from the picker's Uri; compressedImage is the WebP output of
     * customCompressImage and stays null until a picture is picked, which is what SubmitData
     * tests.
     */
    private File compressedImage, actualImage;
    /**
     * Request code given to startActivityForResult and matched in onActivityResult.
     */
    int RESULT_LOAD_PROF_IMAGE = 100;
    /**
     * Static, so User_Registration_Data can read the picture picked here; cleared in onCreate, so
     * a picture picked in an earlier instance is not taken for a new one.
     */
    public static Bitmap bitmap;
    TextView help_txt;
    TextInputLayout first_name_hint;
    CardView dp_container_card;
    /**
     * Request code for both permission requests; onRequestPermissionsResult acts only on this
     * code.
     */
    int PERMISSION_STORAGE = 1;
    /**
     * Set checked and requested below Android Q; onRequestPermissionsResult reads grantResults at
     * indexes 0 to 2 in this same order.
     */
    String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA};
    /**
     * Set used from Android Q on; grantResults are read at indexes 0 and 1 in this order.
     */
    String[] PERMISSIONS2 = {READ_EXTERNAL_STORAGE,CAMERA};
    /**
     * Taken from the "type" extra and empty when there is none; "register" triggers the picture
     * prompt in SubmitData, and "update" lets back navigation leave without signing out.
     */
    String type = "";
    /**
     * Existing picture URL from the "dp_url" extra; it is forwarded only when no new bitmap was
     * picked, or on the Skip path.
     */
    String dp_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised before setContentView so the EmojiEditText in the layout can use the bundled
        // emoji font.
        EmojiCompat.init(new BundledEmojiCompatConfig(this));
        // The translucent status bar and the window background drawable let the gradient show
        // behind the status bar; setStatusBarColor needs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);

        }
        setContentView(R.layout.activity_sign_up__name);
        bitmap = null;
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        name_txt = findViewById(R.id.name_txt);
        name_btn = findViewById(R.id.name_btn);
        prof_img = findViewById(R.id.prof_img);
        help_txt = findViewById(R.id.help_txt);
        help_txt.setText("Add Profile Pic & Your Name");
        first_name_hint = findViewById(R.id.first_name_hint);
        dp_container_card = findViewById(R.id.dp_container_card);
        intent = getIntent();
        // Example: a 12-character account name gives the hint "Your Name (18 chars left)".
        name_txt.setText(user.getDisplayName());
        txtcnt = 30 - name_txt.getText().length();
        name_txt.setHint("Your Name (" + txtcnt + " chars left)");
        first_name_hint.setHint("Your Name (" + txtcnt + " chars left)");


        // A "dp_url" extra marks the update path: the passed name replaces the account name, and
        // the hint count is recomputed for it.
        if (intent.hasExtra("dp_url"))
        {
            help_txt.setText("Update Profile Pic / Your Name");
            name_txt.setText(intent.getStringExtra("name"));
            txtcnt = 30 - name_txt.getText().length();
            name_txt.setHint("Your Name (" + txtcnt + " chars left)");
            first_name_hint.setHint("Your Name (" + txtcnt + " chars left)");
            dp_url = intent.getStringExtra("dp_url");
            // Loads a 10%-size thumbnail first and draws straight into prof_img. Neither bitmap
            // nor compressedImage is set here, so SubmitData treats the existing picture as no new
            // picture. Both listener callbacks return false, so Glide's own handling continues.
            Glide.with(this).asBitmap().load(intent.getStringExtra("dp_url"))
                    .thumbnail(0.1f)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                          return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                    prof_img.setImageBitmap(resource);
                }

            });
        }
        if(intent.hasExtra("type"))
            type = intent.getStringExtra("type");
        // Needs more than 3 characters: "Anna" (4) goes on, while "Ann" (3) shows the toast.
        name_btn.setOnClickListener(v -> {
            if(name_txt.getText().toString().length()>3)
            SubmitData();
                else
            Toast.makeText(SignUp_Name.this, "Please enter a valid name", Toast.LENGTH_SHORT).show();
        });

        name_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit and not clamped, so a 32-character text gives -2.
                int charsLeft = 30 - s.length();
                first_name_hint.setHint("Your Name (" + charsLeft + " chars left)");
                name_txt.setHint("Your Name (" + charsLeft + " chars left)");

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Remaining-character count for the initial hint only; the TextWatcher uses its own local.
     */
    int txtcnt;

    /**
     * When type is "register" and no picture has been compressed yet, offers a choice: Add opens
     * the picker, and the user must press the button again afterwards, while Skip goes on without
     * a picture. Otherwise it starts User_Registration_Data directly. A newly picked picture
     * reaches that screen through the static bitmap, not through the Intent.
     */
    public void SubmitData(){
        // The null check covers getStringExtra returning null when the "type" key is present with
        // a null value.
        if(type!=null && type.equals("register") && compressedImage == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SignUp_Name.this, R.style.DialogBounceAnim);
            // Reuses the delete_dialog layout, relabelling its ok button as "Add" and its cancel
            // button as "Skip".
            View alert_view = LayoutInflater.from(SignUp_Name.this).inflate(R.layout.delete_dialog, null);
            builder.setView(alert_view);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button delete_btn = alert_view.findViewById(R.id.ok_btn);
            ImageView img = alert_view.findViewById(R.id.warning_img);
            Button cancel_btn = alert_view.findViewById(R.id.cancel_btn);
            TextView textView = alert_view.findViewById(R.id.caution_txt);
            textView.setText("Add a profile pic so that your friends and fans can easily recognize you");
            delete_btn.setText("Add");
            cancel_btn.setText("Skip");
            img.setImageResource(R.drawable.male_icon);
            delete_btn.setOnClickListener(v12 -> {
                alertDialog.dismiss();
                ProfImage(null);
            });
            cancel_btn.setOnClickListener(v12 -> {
                alertDialog.dismiss();
                Intent intent1 = new Intent(SignUp_Name.this, User_Registration_Data.class);
                intent1.putExtra("name", name_txt.getText().toString());
                intent1.putExtra("type", type);
                // On a first registration without a "dp_url" extra, this forwards the empty
                // string.
                intent1.putExtra("dp_url", dp_url);
                startActivity(intent1);
            });
        }
        else{
            Intent intent1 = new Intent(SignUp_Name.this,User_Registration_Data.class);
            intent1.putExtra("name",name_txt.getText().toString());
            intent1.putExtra("type",type);
            // When a new picture was picked, dp_url is left out, so only the bitmap describes the
            // picture.
            if(bitmap==null)
                intent1.putExtra("dp_url", dp_url);
            startActivity(intent1);
        }
    }
    /**
     * Takes a View so a layout can use it as an onClick handler; SubmitData calls it with null. If
     * any permission in the set for this Android version is missing, it shows PermissionDialog
     * instead. That dialog's request ends in onRequestPermissionsResult, which opens the picker
     * once everything is granted.
     */
    public void ProfImage(View view) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPermissions(this, PERMISSIONS)){
            PermissionDialog();
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasPermissions(this, PERMISSIONS2)){
            PermissionDialog();
        }
        else {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, RESULT_LOAD_PROF_IMAGE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result that carries data is handled; a cancelled pick keeps the
        // previous picture.
        if (requestCode == RESULT_LOAD_PROF_IMAGE && resultCode == RESULT_OK && null != data) {
            if (data == null) {
                return;
            }
            try {
                // Compression must run before decoding, because decodeFile reads compressedImage.
                actualImage =FileUtil.from(this,data.getData());
                customCompressImage();
                // Decodes the compressed file, not the original, so the bitmap held in memory is
                // capped at the 640x480 limits set in customCompressImage.
                bitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
                prof_img.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
                // On failure, bitmap and compressedImage keep their earlier values.
                Toast.makeText(SignUp_Name.this, "Could not load the picture", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Writes into a "Yathrikan" folder under the app's external files directory, creating it if
     * needed. Output is WebP at quality 75, scaled to fit within 640x480. With a null actualImage,
     * compressedImage is left unchanged. An IOException is logged and rethrown so that
     * onActivityResult shows its toast.
     */
    public void customCompressImage() throws IOException {
        File dir = new File(this.getExternalFilesDir(null).toString()+ File.separator + "Yathrikan");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if(actualImage!=null) {
            try {
                compressedImage = new Compressor(this)
                        .setMaxWidth(640)
                        .setMaxHeight(480)
                        .setQuality(75)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(dir + "")
                        .compressToFile(actualImage);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Returns false as soon as any listed permission is not granted; an empty list, or a null
     * context or array, returns true.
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
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry shows the explanation dialog again; when every entry is granted, the
        // picker opens at once without another tap.
        if (requestCode == PERMISSION_STORAGE) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && grantResults.length > 0
                    && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED
                    || grantResults[2] == PackageManager.PERMISSION_DENIED)) {
                PermissionDialog();
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_DENIED
                    || grantResults[1] == PackageManager.PERMISSION_DENIED)){
                PermissionDialog();
            }
            else{
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setType("image/*");
                startActivityForResult(i, RESULT_LOAD_PROF_IMAGE);
            }
        }

    }

    /**
     * Not cancelable, so only the grant button closes it. That button requests the set for the
     * running Android version under PERMISSION_STORAGE and then dismisses the dialog.
     */
    public void PermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View alertView = getLayoutInflater().inflate(R.layout.dialog_permission, null);
        builder.setView(alertView);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        alertDialog.setCancelable(false);
        Button grant_btn = alertView.findViewById(R.id.grant_btn);
        grant_btn.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(this, PERMISSIONS2,
                        PERMISSION_STORAGE);
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS,
                        PERMISSION_STORAGE);
            }
            alertDialog.dismiss();
        });
    }
    @Override
    public void onBackPressed() {
        // Only "update" leaves with the user still signed in; every other type, including an empty
        // one, signs out of Firebase first, so backing out of sign-up leaves no signed-in user.
        if(!type.equals("") && type.equals("update")){
            super.onBackPressed();
        }
        else{
            mAuth.signOut();
            FirebaseAuth.getInstance().signOut();
            super.onBackPressed();
        }
    }
}
