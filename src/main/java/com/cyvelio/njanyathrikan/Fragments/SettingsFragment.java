/*
 * Builds the settings screen, where each row opens a dialog, a share sheet or a browser link. The
 * logout row is visible only when a Firebase user is signed in. Its dialog clears the remembered
 * login, the local user data and the Firebase session, unsubscribes from a messaging topic and
 * restarts at LoginActivity. The contact form checks the name, email and message, then sends them
 * through Retrofit. The name and message are Base64-encoded, and an auth field holds a SHA-256 hex
 * hash built from the user and message fields. The reply is only logged, except that a timeout
 * shows a toast.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.cyvelio.njanyathrikan.Activities.LoginActivity;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;
import com.cyvelio.njanyathrikan.Models.UserDataViewModel;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment {
    AppPref appPref;
    FirebaseFirestore db;
    FirebaseAuth mAuth;
    FirebaseUser user;
    UserDataViewModel userDataViewModel;
    LinearLayout logout_container,contact_us_btn,share_container,privacy_container,more_apps_container,about_container;
    APIService mAPIService;


    public SettingsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, so older devices keep their status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }

        return inflater.inflate(R.layout.activity_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // AppPref, created with the activity, supplies the remembered-login flag, the uid and the
        // FCM id used below.
        appPref = new AppPref(getActivity());
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        mAPIService = ApiUtils.getAPIService();
        userDataViewModel = new ViewModelProvider(this).get(UserDataViewModel.class);

        logout_container = view.findViewById(R.id.logout_container);
        contact_us_btn = view.findViewById(R.id.contact_us_btn);
        share_container = view.findViewById(R.id.share_container);
        privacy_container = view.findViewById(R.id.privacy_container);
        more_apps_container = view.findViewById(R.id.more_apps_container);
        about_container = view.findViewById(R.id.about_container);

        db = FirebaseFirestore.getInstance();

        // The user is captured once here. Both the logout row's visibility and SignOut's check use
        // this captured value, not a fresh getCurrentUser call.
        if (user == null){
            logout_container.setVisibility(View.GONE);
        }
        else{
            logout_container.setVisibility(View.VISIBLE);
        }

        logout_container.setOnClickListener(v -> SignOut());
        contact_us_btn.setOnClickListener(v -> ContactUs());
        share_container.setOnClickListener(v -> ShareApp());
        privacy_container.setOnClickListener(v -> Privacy());
        more_apps_container.setOnClickListener(v -> MoreApps());
        about_container.setOnClickListener(v -> About());
    }

    public void SignOut(){
        // The confirmation reuses the delete_dialog layout, with its caution text and OK label
        // replaced.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),R.style.DialogBounceAnim);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.delete_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button ok_btn = dialogView.findViewById(R.id.ok_btn);
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        TextView caution_txt = dialogView.findViewById(R.id.caution_txt);

        caution_txt.setText("if you Logout, you will need to sign in again to post your stories");
        ok_btn.setText("Logout");

        ok_btn.setOnClickListener(v -> {

            // Session data is cleared only if a user was captured. The topic unsubscription and
            // the move to LoginActivity happen either way.
            if (user != null){
                appPref.SetLoginRemember("0");
                userDataViewModel.deleteUserdata();
                mAuth.signOut();
                FirebaseAuth.getInstance().signOut();
            }
            FirebaseMessaging.getInstance().unsubscribeFromTopic("Travelogues");
            // FLAG_ACTIVITY_CLEAR_TOP together with finish() on the host activity means Back
            // cannot return to this screen after logout.
            startActivity(new Intent(getActivity(), LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            getActivity().finish();
            alertDialog.dismiss();
        });

        cancel_btn.setOnClickListener(v -> alertDialog.dismiss());
    }

    public void ContactUs(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),R.style.DialogBounceAnim);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_report, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        // The dialog can be cancelled with Back. Otherwise it closes only after a submission that
        // passes every check.
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        EditText report_name_txt = dialogView.findViewById(R.id.report_name_txt);
        EditText report_email_txt = dialogView.findViewById(R.id.report_email_txt);
        EditText report_message_txt = dialogView.findViewById(R.id.report_message_txt);
        Button report_btn = dialogView.findViewById(R.id.report_btn);

        report_btn.setOnClickListener(v -> {

            // The checks run in order and only the first failure is toasted. For example, name
            // "Al" passes the two-character minimum, but a message "hi" of 2 characters fails the
            // 5-character minimum.
            if (report_name_txt.getText().length()<2){
                Toast.makeText(getActivity(),"Please enter your name",Toast.LENGTH_SHORT).show();
            }
            else if (report_email_txt.getText().length()<3 ||
                    !Patterns.EMAIL_ADDRESS.matcher(report_email_txt.getText().toString()).matches()){
                Toast.makeText(getActivity(),"Please enter a valid email",Toast.LENGTH_SHORT).show();
            }
            else if (report_message_txt.getText().toString().length() < 5){
                Toast.makeText(getActivity(),"Please enter your message (min 5 characters)",Toast.LENGTH_SHORT).show();
            }
            else {
                String uid;
                // A null or empty stored uid becomes "not registered", and that text is then also
                // used in the auth hash.
                if (appPref.GetUId()!=null && !appPref.GetUId().isEmpty()){
                    uid = appPref.GetUId();
                }
                else {
                    uid = "not registered";
                }
                String pid = "none";
                String message_type = "contact us";
                // The hash input is uid, then a fixed string, then the FCM id, then the message
                // type, joined in that order. Changing any part or the order changes the hash that
                // is sent.
                String auth = SHA256(uid+"API_SALT_PLACEHOLDER"+appPref.GetFcmId()+message_type);
                // The email is sent as plain text, while the name and message are Base64-encoded.
                // The call is enqueued asynchronously and the dialog is dismissed right away,
                // without waiting for the reply.
                mAPIService.postErrors(uid,pid,appPref.GetFcmId(),report_email_txt.getText().toString(),
                        StringToBase64(report_name_txt.getText().toString()),
                        StringToBase64(report_message_txt.getText().toString()),
                        message_type,auth).enqueue(new Callback<TravelogueStatusDataProvider>() {
                    @Override
                    public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {
                        // Only a non-null body from a successful response is logged. The status
                        // checks lead to no other action.
                        if (response.body() != null){
                            if (response.isSuccessful()){
                                if(response.body().getStatus().equals("success")){

                                }
                                else if(response.body().getStatus().equals("error")
                                        && response.body().getLoadMoreStatus().equals("0")){

                                }
                                else if(response.body().getStatus().equals("maintenance")){

                                }
                                Log.i("TAG", "post submitted to API."+ response.body().toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {
                        // This returns early when the fragment is detached, because the toast
                        // below needs the activity as its context.
                        if (getActivity() == null) return;
                        // The kind of failure is judged from the throwable's text. Only text
                        // containing "timeout" shows a toast, and every failure is logged.
                        if (t.toString().contains("timeout")){
                            Toast.makeText(getActivity(), "Timeout", Toast.LENGTH_SHORT).show();
                        }else if(t.toString().contains("UnknownHostException")){

                        }
                        Log.e("TAG", "Unable to submit post to API.");
                    }
                });
                alertDialog.dismiss();
            }
        });
    }

    public void ShareApp(){
        // Any exception while building or starting the share chooser is caught, so the tap then
        // does nothing.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Njan Yathrikan");
            // The store link is parsed as a Uri and joined into the message as text.
            String share_content = "\nHey ! Come.. Lets explore the world through words..!\n" +
                    "\nDownload All new *Njan Yathrikan* App from playstore"+"\n\n"+
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.njanyathrikan");
            shareIntent.putExtra(Intent.EXTRA_TEXT, share_content);
            startActivity(Intent.createChooser(shareIntent,"choose one"));
        }
        catch (Exception e){

        }
    }

    public void Privacy(){
        // Privacy, About and MoreApps work the same way: each opens a URL taken from a string
        // resource with an ACTION_VIEW intent.
        String url = getString(R.string.privacy_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void About(){
        String url = getString(R.string.about_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void MoreApps(){
        String url = getString(R.string.more_apps_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Encodes the text's UTF-8 bytes. API 19 and above use StandardCharsets, and older versions
     * look up the charset by name. If that lookup fails, data stays an empty array. Base64.DEFAULT
     * wraps long output and ends with a newline, so "hi" becomes "aGk=\n".
     */
    public String StringToBase64(String val){
        byte[] data = new byte[0];
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            data = val.getBytes(StandardCharsets.UTF_8);
        }
        else {
            try {
                data = val.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Returns the SHA-256 digest as 64 lowercase hex characters. getBytes() uses the platform
     * default charset. Any failure is rethrown as a RuntimeException, so the caller never receives
     * a null hash.
     */
    public String SHA256(String val){
        String data = null;
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(val.getBytes());
           data = bytesToHex(digest.digest());
        } catch(Exception ex){
            throw new RuntimeException(ex);
        }

        return data;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        // (byt & 0xff) gives 0 to 255, and adding 0x100 gives 256 to 511, which always has three
        // hex digits. substring(1) drops the leading 1 to leave a zero-padded pair. For example,
        // byte 0x0A gives 266, which is "10a", which becomes "0a". Byte -1 gives 511, which is
        // "1ff", which becomes "ff".
        for (byte byt : bytes) result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }

}
