/*
 * Loads a user's followers page by page for the Paging library from a remote contacts endpoint,
 * and reports each outcome to a listener. Each request sends an offset, the user id from AppPref,
 * and a SHA-256 hex digest of that same offset, a fixed string and the user id. The offset and the
 * digest must therefore be built from the same value. loadInitial fetches offset 0 and gives the
 * paging callback keys 0 and 1. loadAfter and loadBefore turn a page key into an offset by
 * multiplying it by PAGE_SIZE. Status strings from the server choose the message, drawable and
 * counts sent to the listener, and timeouts are retried through a shared counter.
 */
package com.cyvelio.njanyathrikan.Chat.Contacts;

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

public class ContactsDataSource extends PageKeyedDataSource<Integer, FollowersDataProvider> {


    /**
     * Key of the first page; the key after it is 1, which requests offset 10.
     */
    private static final int FIRST_PAGE = 0;
    /**
     * Converts keys to offsets: key 3 requests offset 30.
     */
    public static final int PAGE_SIZE = 10;
    Context context;
    AppPref appPref;

    OnAPIResponseListener onAPIResponseListener;
    int timeoutRetries = 0; // timeouts retried so far; after three, a timeout counts as a failure

    /**
     * Receives an offset, a drawable id, a title, a description and three counts as strings. From
     * loadInitial, offset "1" means success and "0" means the first page failed or was empty. From
     * loadAfter, the offset is the one of the page that failed.
     */
    public interface OnAPIResponseListener {
        void onAPIResponseListener(String offset, int imageId, String Title, String Description, String post_count, String followers_count, String following_count);
    }

