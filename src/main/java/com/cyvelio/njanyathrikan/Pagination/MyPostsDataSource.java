/*
 * Loads the signed-in user's own travelogue posts page by page for the Android paging library, and
 * reports each outcome through a listener: status text, image resource, and the post, follower and
 * following counts. Each load turns its page key into an offset of key × PAGE_SIZE. It signs the
 * request with a SHA-256 hex digest of the offset, a fixed string and the stored user id, and
 * enqueues an asynchronous Retrofit call. loadInitial fetches offset 0 and hands back key 1 as the
 * next page; loadAfter and loadBefore then move the key up or down by one. Timeout retries in
 * loadInitial and loadAfter draw on one shared counter.
 */
package com.cyvelio.njanyathrikan.Pagination;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueStatusDataProvider;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//extend from PageKeyedDataSource
public class MyPostsDataSource extends PageKeyedDataSource<Integer, TravelogueListDataProvider>
{

    /**
     * Key of the first page; loadInitial always requests offset "0" and returns FIRST_PAGE + 1 as
     * the next key.
     */
    private static final int FIRST_PAGE = 0;
    /**
     * Multiplier from page key to request offset, so key 3 asks for offset 30; it is not taken
     * from the load params.
     */
    public static final int PAGE_SIZE = 10;


    Context context;
    OnAPIResponseListener onAPIResponseListener;
    /**
     * Shared by loadInitial and loadAfter and only ever incremented, so the three retries are a
     * budget for this data source's whole lifetime, not for each request.
     */
    int timeoutRetries = 0; // timeouts retried so far; after three, a timeout counts as a failure
    AppPref appPref;

    //constructor
    MyPostsDataSource(Context context, MyPostsDataSource.OnAPIResponseListener listener)
    {
        this.context = context;
        this.onAPIResponseListener = listener;
        // The user id is read from AppPref at each load and is both sent and hashed into every
        // request.
        appPref = new AppPref(context);
    }

