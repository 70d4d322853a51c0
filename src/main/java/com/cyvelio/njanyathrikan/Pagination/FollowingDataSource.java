/*
 * Loads the accounts the stored user follows from the remote API and feeds them to the Android
 * paging library, ten rows per page. Each request sends the user id, a row offset and a hex
 * SHA-256 signature of that offset, a fixed salt and the user id. Page keys are page numbers: the
 * first load takes offset 0 and hands out key 1, and each later load asks for key times PAGE_SIZE.
 * Outcomes also go to OnAPIResponseListener as display messages. Timeouts are retried up to three
 * times per instance, with the count shared by loadInitial and loadAfter.
 */
package com.cyvelio.njanyathrikan.Pagination;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.FollowersDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.FollowersStatusDataProvider;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowingDataSource extends PageKeyedDataSource<Integer, FollowersDataProvider> {
    Context context;
    /**
     * Rows per page as assumed by the offset arithmetic. The request does not send it, so the
     * server decides how many rows a page actually holds.
     */
    public static final int PAGE_SIZE = 10;
    private static final int FIRST_PAGE = 0;
    OnAPIResponseListener onAPIResponseListener;
    int timeoutRetries = 0; // timeouts retried so far; after three, a timeout counts as a failure
    AppPref appPref;
    FollowingDataSource(Context context, OnAPIResponseListener onAPIResponseListener){
        this.context = context;
        this.onAPIResponseListener = onAPIResponseListener;
        appPref = new AppPref(context);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, FollowersDataProvider> callback) {
        // The first page is always offset "0". The signature input is the offset string, then the
        // salt, then the user id, and changing that order changes the digest.
        ApiUtils.getAPIService().getFollowing(appPref.GetUId(), "0", SHA256("0"+"API_SALT_PLACEHOLDER"+ appPref.GetUId())).enqueue(new Callback<FollowersStatusDataProvider>() {
            @Override
            public void onResponse(Call<FollowersStatusDataProvider> call, Response<FollowersStatusDataProvider> response) {
                // Status checks run only when the response has a body and a successful HTTP code.
                // Each branch either hands rows to the paging library or passes a drawable, title
                // and message to the listener, with offset "0" marking a first-page problem.
                if(response.body()!=null) {

                if (response.isSuccessful()) {
                    if(response.body().getStatus().equals("success")) {
                            // Delivers the first page at position 0 with the server's total count,
                            // no previous key and next key 1, so the next load asks for offset 10.
                            callback.onResult(response.body().getFollowers(), 0, response.body().getTotal_count(), null, FIRST_PAGE+1);
                            // Offset "1" and title "success" tell the listener the first page
                            // arrived. The last three arguments are the body's post count, its
                            // following count, and the total count as a string, in that order.
                            onAPIResponseListener.onAPIResponseListener("1", R.drawable.maintenance,"success", "finished", response.body().getPosts_count(), response.body().getFollowing_count(), String.valueOf(response.body().getTotal_count()));
                    }
                    else if (response.body().getStatus().equals("no data"))
                    {

                        onAPIResponseListener.onAPIResponseListener("0", R.drawable.empty_item,"You are not following anyone !","Nothing found on our servers", "0", "0", "0");
                    }
                    else if (response.body().getStatus().equals("error")&& response.body().getLoadMoreStatus().equals("0"))
                    {
                        onAPIResponseListener.onAPIResponseListener("0", R.drawable.empty_item,"You are not following anyone !","Nothing found on our servers","0", "0", "0");
                    }
                    else if(response.body().getStatus().equals("maintenance"))
                    {
                        onAPIResponseListener.onAPIResponseListener("0", R.drawable.maintenance,"Under Maintenance !","Our servers are under maintenance... Please try again later", "0", "0", "0");
                    }
                    else{
                        onAPIResponseListener.onAPIResponseListener("0", R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later", "0", "0", "0");

                    }
                    Log.i("TAG", "post submitted to API."+ response.body().toString());
                }}
                else if(response == null)
                    onAPIResponseListener.onAPIResponseListener("0", R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later", "0", "0", "0");
                else
                    onAPIResponseListener.onAPIResponseListener("0", R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later", "0", "0", "0");

            }

            @Override
            public void onFailure(Call<FollowersStatusDataProvider> call, Throwable t) {
                 // The counter is compared before it is incremented, so timeouts seen at counts 0,
                 // 1 and 2 are retried. The fourth timeout, with the counter at 3, goes on to the
                 // message branches, and the counter is never reset for this instance.
                 if(t.toString().contains("timeout") && timeoutRetries++ < 3){
                    Toast.makeText(context, "Timeout", Toast.LENGTH_SHORT).show();
                    // Retries with the same params and callback, so the result of the retry
                    // reaches the original paging callback.
                    loadInitial(params, callback);
                }
                else if(t.toString().contains("UnknownHostException"))
                    onAPIResponseListener.onAPIResponseListener("0", R.drawable.no_internet,"Whoops !","There seems to be a problem with your internet connection", "0", "0", "0");
                else
                    onAPIResponseListener.onAPIResponseListener("0", R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later", "0", "0", "0");
                Log.e("TAG", "Unable to submit post to API.");

            }

        });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, FollowersDataProvider> callback) {
        // Requests offset key times PAGE_SIZE; for example, key 2 sends offset "20" and signs "20"
        // followed by the salt and user id.
        ApiUtils.getAPIService().getFollowing(appPref.GetUId(), String.valueOf(params.key *PAGE_SIZE), SHA256(String.valueOf(params.key *PAGE_SIZE)+"API_SALT_PLACEHOLDER"+ appPref.GetUId())).enqueue(new Callback<FollowersStatusDataProvider>() {
            @Override
            public void onResponse(Call<FollowersStatusDataProvider> call, Response<FollowersStatusDataProvider> response) {
                // The previous key is one less, stopping at 1. Key 1 yields null, so no page
                // before the first is requested.
                Integer key = (params.key > 1) ? params.key - 1 : null;
                if(response.body()!=null)
                    callback.onResult(response.body().getFollowers(),key);
            }

            @Override
            public void onFailure(Call<FollowersStatusDataProvider> call, Throwable t) {
                // A failed previous-page load reports offset "1" with the success title and zero
                // counts rather than an error message.
                onAPIResponseListener.onAPIResponseListener("1", R.drawable.maintenance,"success", "finished", "0", "0", "0");

            }
        });
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, FollowersDataProvider> callback) {
        // Same request shape as loadBefore. With key 1 the offset is "10", the rows right after
        // the first page.
        ApiUtils.getAPIService().getFollowing(appPref.GetUId(),  String.valueOf(params.key *PAGE_SIZE), SHA256(String.valueOf(params.key *PAGE_SIZE)+"API_SALT_PLACEHOLDER"+ appPref.GetUId())).enqueue(new Callback<FollowersStatusDataProvider>() {
            @Override
            public void onResponse(Call<FollowersStatusDataProvider> call, Response<FollowersStatusDataProvider> response) {
                // Listener offsets in this method are the requested row offset as a string, so the
                // receiver can tell which page failed.
                if(response.body()==null)
                    onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE), R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later", "0", "0", "0");
                else
                if(response.body().getStatus().equals("success")) {
                    // An empty page yields a null next key, which ends further loadAfter calls.
                    // Otherwise key 1 advances to 2, which requests offset 20 next.
                    Integer key = (response.body().getFollowers().size() > 0) ? params.key + 1 : null;
                    callback.onResult(response.body().getFollowers(), key);
                }
                else if(!response.body().getLoadMoreStatus().equals("0"))
                {
                    if(response.body().getStatus().equals("maintenance"))
                    {
                        onAPIResponseListener.onAPIResponseListener( String.valueOf(params.key * PAGE_SIZE),R.drawable.maintenance, "Under Maintenance !", "Our servers are under maintenance... Please try again later", "0", "0", "0");
                    }
                    else{
                        onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE), R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later", "0", "0", "0");

                    }
                }
            }

            @Override
            public void onFailure(Call<FollowersStatusDataProvider> call, Throwable t) {
                // Shares timeoutRetries with loadInitial, so the retries left here depend on
                // timeouts already spent on earlier loads of this source.
                if(t.toString().contains("timeout") && timeoutRetries++ < 3){
                    Toast.makeText(context, "Timeout", Toast.LENGTH_SHORT).show();
                    loadAfter(params, callback);
                }

                else if(t.toString().contains("UnknownHostException"))
                    onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE), R.drawable.no_internet, "Whoops !","There seems to be a problem with your internet connection", "0", "0", "0");
                else
                    onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE), R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later", "0", "0", "0");

                Log.e("TAG", "Unable to submit post to API.");
            }
        });
    }


    // Hex-encoded SHA-256 digest used to sign API requests
    public String SHA256(String text) {
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, so any non-ASCII input is hashed
            // according to that charset.
            md.update(text.getBytes());
            byte[] digest = md.digest();
            hash = FollowingDataSource.bytesToHex(digest);
        }  catch(Exception e) {
            // The checked lookup exception is rethrown unchecked. SHA-256 is a standard algorithm
            // Java platforms provide, so this path is not expected in normal runs.
            throw new RuntimeException(e);
        }
        return hash;
    }
    private static String  bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        // Adding 0x100 forces a three-digit hex string; dropping its leading 1 keeps leading
        // zeros. For example, byte 0x0a gives 266, then "10a", then "0a"; byte -1 masks to 255,
        // giving 511, then "1ff", then "ff". A 32-byte digest becomes 64 lowercase hex characters.
        for (byte byt : bytes) result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }

    /**
     * Receiver of display outcomes: an offset marker, a drawable id, a title, a message and three
     * count strings.
     */
    public interface OnAPIResponseListener{
        void onAPIResponseListener(String offset, int imageId, String Title, String Description, String post_count, String followers_count, String following_count);
    }

}
