/*
 * Supplies an author's posts page by page to the Android Paging library. Page keys map to server
 * offsets: loadInitial asks for offset 0, and loadAfter and loadBefore ask for key times
 * PAGE_SIZE, each through the same Retrofit call signed by SHA256 and bytesToHex. Successful pages
 * go to the paging callback. The outcome of the first load (author name, place and counts) and
 * errors reach OnAPIResponseListener as a drawable, a title and a description. The author id comes
 * from a static field of AuthorProfileActivity, so it must be set before a load starts, and one
 * timeoutRetries counter is shared by all loads of an instance.
 */
package com.cyvelio.njanyathrikan.Pagination;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.Activities.AuthorProfileActivity;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keys are page numbers, and page n is requested at server offset n * PAGE_SIZE, so page 2 asks
 * for offset 20.
 */
public class AuthorPostsDataSource extends PageKeyedDataSource<Integer,TravelogueListDataProvider> {

    /**
     * Items per page; each page key is multiplied by this to give the offset string sent to the
     * server and hashed into the signature.
     */
    public static final int PAGE_SIZE=10;
    /**
     * Key of the first page, sent as offset "0" by loadInitial and passed to the callback as the
     * first item's position.
     */
    private static final int FIRST_PAGE=0;

    /**
     * Used to build AppPref and to show Toasts from the failure callbacks.
     */
    Context context;
    /**
     * Source of the user id that is sent with, and hashed into, every request.
     */
    AppPref appPref;
    /**
     * Receives every status message; AuthorPostsDataSourceFactory passes itself here.
     */
    OnAPIResponseListener onAPIResponseListener;
    /**
     * Incremented by both loadInitial and loadAfter failures, and nothing in this class sets it
     * back to zero.
     */
    int timeoutRetries = 0; // timeouts retried so far; after three, a timeout counts as a failure

    /**
     * Package-private; AuthorPostsDataSourceFactory.create builds a fresh instance each time the
     * paging library asks for a new source.
     */
    AuthorPostsDataSource(Context context,OnAPIResponseListener onAPIResponseListener) {
        this.context = context;
        this.onAPIResponseListener = onAPIResponseListener;
        appPref = new AppPref(context);
    }

