/*
 * Collects the phone number, place and gender for the signed-in Firebase user, prefilled from the
 * first stored user row, and posts them with a profile picture as a multipart request to a
 * registration or an update endpoint. onCreate finds the views, reads the "name", "type" and
 * "dp_url" extras to pick labels and the picture shown, and installs listeners. The button
 * validates the form and calls SubmitData. SubmitData Base64-encodes each text field, adds a
 * SHA-256 hash key, and on a "success" reply replaces the stored user row, saves login preferences
 * and opens DashBoard. The uploaded image comes from SignUp_Name.prof_img's drawable, not from
 * this screen's prof_img.
 */
package com.cyvelio.njanyathrikan.Activities.SignUp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.cyvelio.njanyathrikan.Adapters.MySingleton;
import com.cyvelio.njanyathrikan.Adapters.VolleyHelper;
import com.cyvelio.njanyathrikan.Adapters.VolleyMultipartRequest;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Db.user_data;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.Models.UserDataViewModel;
import com.cyvelio.njanyathrikan.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Registration_Data extends AppCompatActivity {
    /**
     * Only ph_num_txt and place_txt are read at submit time; the email sent is always
     * user.getEmail(), not email_txt's text.
     */
    EditText first_name_txt,last_name_txt,ph_num_txt,email_txt,place_txt;
    /**
     * Both come from the intent extras "name" and "type". A Type of "update" selects Update_URL
     * and the update labels, and any other value registers.
     */
    String Name,Type;
    Toolbar register_toolbar;
    TextInputLayout first_name_hint,last_name_hint,ph_num_hint,email_hint,place_hint;
    ImageView prof_img;
    RadioGroup gender_rdo_grp;
    RadioButton rdo_male,rdo_female,rdo_transgender;
    //Firebase Auth
    private FirebaseAuth mAuth;
    FirebaseUser user;
    Button create_btn;
    AppPref appPref;
    /**
     * Set to "Male", "Female" or "Transgender" by the radio listener or the stored row; null or ""
     * blocks submission.
     */
    String gender;
    String Register_URL = "https://api.example/travelogue_api/v2/user_registration.php";
    String Update_URL = "https://api.example/travelogue_api/v2/update_profile.php";
    /**
     * Characters left out of 50 for the place hint, e.g. "Trivandrum,Kerala" (17 chars) gives 33.
     */
    int placetxtcnt;
    UserDataViewModel userDataViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the status bar is made translucent and transparent so the gradient
        // window background shows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window =getWindow();
            Drawable background=this.getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(this.getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);

        }
        // The layout must be set before any findViewById call below, or they return null.
        setContentView(R.layout.activity_user__registration);
        //init Firebase
        mAuth = FirebaseAuth.getInstance();
        userDataViewModel = new ViewModelProvider(this).get(UserDataViewModel.class);
        appPref = new AppPref(this);
        first_name_txt = findViewById(R.id.first_name_txt);
        last_name_txt = findViewById(R.id.last_name_txt);
        ph_num_txt = findViewById(R.id.ph_num_txt);
        email_txt = findViewById(R.id.email_txt);
        register_toolbar = findViewById(R.id.register_toolbar);
        first_name_hint = findViewById(R.id.first_name_hint);
        last_name_hint = findViewById(R.id.last_name_hint);
        ph_num_hint = findViewById(R.id.ph_num_hint);
        email_hint = findViewById(R.id.email_hint);
        place_txt = findViewById(R.id.place_txt);
        place_hint = findViewById(R.id.place_hint);
        prof_img = findViewById(R.id.prof_img);
        gender_rdo_grp = findViewById(R.id.gender_rdo_grp);
        rdo_male = findViewById(R.id.rdo_male);
        rdo_female = findViewById(R.id.rdo_female);
        rdo_transgender = findViewById(R.id.rdo_transgender);
        create_btn = findViewById(R.id.create_btn);
        //Init Toolbar
        setSupportActionBar(register_toolbar);
        // getSupportActionBar only returns this toolbar after setSupportActionBar above.
        getSupportActionBar().setTitle("Create Account");
        register_toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        register_toolbar.setNavigationIcon(R.drawable.round_arrow_back_white_24);
        register_toolbar.setNavigationOnClickListener(v->{
            onBackPressed();
        });
        Intent intent = getIntent();
        // Name and Type are read only when a "name" extra is present, and the title and picture
        // set-up depend on them.
        if(intent.hasExtra("name")) {
            Name = intent.getStringExtra("name");
            Type = intent.getStringExtra("type");
            if(Type.equals("update")){
                create_btn.setText("Update Account");
                getSupportActionBar().setTitle("Update Account");
            }else{
                create_btn.setText("Create Account");
            }
            // A dp_url longer than 5 characters is loaded from the network. Otherwise the screen
            // falls back to SignUp_Name.bitmap when it is not null.
            if(intent.hasExtra("dp_url") && intent.getStringExtra("dp_url").length() > 5){
                Glide.with(this)
                        .asBitmap()
                        .load(intent.getStringExtra("dp_url"))
                        .thumbnail(0.1f)
                        .listener(new RequestListener<Bitmap>() {
                            // Both listener callbacks return false, so Glide goes on with its
                            // normal handling and the target below still receives the bitmap.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        prof_img.setImageBitmap(resource);
                    }
                });
            }else{

                if(SignUp_Name.bitmap!=null){
                    Glide.with(this)
                            .load(SignUp_Name.bitmap)
                            .error(R.drawable.male_icon)
                            .into(prof_img);
                }
            }

        }
        // Ids other than the three buttons leave gender unchanged.
        gender_rdo_grp.setOnCheckedChangeListener((group, checkedId) -> {
            switch(checkedId){
                case R.id.rdo_male:
                    gender="Male";
                    break;
                case R.id.rdo_female:
                    gender="Female";
                    break;
                case R.id.rdo_transgender:
                    gender="Transgender";
                    break;
            }
        });
        // Email and phone are prefilled from the Firebase user, then phone is overwritten by the
        // stored row when one exists.
        user = mAuth.getCurrentUser();
        if (user != null) {
            email_txt.setText(user.getEmail());
            ph_num_txt.setText(user.getPhoneNumber());
            String personPhoto = String.valueOf(user.getPhotoUrl());
            // With no stored rows, get(0) throws; with a null stored gender, the switch throws.
            // Both land in the catch, keeping whatever fields were already filled.
            try{
                ph_num_txt.setText(userDataViewModel.GetUserData().get(0).getPhone());
                place_txt.setText(userDataViewModel.GetUserData().get(0).getPlace());
                placetxtcnt = 50 - place_txt.getText().length();
                place_txt.setHint("Place (eg : Trivandrum,Kerala) ("+placetxtcnt+" chars left)");
                place_hint.setHint("Place (eg : Trivandrum,Kerala) ("+placetxtcnt+" chars left)");
                switch (userDataViewModel.GetUserData().get(0).getGender()) {
                    case "Male":
                        rdo_male.setChecked(true);
                        gender = "Male";
                        break;
                    case "Female":
                        rdo_female.setChecked(true);
                        gender = "Female";
                        break;
                    case "Transgender":
                        rdo_transgender.setChecked(true);
                        gender = "Transgender";
                        break;
                    // An empty stored gender checks no button and keeps gender "", so the user
                    // must pick one before submitting.
                    case "":
                        gender = "";
                        break;
                }

            }catch(Exception e){
                e.printStackTrace();
            }


        }
        // Checks run in order and the first failure shows its toast: phone at least 10 characters,
        // place at least 3, gender non-empty. Only lengths are checked, not content.
        create_btn.setOnClickListener(v->{
            if(ph_num_txt.getText().length()<10){
                Toast toast =Toast.makeText(this,"Please enter your phone number",Toast.LENGTH_SHORT);
                toast.show();
            }else if(place_txt.getText().length()<3){
                Toast toast =Toast.makeText(this,"Please enter your place",Toast.LENGTH_SHORT);
                toast.show();
            }else if(gender ==null || gender.equals("")){
                Toast toast =Toast.makeText(this,"Please enter your gender",Toast.LENGTH_SHORT);
                toast.show();
            }else {
                // The same SubmitData call serves both modes; only the mode string and URL differ.
                if (Type.equals("update")) {
                    SubmitData("update", Update_URL, Name, ph_num_txt.getText().toString(), place_txt.getText().toString(), gender);
                } else {
                    SubmitData("register", Register_URL, Name, ph_num_txt.getText().toString(), place_txt.getText().toString(), gender);
                }
            }

        });

        // Each edit recomputes the remaining count and shows it in both hints; nothing here stops
        // input past 50.
        place_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                placetxtcnt = 50 - charSequence.length();
                place_txt.setHint("Place (eg : Trivandrum,Kerala) ("+placetxtcnt+" chars left)");
                place_hint.setHint("Place (eg : Trivandrum,Kerala) ("+placetxtcnt+" chars left)");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



    }
    /**
     * Shows a blocking progress dialog, queues a multipart POST to URL and handles the JSON reply.
     * The gender parameter is what getParams sends, while the saved row reads the activity's
     * gender field.
     */
    public void SubmitData(final String type,final String URL, final String name, final String phone, final String place, final String gender) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if(type.equals("update")){
            progressDialog.setMessage("Updating account..");
        }else {
            progressDialog.setMessage("Creating Profile..");
        }
        progressDialog.show();
        // The dialog can't be cancelled by the user, so every branch of both listeners dismisses
        // it.
        progressDialog.setCancelable(false);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, URL,
                response -> {
                    // The body is decoded with the platform default charset and must be a JSON
                    // object with a "status" key.
                    String resultResponse = new String(response.data);
                    try {
                        JSONObject result = new JSONObject(resultResponse);
                        String status = result.getString("status");
                        if (status.equals("success")) {
                            // On success the old row is deleted when any exist, so the store keeps
                            // only the new row. The row takes "user_data" from the reply as its
                            // fifth argument and reads the phone from the field again.
                            FirebaseMessaging.getInstance().subscribeToTopic("Travelogues");
                            if(userDataViewModel.getCount()>0){
                                userDataViewModel.deleteUserdata();
                            }
                            user_data user_data = new user_data(name,user.getEmail(),"",place,result.getString("user_data"),ph_num_txt.getText().toString(),User_Registration_Data.this.gender);
                            userDataViewModel.saveUserData(user_data);
                            // CLEAR_TOP clears activities above any existing DashBoard instance.
                            // The login flag and uid are saved after startActivity, and this
                            // activity is not finished here.
                            Intent intent = new Intent(this, DashBoard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            appPref.SetLoginRemember("1");
                            progressDialog.dismiss();
                            appPref.SetUId(user.getUid());
                        } else if(status.equals("upload_error")){
                            Toast.makeText(this, "Upload error", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            appPref.SetUId("");

                        }else{
                            Toast.makeText(this, result.getString("status") + "\n" + result.getString("status_message"), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            appPref.SetUId("");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        appPref.SetUId("");
                        Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                },
                error -> {
                    // Network and server errors show the error text, clear the stored uid and
                    // close the dialog.
                    error.toString();
                    Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
                    appPref.SetUId("");
                    progressDialog.dismiss();
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Each value goes through StringToBase64, whose DEFAULT flag adds line breaks and
                // a trailing newline to the encoded text.
                Map<String, String> params = new HashMap<>();
                params.put("first_name", StringToBase64(name));
                params.put("place",StringToBase64(place));
                params.put("gender",StringToBase64(gender));
                params.put("email",StringToBase64(user.getEmail()));
                params.put("ph_num",StringToBase64(phone));
                params.put("fcm_id",StringToBase64(appPref.GetFcmId()));
                params.put("uid",StringToBase64(user.getUid()));
                // The hash is taken over the raw, unencoded values joined in this order: uid, FCM
                // id, constant, name, place. Reordering or changing any part changes the
                // 64-character hex result.
                params.put("hashkey",SHA256(user.getUid()+appPref.GetFcmId()+"HASH_SALT_PLACEHOLDER"+name+place));
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // The part's file name is "prof_img" + email + ".jpg", and its bytes come from
                // SignUp_Name.prof_img's current drawable.
                Map<String, DataPart> params = new HashMap<>();
                params.put("prof_img",new DataPart("prof_img"+user.getEmail()+".jpg", VolleyHelper.getFileDataFromDrawable(User_Registration_Data.this,SignUp_Name.prof_img.getDrawable()), "multipart/form-data"));
                return params;
            }
        };

        //adding the request to volley
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                1.0f
        ));
        // Requests go through the shared queue held by MySingleton rather than a queue owned by
        // this activity.
        MySingleton.getInstance(this).addToRequestQueue(volleyMultipartRequest);
    }
    /**
     * Encodes the string as UTF-8 and then as Base64 with line wrapping, e.g. "Kochi" becomes
     * "S29jaGk=" plus a newline. Before KitKat the charset is named by string because
     * StandardCharsets needs API 19. If that lookup fails, the empty array gives an empty result.
     * A null input throws.
     */
    public String StringToBase64(String string) {
        byte[] data = new byte[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data = string.getBytes(StandardCharsets.UTF_8);
        }else{
            try {
                data = string.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return Base64.encodeToString(data, Base64.DEFAULT);

    }
    /**
     * getBytes uses the platform default charset, and any failure is rethrown unchecked, so it
     * reaches the caller.
     */
    public String SHA256(String base) {
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return bytesToHex(digest.digest(base.getBytes()));
        } catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }
    /**
     * Turns bytes into lowercase hex with two characters per byte, so 32 digest bytes give 64
     * characters.
     */
    private static String bytesToHex(byte[] hash) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // The mask turns a signed byte into 0–255, so -1 becomes "ff" rather than a
            // sign-extended "ffffffff".
            String hex = Integer.toHexString(0xff & hash[i]);
            // A one-digit value is zero-padded, so 10 yields "0a" and each byte stays two
            // characters wide.
            if(hex.length() == 1) hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
