/*
 * Loads the travelogue list page by page from the API for the paging library. Each load requests
 * an offset of key times PAGE_SIZE, signed with a SHA-256 hash of that offset, a fixed salt and
 * the stored user id, and hands the returned travelogues to the paging callback with the
 * neighbouring page key. Non-success statuses and network failures go to the listener as an
 * offset, a drawable id, a title and a message, and do not reach the callback. Timeouts re-run the
 * same load, and loadInitial and loadAfter share one retry counter.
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

public class TravelogueDataSource extends PageKeyedDataSource<Integer, TravelogueListDataProvider> {
    /**
     * Keys are page numbers, so a key of 3 asks for offset 30.
     */
    public static final int PAGE_SIZE = 10;
    private static final int FIRST_PAGE = 0;
    Context context;

    OnAPIResponseListener onAPIResponseListener;
    /**
     * Shared by loadInitial and loadAfter, so their retries count against one limit for the whole
     * life of this source.
     */
    int timeoutRetries = 0; // timeouts retried so far; after three, a timeout counts as a failure

    public interface OnAPIResponseListener{
        void onAPIResponseListener(String offset,int imageId, String Title, String Description);
    }

    TravelogueDataSource(Context context,OnAPIResponseListener onAPIResponseListener) {
        this.context = context;
        this.onAPIResponseListener = onAPIResponseListener;
        appPref = new AppPref(context);
    }

    AppPref appPref;

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, TravelogueListDataProvider> callback) {
        // The first page always asks for offset "0". The hash input joins offset, salt and user id
        // in that order, the same as in loadBefore and loadAfter.
        ApiUtils.getAPIService().travelogueListRequest("0",appPref.GetUId(),SHA256("0"+"YOUR_API_SALT"+appPref.GetUId()))
                .enqueue(new Callback<TravelogueStatusDataProvider>() {
                    @Override
                    public void onResponse(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Response<TravelogueStatusDataProvider> response) {
                        if(response.body()!=null){
                            if (response.isSuccessful()) {
                                if(response.body().getStatus().equals("success")) {
                                    // Position 0, the server's total count, no previous key and
                                    // next key 1, so the next page loads through loadAfter at
                                    // offset 10.
                                    callback.onResult(response.body().getTravelogues(), FIRST_PAGE, response.body().getTotal_count(), null, FIRST_PAGE+1);
                                }
                                else if (response.body().getStatus().equals("error")&&response.body().getLoadMoreStatus().equals("0")) {
                                    // nothing to report in this case
                                }

                                else {
                                    // An error with load-more status "0" is caught by the branch
                                    // above and ends the load without calling the callback or the
                                    // listener. Every other non-success status reports maintenance
                                    // or the generic error with offset "0".
                                    if(response.body().getStatus().equals("maintenance"))
                                    onAPIResponseListener.onAPIResponseListener("0",R.drawable.maintenance,"Under Maintenance !","Our servers are under maintenance... Please try again later");
                                    else
                                        onAPIResponseListener.onAPIResponseListener("0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later");
                                }
                                // Logged only for successful responses that have a body.
                                Log.i("TAG", "post submitted to API." + response.body().toString());
                            }}
                        else{
                            // Both branches send the same generic error with offset "0".
                            if(response==null)
                                onAPIResponseListener.onAPIResponseListener("0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later");

                            else
                                onAPIResponseListener.onAPIResponseListener("0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Throwable t) {
                        // Matches on the exception's string form, case-sensitively. A timeout
                        // retries the same load, up to three times, and shows a toast each time.
                        if(t.toString().contains("timeout") && timeoutRetries++ < 3){
                            // t.toString() holds the exception's class name and message, so the
                            // checks here match on either.
                            Toast.makeText(context, "Timeout", Toast.LENGTH_SHORT).show();
                            // Re-runs with the same params and callback. Because &&
                            // short-circuits, only timeout failures raise the counter, and the
                            // check passes at 0, 1 and 2.
                            loadInitial(params,callback);
                        }
                        else
                        if(t.toString().contains("UnknownHostException"))
                            onAPIResponseListener.onAPIResponseListener("0",R.drawable.no_internet,"Whoops !","There seems to be a problem with your internet connection");
                        else
                        onAPIResponseListener.onAPIResponseListener("0",R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later");
                        // Logged for every failure, including retried timeouts.
                        Log.e("TAG", "Unable to submit post to API.");
                    }

                });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, TravelogueListDataProvider> callback) {
        // The offset is key times PAGE_SIZE, so key 2 gives "20".
        ApiUtils.getAPIService().travelogueListRequest(String.valueOf(params.key*PAGE_SIZE),appPref.GetUId(),SHA256(String.valueOf(params.key*PAGE_SIZE)+"YOUR_API_SALT"+appPref.GetUId()))
                .enqueue(new Callback<TravelogueStatusDataProvider>() {
                    @Override
                    public void onResponse(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Response<TravelogueStatusDataProvider> response) {

                        // The previous key steps down by one and becomes null at key 1, which ends
                        // backward paging: key 2 gives 1, and key 1 gives null.
                        Integer key = (params.key > 1) ? params.key - 1 : null;
                        if(response.body()!=null) {
                            // Passes the travelogues whatever the status field says. A null body
                            // or a failure leaves the callback uncalled.
                            callback.onResult(response.body().getTravelogues(), key);
                        }


                    }

                    @Override
                    public void onFailure(@NonNull Call<TravelogueStatusDataProvider> call, @NonNull Throwable t) {

                    }

                });

    }


    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, TravelogueListDataProvider> callback) {
        // Same request as loadBefore, so key 1 asks for offset "10".
        ApiUtils.getAPIService().travelogueListRequest(String.valueOf(params.key*PAGE_SIZE),appPref.GetUId(),SHA256(String.valueOf(params.key*PAGE_SIZE)+"YOUR_API_SALT"+appPref.GetUId()))
        .enqueue(new Callback<TravelogueStatusDataProvider>() {
            @Override
            public void onResponse(Call<TravelogueStatusDataProvider> call, Response<TravelogueStatusDataProvider> response) {

                if (response.body() != null) {
                    if(response.body().getStatus().equals("success")) {
                        // An empty page gives a null next key, which tells the paging library the
                        // list has ended; otherwise key 1 leads to key 2.
                        Integer key = response.body().getTravelogues().size() > 0 ? params.key + 1 : null;
                        callback.onResult(response.body().getTravelogues(), key);
                    }
                    else if(!response.body().getLoadMoreStatus().equals("0")) {

                        // Reached for a non-success status when the load-more status is not "0";
                        // with "0" the load ends silently. The listener gets this page's offset,
                        // so key 1 reports "10".
                        if (response.body().getStatus().equals("maintenance")) {
                            onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE), R.drawable.maintenance, "Under Maintenance !", "Our servers are under maintenance... Please try again later");
                        } else
                            onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE), R.drawable.somethingwrong, "Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later");
                    }
                }
            }

            @Override
            public void onFailure(Call<TravelogueStatusDataProvider> call, Throwable t) {
                // Checks in the same order as loadInitial: timeout retry first, then a missing
                // host, then the generic error.
                if(t.toString().contains("timeout") && timeoutRetries++ < 3){
                    Toast.makeText(context, "Timeout", Toast.LENGTH_SHORT).show();
                    // Retries up to three times. On a timeout the user sees both "Timeout" and the
                    // raw exception text.
                    loadAfter(params,callback);
                }
                else
                if(t.toString().contains("UnknownHostException"))
                    onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key*PAGE_SIZE),R.drawable.no_internet,"Whoops !","There seems to be a problem with your internet connection");
                else
                onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key*PAGE_SIZE),R.drawable.somethingwrong,"Aaah ! \nSomething went wrong","There seems to be a problem. Please try again or try again later");
                Log.e("TAG", "Unable to submit post to API.");
                // Shown for every failure, including the ones that are retried.
                Toast.makeText(context,""+t.toString(),Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * Returns the digest as 64 lowercase hex characters. getBytes uses the platform default
     * charset, and any exception, such as a missing algorithm, is rethrown unchecked.
     */
    public String SHA256(String text) {

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(text.getBytes());
            return bytesToHex(md.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (byte byt : bytes)
            result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }


}