    /**
     * Every reporting path calls the listener without a null check, so it must be non-null.
     * AppPref is built here and read on each request for the user id.
     */
    ContactsDataSource(Context context, OnAPIResponseListener onAPIResponseListener) {
        this.context = context;
        this.onAPIResponseListener = onAPIResponseListener;
        appPref = new AppPref(context);
    }


    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, FollowersDataProvider> callback) {

        // The offset "0" is prepended to the fixed string and the user id before hashing, matching
        // the first argument. loadAfter and loadBefore follow the same pattern with key *
        // PAGE_SIZE.
        ApiUtils.getAPIService().getContacts("0", appPref.GetUId(), SHA256("0" + "API_SALT_PLACEHOLDER" + appPref.GetUId())).enqueue(new Callback<FollowersStatusDataProvider>() {

            @Override
            public void onResponse(Call<FollowersStatusDataProvider> call, Response<FollowersStatusDataProvider> response) {
                // With Retrofit, a non-2xx reply has a null body, so such replies take the generic
                // error branch below.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("success")) {
                            // The arguments are the data, position 0, the total count, no previous
                            // key and next key 1. The null previous key stops backward loading at
                            // the first page, and the total count sizes the list.
                            callback.onResult(response.body().getFollowers(), FIRST_PAGE, response.body().getTotal_count(), null, FIRST_PAGE + 1);
                            // Title "success" tells the listener to hide its error view. The
                            // followers count reported is the body's total count, while the posts
                            // and following counts come straight from the body.
                            onAPIResponseListener.onAPIResponseListener("1", R.drawable.maintenance, "success", "finished", response.body().getPosts_count(), String.valueOf(response.body().getTotal_count()), response.body().getFollowing_count());
                        } else if (response.body().getStatus().equals("no data")) {
                            onAPIResponseListener.onAPIResponseListener("0", R.drawable.empty_item, "You don't have any followers yet :(", "Nothing found on our servers", "0", "0", "0");
                        } else if (response.body().getStatus().equals("error") && response.body().getLoadMoreStatus().equals("0")) {
                            // The load-more status is read only when the status is "error"; a
                            // value of "0" there is treated the same as "no data".
                            onAPIResponseListener.onAPIResponseListener("0", R.drawable.empty_item, "You don't have any followers yet :(", "Nothing found on our servers", "0", "0", "0");
                        } else if (response.body().getStatus().equals("maintenance")) {
                            onAPIResponseListener.onAPIResponseListener("0", R.drawable.maintenance, "Under Maintenance !", "Our servers are under maintenance... Please try again later", "0", "0", "0");
                        } else {
                            // Any other status ends here, including "error" with a load-more value
                            // other than "0".
                            onAPIResponseListener.onAPIResponseListener("0", R.drawable.somethingwrong, "Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                        }

                        Log.i("TAG", "post submitted to API." + response.body().toString());
                    }
                } else {
                    if (response == null) {
                        onAPIResponseListener.onAPIResponseListener("0", R.drawable.somethingwrong, "Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                    } else {
                        onAPIResponseListener.onAPIResponseListener("0", R.drawable.somethingwrong, "Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                    }

                }
            }

            @Override
            public void onFailure(Call<FollowersStatusDataProvider> call, Throwable t) {
                // The cause is matched on the exception text. A timeout calls loadInitial again
                // with the same callback, up to three times, and shows a toast each time.
                if (t.toString().contains("timeout") && timeoutRetries++ < 3) {
                    Toast.makeText(context, "Timeout", Toast.LENGTH_SHORT).show();
                    loadInitial(params, callback);
                } else if (t.toString().contains("UnknownHostException")) {
                    // Connection failures are recognised by the exception class name in the text,
                    // and get the no-internet drawable.
                    onAPIResponseListener.onAPIResponseListener("0", R.drawable.no_internet, "Whoops !", "There seems to be a problem with your internet connection", "0", "0", "0");
                } else {
                    onAPIResponseListener.onAPIResponseListener("0", R.drawable.somethingwrong, "Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                }
                // Logged on every failure, including those that start a retry.
                Log.e("TAG", "Unable to submit post to API.");

            }
        });
    }

    @Override
    public void loadBefore(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, FollowersDataProvider> callback) {
        ApiUtils.getAPIService().getContacts(String.valueOf(params.key * PAGE_SIZE), appPref.GetUId(), SHA256(String.valueOf(params.key * PAGE_SIZE) + "API_SALT_PLACEHOLDER" + appPref.GetUId())).enqueue(new Callback<FollowersStatusDataProvider>() {

            @Override
            public void onResponse(Call<FollowersStatusDataProvider> call, Response<FollowersStatusDataProvider> response) {
                // Key k requests offset k * PAGE_SIZE, and the previous key is k - 1 while k > 1.
                // So key 2 leads to key 1, and key 1 ends backward paging with null.
                Integer previousKey = (params.key > 1) ? params.key - 1 : null;
                if (response.body() != null) {
                    callback.onResult(response.body().getFollowers(), previousKey);
                }

            }

            @Override
            public void onFailure(Call<FollowersStatusDataProvider> call, Throwable t) {

                // Every failure here reports offset "0" with the generic message, and no retry is
                // made.
                onAPIResponseListener.onAPIResponseListener("0", R.drawable.somethingwrong, "Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
            }
        });
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, FollowersDataProvider> callback) {

        // Key 1 requests offset 10, key 2 requests offset 20; the digest uses the same offset
        // text.
        ApiUtils.getAPIService().getContacts(String.valueOf(params.key * PAGE_SIZE), appPref.GetUId(), SHA256(String.valueOf(params.key * PAGE_SIZE) + "API_SALT_PLACEHOLDER" + appPref.GetUId())).enqueue(new Callback<FollowersStatusDataProvider>() {

            @Override
            public void onResponse(Call<FollowersStatusDataProvider> call, Response<FollowersStatusDataProvider> response) {
                if (response.body() != null) {
                    if (response.body().getStatus().equals("success")) {
                        // A non-empty page moves on to key + 1, while an empty page gives null,
                        // which ends forward loading. For example, key 2 with ten followers leads
                        // to key 3, and key 2 with none leads to null.
                        Integer adjacentKey = (response.body().getFollowers().size() > 0) ? params.key + 1 : null;
                        callback.onResult(response.body().getFollowers(), adjacentKey);
                    } else if (response.body().getLoadMoreStatus().equals("0")) {
                        // nothing more to load
                    } else if (response.body().getStatus().equals("maintenance")) {
                        // The offset reported upward is the one requested, key * PAGE_SIZE, so the
                        // listener can tell which page failed.
                        onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE), R.drawable.maintenance, "Under Maintenance !", "Our servers are under maintenance... Please try again later", "0", "0", "0");
                    } else {
                        onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE), R.drawable.somethingwrong, "Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                    }
                }

            }

            @Override
            public void onFailure(Call<FollowersStatusDataProvider> call, Throwable t) {
                // timeoutRetries is shared with loadInitial, so the limit of three counts retries
                // from both methods together.
                if (t.toString().contains("timeout") && timeoutRetries++ < 3) {
                    Toast.makeText(context, "Timeout", Toast.LENGTH_SHORT).show();
                    // A timeout retries the same page with the same params, up to three times.
                    loadAfter(params, callback);
                } else if (t.toString().contains("UnknownHostException")) {
                    onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE), R.drawable.no_internet, "Whoops !", "There seems to be a problem with your internet connection", "0", "0", "0");
                } else {
                    onAPIResponseListener.onAPIResponseListener(String.valueOf(params.key * PAGE_SIZE), R.drawable.somethingwrong, "Aaah ! \nSomething went wrong", "There seems to be a problem. Please try again or try again later", "0", "0", "0");
                }

                Log.e("TAG", "Unable to submit post to API.");
                // Shown on every failure, after the branch above has reported or started a retry.
                Toast.makeText(context, "" + t.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns the lowercase hex SHA-256 of the string's bytes in the platform default charset,
     * wrapping any error in a RuntimeException. A 32-byte digest gives 64 hex characters.
     */
    public String SHA256(String string) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] hashedBytes = sha256.digest(string.getBytes());
            return bytesToHex(hashedBytes);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        // Masking with 0xff maps signed bytes to 0–255, and adding 0x100 forces three hex digits;
        // substring(1) drops the leading 1 and keeps the zero pad. For example, 0x0a becomes "10a"
        // and then "0a", and -1 becomes "1ff" and then "ff".
        for (byte byt : bytes) result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }
}