    //overrides loadInitial method from PageKeyedDatasource
    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, TravelogueListDataProvider> callback)
    {
        // Offset "0" and the user id are both part of the hashed string, so the digest differs by
        // page and by user; the result arrives in the callbacks below.
        ApiUtils.getAPIService().getMyPosts("0",appPref.GetUId(),SHA256("0"+"SALT_PLACEHOLDER"+appPref.GetUId()))
                .enqueue(new Callback<TravelogueStatusDataProvider>()
                {
                    @Override
                    public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response)
                    {
                        // A non-null body with an unsuccessful HTTP status reaches none of the
                        // listener calls below; a null body falls to the generic error at the end.
                        if (response.body() != null)
                        {
                            if (response.isSuccessful())
                            {
                                if (response.body().getStatus().equals("success"))
                                {
                                    // Position 0 and the total count let the paging library size
                                    // the list. The null previous key means there is nothing
                                    // before the first page. Key 1 goes to the first loadAfter,
                                    // which turns it into offset 10.
                                    callback.onResult(response.body().getTravelogues(), 0, response.body().getTotal_count(), null, FIRST_PAGE + 1);

                                    // The total count is passed as the post count string; the
                                    // follower and following values come straight from the body.
                                    onAPIResponseListener.onAPIResponseListener("0",R.drawable.maintenance, "success", "Data found", String.valueOf(response.body().getTotal_count()), response.body().getFollowers(), String.valueOf(response.body().getFollowing_count()));
                                }

                                else if (response.body().getStatus().equals("no_data") && response.body().getLoadMoreStatus().equals("0"))
                                {
                                    // An empty result counts as no data only when the load-more
                                    // status is also "0"; otherwise it drops through to the
                                    // maintenance check or the generic error.
                                    onAPIResponseListener.onAPIResponseListener("0",R.drawable.empty_item,"no_data", "Tap on '+' buttom to add a post :)", "0", response.body().getFollowers(), response.body().getFollowing_count());
                                }

                                else if (response.body().getStatus().equals("error") && response.body().getLoadMoreStatus().equals("0"))
                                {
                                    // The empty-list prompt is used as both status and message,
                                    // and all three counts are zeroed.
                                    onAPIResponseListener.onAPIResponseListener("0",R.drawable.empty_item,"Tap on '+' buttom to add a post :)", "Tap on '+' buttom to add a post :)", "0", "0", "0");
                                }

                                else if(response.body().getStatus().equals("maintenance"))
                                {
                                    onAPIResponseListener.onAPIResponseListener("0",R.drawable.maintenance,"Under Maintenance !", "Our servers are under maintenance... Please try again later", "0", "0", "0");
                                }

                                else
                                {
                                    onAPIResponseListener.onAPIResponseListener("0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                                }
                                // Logs the whole body for every successful response, whichever
                                // branch ran above.
                                Log.i("TAG", "post submitted to API." + response.body().toString());
                            }
                        }

                        else if (response == null)
                        {
                            onAPIResponseListener.onAPIResponseListener("0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                        }

                        else
                        {
                            // Reached when the body is null, as Retrofit leaves it for an HTTP
                            // error response, whose payload is in errorBody instead.
                            onAPIResponseListener.onAPIResponseListener("0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                        }

                    }

                    @Override
                    public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t)
                    {
                        // Failures are told apart by the throwable's text. The post-increment
                        // compares the old count, so counts 0, 1 and 2 retry, and the fourth
                        // timeout (count 3) goes to the generic error. The counter only advances
                        // when the text contains "timeout".
                        if (t.toString().contains("timeout") && timeoutRetries++ < 3)
                        {
                            Toast.makeText(context, "Timeout", Toast.LENGTH_SHORT).show();
                            // Calls loadInitial again with the same params and callback, which
                            // enqueues a fresh request; the callback is still completed at most
                            // once.
                            loadInitial(params,callback);
                        }

                        else if(t.toString().contains("UnknownHostException"))
                        {
                            // "UnknownHostException" in the text is taken as no network connection
                            // and gets the no-internet image.
                            onAPIResponseListener.onAPIResponseListener("0",R.drawable.no_internet,"Whoops !", "There seems to be a problem with your internet connection", "0", "0", "0");
                        }

                        else
                        {
                            onAPIResponseListener.onAPIResponseListener("0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                        }

                        Log.e("TAG", "Unable to submit post to API.");
                    }
                });

    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, TravelogueListDataProvider> callback)
    {
        // Offset is key × PAGE_SIZE, so key 2 requests offset 20, and the same offset string goes
        // into the hash.
        ApiUtils.getAPIService().getMyPosts(String.valueOf(params.key * PAGE_SIZE),appPref.GetUId(),SHA256(String.valueOf(params.key * PAGE_SIZE)+"SALT_PLACEHOLDER"+appPref.GetUId()))
                .enqueue(new Callback<TravelogueStatusDataProvider>()
                {
                    @Override
                    public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response)
                    {
                        // Key 2 gives previous key 1. Key 1 gives null, which tells the paging
                        // library there is no earlier page to load.
                        Integer key = (params.key > 1) ? params.key - 1 : null;

                        if (response.body() != null)
                        {
                            callback.onResult(response.body().getTravelogues(), key);
                        }
                    }

                    @Override
                    public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t)
                    {

                    }
                });
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, TravelogueListDataProvider> callback)
    {
        // Same request shape as loadBefore: key 1, handed back by loadInitial, requests offset 10.
        ApiUtils.getAPIService().getMyPosts(String.valueOf(params.key * PAGE_SIZE),appPref.GetUId(),SHA256(String.valueOf(params.key * PAGE_SIZE)+"SALT_PLACEHOLDER"+appPref.GetUId()))
                .enqueue(new Callback<TravelogueStatusDataProvider>()
                {
                    @Override
                    public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response)
                    {
                        if (response.body() != null)
                        {
                            if (response.body().getStatus().equals("success"))
                            {
                                // An empty page ends paging with a null next key; otherwise key 1
                                // becomes 2, whose load asks for offset 20.
                                Integer key = (response.body().getTravelogues().size() > 0) ? params.key + 1 : null;

                                callback.onResult(response.body().getTravelogues(), key);
                            }

                            else if (!response.body().getLoadMoreStatus().equals("0"))
                            {
                                // Errors are reported only while the load-more status is not "0".
                                // When it is "0", neither the listener nor the callback is called.
                                if (response.body().getStatus().equals("maintenance"))
                                {
                                    // Reports from this method carry the offset of the page that
                                    // failed, e.g. "30" for key 3, instead of "0".
                                    onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE),R.drawable.maintenance,"Under Maintenance !", "Our servers are under maintenance... Please try again later", "0", "0", "0");
                                }

                                else
                                {
                                    onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE),R.drawable.somethingwrong,"Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t)
                    {
                        // Uses the same counter as loadInitial, so timeouts already retried there
                        // leave fewer retries here.
                        if (t.toString().contains("timeout") && timeoutRetries++ < 3)
                        {
                            Toast.makeText(context, "Timeout", Toast.LENGTH_SHORT).show();
                            // Re-enqueues the same page with the same params and callback.
                            loadAfter(params,callback);
                        }

                        else if(t.toString().contains("UnknownHostException"))
                        {
                            onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE),R.drawable.no_internet,"Whoops !", "There seems to be a problem with your internet connection", "0", "0", "0");
                        }

                        else
                        {
                            onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE),R.drawable.somethingwrong,"Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                        }
                        Log.e("TAG", "Unable to submit post to API.");
                    }
                });
    }

    /**
     * Counts arrive as strings, with "0" filled in on every failure path.
     */
    public interface OnAPIResponseListener
    {
        void onAPIResponseListener(String offset, int img, String status, String msg, String postCount, String followerCount, String followingCount);
    }


    //Cryptography methods
    public String SHA256(String text) {

        String result = null;

        try {
            // The checked exception from the algorithm lookup is rethrown unchecked below, so
            // callers need no try block.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] array = digest.digest(text.getBytes());

            // The 32 digest bytes become a 64-character lowercase hex string.
            result = bytesToHex(array);

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return result;
    }
    /**
     * Writes each byte as exactly two lowercase hex digits.
     */
    private static String bytesToHex(byte[] hash) {

        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < hash.length; i++) {

            // Masking with 0xff maps the signed byte to 0 to 255, e.g. byte -1 becomes 255 and
            // prints as "ff".
            String hex = Integer.toHexString(0xff & hash[i]);

            // A single digit gets a leading zero, e.g. 10 prints as "a" and is written "0a",
            // keeping every byte two characters wide.
            if (hex.length() == 1)
                hexString.append('0');

            hexString.append(hex);

        }

        return hexString.toString();

    }

}
