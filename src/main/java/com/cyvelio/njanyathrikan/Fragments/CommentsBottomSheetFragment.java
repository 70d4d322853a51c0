/*
 * Shows a bottom sheet listing the comments of the article whose id arrives in the "article_id"
 * argument, loads them from the web API, and lets a signed-in user post new comments and delete
 * listed ones. onViewCreated wires the list, adapter and send button, then calls LoadCommets.
 * Posts go through PostCommets, and deletes go through onDeleteButtonClicked, which the adapter
 * calls back. Every request carries a SHA-256 hex signature built from its parameters.
 * commentsDataProviderList is the one list that the adapter and all three paths share, and the
 * host's comment count follows through the two callbacks given to the constructor.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Adapters.CommentsAdapter;
import com.cyvelio.njanyathrikan.DataProviders.CommentsDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.CommentsStatusDataProvider;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsBottomSheetFragment extends BottomSheetDialogFragment implements CommentsAdapter.OnDeleteButtonClickListener {
    RecyclerView comments_recycler;
    EditText comment_txt;
    ImageButton send_btn;
    ProgressBar comment_post_progress,loading_progress;
    APIService mAPIService;
    /**
     * Owned by this fragment and handed to the adapter: LoadCommets appends to it, a successful
     * insert adds one row, and a delete removes by position, each followed by
     * notifyDataSetChanged.
     */
    List<CommentsDataProvider> commentsDataProviderList;
    String article_id;
    ImageView empty_img;
    FirebaseUser user;
    FirebaseAuth mAuth;
    /**
     * Empty string when nobody is signed in; it still goes into the load request and its
     * signature.
     */
    String uid;
    IncrementCommentCount incrementCommentCount;
    DecrementCommentCount decrementCommentCount;
    /**
     * Counts consecutive timeout retries of PostCommets; reset to 0 after a successful post or
     * when onFailure takes its final branch.
     */
    int retry_count = 0;

    // Used when the sheet is re-created after a rotation or a process restore; the comment
    // counts its host shows are then not updated.
    public CommentsBottomSheetFragment() {
        this(() -> {}, () -> {});
    }

    /**
     * Keeps the host's shown count in step: the first runs after each successful insert, the
     * second when the user confirms a delete.
     */
    public CommentsBottomSheetFragment(IncrementCommentCount incrementCommentCount, DecrementCommentCount decrementCommentCount) {
        this.incrementCommentCount = incrementCommentCount;
        this.decrementCommentCount = decrementCommentCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        comments_recycler = view.findViewById(R.id.comments_recycler);
        comment_txt = view.findViewById(R.id.comment_txt);
        send_btn = view.findViewById(R.id.send_btn);
        comment_post_progress = view.findViewById(R.id.comment_post_progress);
        loading_progress = view.findViewById(R.id.loading_progress);
        empty_img = view.findViewById(R.id.empty_img);
        // loading_progress stays visible until the first load answers; empty_img only appears when
        // the load finds nothing or fails.
        empty_img.setVisibility(View.GONE);
        comment_post_progress.setVisibility(View.GONE);

        mAPIService = ApiUtils.getAPIService();
        // Without an article_id nothing else is set up: no list, no request and no send listener,
        // so the loading indicator stays up.
        if (bundle.getString("article_id") != null) {
            article_id = bundle.getString("article_id");
            mAuth = FirebaseAuth.getInstance();
            user = mAuth.getCurrentUser();
            if (user == null){
                uid = "";
            }else {
                uid = user.getUid();
            }
            commentsDataProviderList = new ArrayList<>();
            comments_recycler.setHasFixedSize(true);
            // A one-span vertical grid lays the comments out as a single column.
            comments_recycler.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
            // The adapter shares commentsDataProviderList and gets this fragment as its delete
            // listener, which is how onDeleteButtonClicked is reached from the rows.
            CommentsAdapter adapter = new CommentsAdapter(getActivity(), commentsDataProviderList,uid,this);
            comments_recycler.setAdapter(adapter);
            LoadCommets(article_id);

            // Signed-out users get a toast instead of a request. The text is sent as typed, with
            // an empty comment_id and the label "just now", which becomes the date of the local
            // row after success.
            send_btn.setOnClickListener(view1 -> {
                if (user == null){
                    Toast.makeText(getActivity(), "Please sign in post your comments", Toast.LENGTH_SHORT).show();
                }else {
                    PostCommets("insert",article_id,uid,comment_txt.getText().toString(),"","just now");
                }
            });

        }

    }

    /**
     * Results are appended to the shared list, so a second call without clearing it would show
     * each comment twice.
     */
    public void LoadCommets(String article_id) {
        // SHA-256 hex of the article id, the constant text and uid joined in that order; changing
        // any piece or the order changes the hash.
        String signature = SHA256(article_id+"YOUR_API_SALT"+uid);
        mAPIService.getComments(article_id,uid,signature).enqueue(new Callback<CommentsStatusDataProvider>() {
            @Override
            public void onResponse(Call<CommentsStatusDataProvider> call, Response<CommentsStatusDataProvider> response) {
                // The spinner is hidden on any HTTP answer, before the status is checked.
                loading_progress.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        // Statuses are matched as exact strings. "success" fills the list,
                        // "no_data" and "error" show the empty image, "maintenance" leaves the
                        // sheet blank, and any other value changes nothing.
                        if (response.body().getStatus().equals("success")) {
                            commentsDataProviderList.addAll(response.body().getComments());
                            comments_recycler.getAdapter().notifyDataSetChanged();

                        }else if (response.body().getStatus().equals("no_data")){
                            empty_img.setVisibility(View.VISIBLE);

                        }else if (response.body().getStatus().equals("error")){
                            empty_img.setVisibility(View.VISIBLE);

                        }else if (response.body().getStatus().equals("maintenance")) {

                        }
                        Log.i("TAG", "post submitted to API." + response.body().toString());
                    }
                }else if (response == null){
                    empty_img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CommentsStatusDataProvider> call, Throwable t) {
                // Stops once the fragment has no activity, since a toast needs it as context.
                if (getActivity() == null) return;
                empty_img.setVisibility(View.VISIBLE);
                loading_progress.setVisibility(View.GONE);
                // The kind of failure is read from the throwable's text. A timeout gets a toast
                // and an unknown host gets no message; both, like any other failure, leave the
                // empty image shown.
                if (t.toString().contains("timeout")){
                    Toast.makeText(getActivity(), "Timeout", Toast.LENGTH_SHORT).show();
                }else if (t.toString().contains("UnknownHostException")){
                }
                Log.e("TAG", "Unable to submit post to API.");
            }
        });
    }


    /**
     * Callers in this class pass type "insert" or "delete"; comment_id is empty for inserts and
     * the server's id for deletes. The send button is swapped for a progress bar until a response
     * or failure restores it.
     */
    public void PostCommets(final String type, final String article_id, final String follower_id, final String comment, final String comment_id,final String time){
        send_btn.setVisibility(View.GONE);
        comment_post_progress.setVisibility(View.VISIBLE);
        // Joined as article id, follower id, the constant text, type, then comment id; for an
        // insert the comment id is empty, so the input ends with the type.
        String signature = SHA256(article_id+follower_id+"YOUR_API_SALT"+type+comment_id);
        mAPIService.postComments(type,article_id,follower_id,comment,comment_id,signature).enqueue(new Callback<CommentsStatusDataProvider>() {
            @Override
            public void onResponse(Call<CommentsStatusDataProvider> call, Response<CommentsStatusDataProvider> response) {
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("success")) {
                            if (type.equals("insert")){
                                CommentsDataProvider commentsDataProvider = new CommentsDataProvider();
                                commentsDataProvider.setComment(comment);
                                commentsDataProvider.setFollowerId(follower_id);
                                // For an insert, the server's status message carries the new
                                // comment's id. Storing it lets this row be deleted later with the
                                // right id.
                                commentsDataProvider.setId(response.body().getStatusMessage());
                                commentsDataProvider.setDate(time);
                                commentsDataProviderList.add(commentsDataProvider);
                                comments_recycler.getAdapter().notifyDataSetChanged();
                                comment_txt.setText("");
                                comment_post_progress.setVisibility(View.GONE);
                                send_btn.setVisibility(View.VISIBLE);
                                if (empty_img.getVisibility() == View.VISIBLE){
                                    empty_img.setVisibility(View.GONE);
                                }

                                // Only inserts bump the host's count. A successful delete sent
                                // through here changes neither list nor count, because both were
                                // updated when the user confirmed it.
                                incrementCommentCount.incrementCommentCount();
                            }else {
                                comment_post_progress.setVisibility(View.GONE);
                                send_btn.setVisibility(View.VISIBLE);
                            }
                            // A success ends any timeout retry chain.
                            retry_count = 0;

                        } else if (response.body().getStatus().equals("error")) {
                            if (getActivity() != null) Toast.makeText(getActivity(), "Couldn't post your comment.. Please try again..", Toast.LENGTH_SHORT).show();
                            comment_post_progress.setVisibility(View.GONE);
                            send_btn.setVisibility(View.VISIBLE);
                        } else if (response.body().getStatus().equals("maintenance")) {
                            if (getActivity() != null) Toast.makeText(getActivity(), "Under maintenance.. Please try again..", Toast.LENGTH_SHORT).show();
                            comment_post_progress.setVisibility(View.GONE);
                            send_btn.setVisibility(View.VISIBLE);
                        } else {
                            if (getActivity() != null) Toast.makeText(getActivity(), "Something went wrong.. Please try again..", Toast.LENGTH_SHORT).show();
                            comment_post_progress.setVisibility(View.GONE);
                            send_btn.setVisibility(View.VISIBLE);
                        }
                        Log.i("TAG", "post submitted to API." + response.body().toString());
                    }
                }else if (response == null){
                    if (getActivity() != null) Toast.makeText(getActivity(), "Something went wrong.. Please try again..", Toast.LENGTH_SHORT).show();
                    comment_post_progress.setVisibility(View.GONE);
                    send_btn.setVisibility(View.VISIBLE);
                }else {
                    if (getActivity() != null) Toast.makeText(getActivity(), "Something went wrong.. Please try again..", Toast.LENGTH_SHORT).show();
                    comment_post_progress.setVisibility(View.GONE);
                    send_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CommentsStatusDataProvider> call, Throwable t) {
                // Retries only on timeouts while retry_count is below 3. Trace: the first attempt
                // times out at 0 and retries with 1, then 2, then 3. If the fourth attempt also
                // times out, 3 < 3 fails and the final branch resets the count, so a post is sent
                // at most four times. Each retry shows a toast and restores the send button
                // briefly before the new call hides it again.
                if (t.toString().contains("timeout") && retry_count < 3){
                    retry_count++;
                    if (getActivity() != null) Toast.makeText(getActivity(), "Timeout", Toast.LENGTH_SHORT).show();
                    comment_post_progress.setVisibility(View.GONE);
                    send_btn.setVisibility(View.VISIBLE);
                    PostCommets(type,article_id,follower_id,comment,comment_id,time);
                }else if (t.toString().contains("UnknownHostException")){
                    comment_post_progress.setVisibility(View.GONE);
                    send_btn.setVisibility(View.VISIBLE);

                }else {
                    retry_count = 0;
                    comment_post_progress.setVisibility(View.GONE);
                    send_btn.setVisibility(View.VISIBLE);
                }
                Log.e("TAG", "Unable to submit post to API.");
            }
        });
    }

    /**
     * Returns the SHA-256 digest of text as 64 lowercase hex characters. String.getBytes() uses
     * the platform default charset, so that charset decides the bytes hashed for non-ASCII text. A
     * missing algorithm is rethrown unchecked.
     */
    public String SHA256 (String text) {

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(text.getBytes());
            return bytesToHex(md.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 0xff & widens each signed byte to 0..255 before formatting: byte -1 gives 255, printed "ff",
     * and byte 10 prints "a", padded to "0a". Every byte therefore yields exactly two characters.
     */
    private static String bytesToHex(byte[] hash) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            String hex = Integer.toHexString(0xff & hash[i]);
            if(hex.length() == 1) hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Called by the adapter from a row's delete button; position indexes commentsDataProviderList
     * as it stood at the click.
     */
    @Override
    public void onDeleteButtonClicked(CommentsDataProvider commentsDataProvider, int position) {
        //Inflating alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.DialogBounceAnim);
        final View customLayout = LayoutInflater.from(getActivity()).inflate(R.layout.delete_dialog, null);
        builder.setView(customLayout);

        // create and show the alert dialog
        AlertDialog dialog;
        dialog = builder.create();
        dialog.show();
        // A transparent window background leaves only the inflated delete_dialog layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button ok_btn = customLayout.findViewById(R.id.ok_btn);
        Button cancel_btn = customLayout.findViewById(R.id.cancel_btn);
        TextView caution_txt = customLayout.findViewById(R.id.caution_txt);
        caution_txt.setText("Do you want to delete this comment ?");
        ok_btn.setText("Delete");

        ok_btn.setOnClickListener(view -> {
            // The row is removed and the host count decremented before the request is sent, so the
            // list changes on tap whatever the server answers later.
            commentsDataProviderList.remove(position);
            comments_recycler.getAdapter().notifyDataSetChanged();
            decrementCommentCount.decrementCommentCount();
            // Built the same way PostCommets builds a signature for type "delete": article id,
            // follower id, the constant text, "delete", then comment id.
            String signature2 = SHA256(article_id + commentsDataProvider.getFollowerId() + "YOUR_API_SALTdelete"+commentsDataProvider.getId());
            mAPIService.postComments("delete", article_id, commentsDataProvider.getFollowerId(), commentsDataProvider.getComment(), commentsDataProvider.getId(), signature2).enqueue(new Callback<CommentsStatusDataProvider>() {
                @Override
                public void onResponse(Call<CommentsStatusDataProvider> call, Response<CommentsStatusDataProvider> response) {
                    // Nothing is shown once the fragment has no activity.
                    if (getActivity() == null) return;
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus().equals("success")) {
                                Toast.makeText(getActivity(), "Comment Removed", Toast.LENGTH_SHORT).show();

                            } else if (response.body().getStatus().equals("error")) {
                                Toast.makeText(getActivity(), "Couldn't delete your comment.. Please try again..", Toast.LENGTH_SHORT).show();
                                // These branches restore the post controls, which only matters if
                                // a post or a timeout retry has hidden them.
                                comment_post_progress.setVisibility(View.GONE);
                                send_btn.setVisibility(View.VISIBLE);
                            } else if (response.body().getStatus().equals("maintenance")) {
                                Toast.makeText(getActivity(), "Under maintenance.. Please try again..", Toast.LENGTH_SHORT).show();
                                comment_post_progress.setVisibility(View.GONE);
                                send_btn.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(getActivity(), "Something went wrong.. Please try again..", Toast.LENGTH_SHORT).show();
                                comment_post_progress.setVisibility(View.GONE);
                                send_btn.setVisibility(View.VISIBLE);
                            }
                            Log.i("TAG", "post submitted to API." + response.body().toString());
                        }
                    }else if (response == null){
                        Toast.makeText(getActivity(), "Something went wrong.. Please try again..", Toast.LENGTH_SHORT).show();
                        comment_post_progress.setVisibility(View.GONE);
                        send_btn.setVisibility(View.VISIBLE);
                    }else {
                        Toast.makeText(getActivity(), "Something went wrong.. Please try again..", Toast.LENGTH_SHORT).show();
                        comment_post_progress.setVisibility(View.GONE);
                        send_btn.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<CommentsStatusDataProvider> call, Throwable t) {
                    // On timeout the delete is re-sent through PostCommets with type "delete".
                    // That path shares retry_count with posting, and because type is not "insert"
                    // it leaves the list and count untouched.
                    if (t.toString().contains("timeout")) {
                        if (getActivity() != null) Toast.makeText(getActivity(), "Timeout", Toast.LENGTH_SHORT).show();
                        comment_post_progress.setVisibility(View.GONE);
                        send_btn.setVisibility(View.VISIBLE);
                        PostCommets("delete",article_id,commentsDataProvider.getFollowerId(),commentsDataProvider.getComment(),commentsDataProvider.getId(),commentsDataProvider.getDate());
                    } else if (t.toString().contains("UnknownHostException")) {
                        comment_post_progress.setVisibility(View.GONE);
                        send_btn.setVisibility(View.VISIBLE);

                    } else {
                        comment_post_progress.setVisibility(View.GONE);
                        send_btn.setVisibility(View.VISIBLE);
                    }
                    Log.e("TAG", "Unable to submit post to API.");
                }
            });
            // The dialog closes right after the request is queued, not when it answers.
            dialog.dismiss();
        });
        cancel_btn.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }
}