    /**
     * On a "success" status, gives the list to the callback with position 0, the server's total
     * count, no previous key and next key 1, so the first loadAfter asks for offset 10.
     */
    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, final @NonNull LoadInitialCallback<Integer, TravelogueListDataProvider> callback) {
        // The last argument signs the request: SHA-256 of offset, author id, salt and user id
        ApiUtils.getAPIService().loadAuthorPosts(
                String.valueOf(FIRST_PAGE),
                AuthorProfileActivity.author_id,
                appPref.GetUId(),
                SHA256(String.valueOf(FIRST_PAGE)+AuthorProfileActivity.author_id+"YOUR_API_SALT"+appPref.GetUId())
        ).enqueue(new Callback<TravelogueStatusDataProvider>() {
            // Only the "success" status feeds the paging callback; the other statuses only notify
            // the listener, so the list stays empty for them.
            @Override
            public void onResponse(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Response<TravelogueStatusDataProvider> response) {
                // A null body skips every status check and ends in the generic "Something went
                // wrong" message further down.
                if (response.body() != null) {
                    if (response.isSuccessful())
                    {
                        // getStatus() must not be null here, or equals throws inside the callback.
                        if (response.body().getStatus().equals("success")) {
                            callback.onResult(response.body().getTravelogues(), FIRST_PAGE,response.body().getTotal_count(),
                                    null, FIRST_PAGE+1);
                            // Offset "0" marks the first page; post_count is the server's
                            // total_count turned into text, alongside the follower and following
                            // values the server sent.
                            onAPIResponseListener.onAPIResponseListener(
                                    "0",
                                    R.drawable.maintenance,"success","Data found",
                                    response.body().getAuthor_name(),
                                    response.body().getAuthor_place(),
                                    String.valueOf(response.body().getTotal_count()),
                                    response.body().getFollowers(),
                                    response.body().getFollowing_count()
                            );
                        } else if (response.body().getStatus().equals("no data")) {

                            // With no posts the callback is never called, but the listener still
                            // gets the author's name, place and counts along with the empty-state
                            // drawable.
                            onAPIResponseListener.onAPIResponseListener(
                                    "0",
                                    R.drawable.empty_item,"no data","No posts yet.. :(",
                                    response.body().getAuthor_name(),
                                    response.body().getAuthor_place(),
                                    String.valueOf(response.body().getTotal_count()),
                                    response.body().getFollowers(),
                                    response.body().getFollowing_count()
                            );
                        }

                        else if (response.body().getStatus().equals("error") && response.body().getLoadMoreStatus().equals("0")){
                            // Reached only for an error whose load-more status is "0"; it sends
                            // "Error" as the offset argument where the other branches send "0".
                            onAPIResponseListener.onAPIResponseListener("Error",R.drawable.maintenance,
                                    "error","error",
                                    "",
                                    "",
                                    "0",
                                    "0",
                                    "0"

                            );
                        }
                        else if (response.body().getStatus().equals("maintenance")) {
                            // A maintenance status clears the author fields to empty strings and
                            // all counts to "0".
                            onAPIResponseListener.onAPIResponseListener("0",
                                    R.drawable.maintenance,"Under Maintenance !","Our servers are under maintenance... Please try again later",
                                    "",
                                    "",
                                    "0",
                                    "0",
                                    "0"
                            );
                        }
                        else {

                            // Catches any status string not matched above, including an "error"
                            // whose load-more status is not "0".
                            onAPIResponseListener.onAPIResponseListener("0",
                                    R.drawable.somethingwrong,"Aaah ! \nSomething went wrong",
                                    "There seems to be a problem. Please try again or try again later",
                                    "",
                                    "",
                                    "0",
                                    "0",
                                    "0"
                            );
                        }

                        // Logged after any status branch has run, as long as the body was present
                        // and the response successful.
                        Log.i("TAG", "post submitted to API." + response.body().toString());


                    }}
                else if (response==null) {
                    onAPIResponseListener.onAPIResponseListener("0",
                            R.drawable.somethingwrong,"Aaah ! \nSomething went wrong",
                            "There seems to be a problem. Please try again or try again later",
                            "",
                            "",
                            "0",
                            "0",
                            "0"
                    );
                }
                else {
                    onAPIResponseListener.onAPIResponseListener("0",
                            R.drawable.somethingwrong,"Aaah ! \nSomething went wrong",
                            "There seems to be a problem. Please try again or try again later",
                            "",
                            "",
                            "0",
                            "0",
                            "0"
                    );
                }

            }

            // Sorts failures by the throwable's text: a timeout reruns loadInitial with the same
            // params and callback, an unknown host is shown as a connection problem, and anything
            // else gets the generic message.
            @Override
            public void onFailure(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Throwable t) {

                // The counter grows only when the text contains "timeout", since &&
                // short-circuits; old values 0, 1 and 2 retry, and on the fourth timeout it reads
                // 3, so the generic branch runs.
                if (t.toString().contains("timeout") && timeoutRetries++ < 3) {
                    Toast.makeText(context, "Timeout", Toast.LENGTH_SHORT).show();
                    loadInitial(params,callback);
                }
                else if (t.toString().contains("UnknownHostException")){
                    onAPIResponseListener.onAPIResponseListener("0",R.drawable.no_internet,"Whoops !",
                            "There seems to be a problem with your internet connection",
                            "",
                            "",
                            "0",
                            "0",
                            "0"
                    );
                }
                else {

                    onAPIResponseListener.onAPIResponseListener("0",
                            R.drawable.somethingwrong,"Aaah ! \nSomething went wrong",
                            "There seems to be a problem. Please try again or try again later",
                            "",
                            "",
                            "0",
                            "0",
                            "0"
                    );

                }
                // Logged on every failure, including those that start a retry.
                Log.e("TAG", "Unable to submit post to API.");
            }
        });

    }

    /**
     * Requests the page before params.key at offset key * PAGE_SIZE with the same signing as the
     * other loads; its result is not reported to the listener.
     */
    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, TravelogueListDataProvider> callback) {

        ApiUtils.getAPIService().loadAuthorPosts(String.valueOf(params.key*PAGE_SIZE),
                AuthorProfileActivity.author_id,
                appPref.GetUId(),
                SHA256(String.valueOf(params.key*PAGE_SIZE)+AuthorProfileActivity.author_id+"YOUR_API_SALT"+appPref.GetUId())
        ).enqueue(new Callback<TravelogueStatusDataProvider>() {
            @Override
            public void onResponse(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Response<TravelogueStatusDataProvider> response) {
                // The previous key is key - 1 only while key is above 1: key 3 gives 2, and key 1
                // gives null, which ends backward paging.
                Integer key = (params.key > 1) ? params.key - 1 : null;

                // With a null body the callback is never invoked.
                if (response.body() != null) {
                    callback.onResult(response.body().getTravelogues(),key);
                }

            }

            @Override
            public void onFailure(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Requests page params.key at offset key * PAGE_SIZE, for example key 1 at offset 10 and key 2
     * at offset 20, signed as in loadInitial.
     */
    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, TravelogueListDataProvider> callback) {

        ApiUtils.getAPIService().loadAuthorPosts(String.valueOf(params.key*PAGE_SIZE),
                AuthorProfileActivity.author_id,
                appPref.GetUId(),
                SHA256(String.valueOf(params.key*PAGE_SIZE)+AuthorProfileActivity.author_id+"YOUR_API_SALT"+appPref.GetUId())
        ).enqueue(new Callback<TravelogueStatusDataProvider>() {
            @Override
            public void onResponse(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Response<TravelogueStatusDataProvider> response) {
                if (response.body() != null) {
                    if (response.body().getStatus().equals("success")) {
                        // A non-empty page moves the key on by one; an empty page gives null,
                        // which tells the paging library to stop calling loadAfter.
                        Integer key = (response.body().getTravelogues().size() > 0) ? params.key + 1 : null;
                        callback.onResult(response.body().getTravelogues(), key);
                    } else {
                        // A non-success status with load-more status "0" neither calls the
                        // callback nor notifies the listener.
                        if (!response.body().getLoadMoreStatus().equals("0")){
                            if (response.body().getStatus().equals("maintenance")) {
                                // The offset string tells the listener which page failed, for
                                // example "30" for key 3.
                                onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key*PAGE_SIZE),
                                        R.drawable.maintenance,"Under Maintenance !",
                                        "Our servers are under maintenance... Please try again later",
                                        "",
                                        "",
                                        "0",
                                        "0",
                                        "0"
                                );
                            } else {
                                onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key*PAGE_SIZE),
                                        R.drawable.somethingwrong,"Aaah ! \nSomething went wrong",
                                        "There seems to be a problem. Please try again or try again later",
                                        "",
                                        "",
                                        "0",
                                        "0",
                                        "0"
                                );
                            }
                        }
                    }
                }

            }

            // Uses the same retry rule as loadInitial and the same counter, so timeouts in earlier
            // loads reduce the retries left here.
            @Override
            public void onFailure(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Throwable t) {

                if (t.toString().contains("timeout") && timeoutRetries++ < 3) {
                    Toast.makeText(context, "Timeout", Toast.LENGTH_SHORT).show();
                    loadAfter(params,callback);
                }
                else if (t.toString().contains("UnknownHostException")){
                    onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key*PAGE_SIZE),R.drawable.no_internet,"Whoops !",
                            "There seems to be a problem with your internet connection",
                            "",
                            "",
                            "0",
                            "0",
                            "0"
                    );
                }
                else {

                    onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key*PAGE_SIZE),
                            R.drawable.somethingwrong,"Aaah ! \nSomething went wrong",
                            "There seems to be a problem. Please try again or try again later",
                            "",
                            "",
                            "0",
                            "0",
                            "0"
                    );

                }
                Log.e("TAG", "Unable to submit post to API.");
                // Unlike loadInitial, every failure here also shows the throwable's text in a
                // Toast, including those that start a retry.
                Toast.makeText(context, ""+t.toString(), Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Hashes the string's bytes in the platform default charset and returns the 32-byte digest as
     * 64 lowercase hex characters; any checked exception is rethrown as a RuntimeException.
     */
    public String SHA256 (String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");

            md.update(text.getBytes());
            byte[] digest = md.digest();

            return bytesToHex(digest);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Adding 0x100 turns each byte into 256 to 511, which always prints as three hex digits, and
     * substring(1) drops the leading 1: byte 0x0a gives "10a", then "0a", so leading zeros are
     * kept.
     */
    private static String bytesToHex( byte[] bytes ) {
        StringBuffer result = new StringBuffer();
        for (byte aByte : bytes) result.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
        return result.toString();

    }

    /**
     * Carries the offset ("0" or "Error" from the first load, key * PAGE_SIZE from later ones), a
     * drawable id, a title and description, then the author details and counts as strings, which
     * error cases send as empty or "0".
     */
    public interface OnAPIResponseListener{
        void onAPIResponseListener(
                String offset,
                int imageId,
                String Title,
                String Description,
                String author_name,
                String author_place,
                String post_count,
                String follower_count,
                String following_count);

    }
}
