package com.cyvelio.njanyathrikan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Db.AppDatabase;
import com.cyvelio.njanyathrikan.Db.user_data;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.cyvelio.njanyathrikan.Retrofit.RetrofitClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.json.JSONObject;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/** What the host does for the job tests: waiting on the main looper, and a user who has signed up. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The tests' runner. The sandbox loads org.apache.http from the httpclient jars (the uploads'
     * DefaultHttpClient) rather than the few old classes of the same names inside android-all.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }

        @Override
        protected Class<? extends TestLifecycle> getTestLifecycleClass() {
            return Lifecycle.class;
        }
    }

    /**
     * Each test is a fresh install: a new Application, whose preferences the screens' view models
     * must read (AndroidViewModelFactory keeps the first one in a static), a new database and a
     * new Retrofit client.
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            try {
                clear(ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance"));
                clear(AppDatabase.class.getDeclaredField("instance"));
                clear(RetrofitClient.class.getDeclaredField("retrofit"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.beforeTest(method);
        }

        private static void clear(Field singleton) throws IllegalAccessException {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (network answers are posted to it). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Sends the Retrofit calls of screens opened from now on through the interceptor, which plays a
     * failing network (throws, e.g. a SocketTimeoutException "timeout") or server (answers itself).
     */
    public static void interceptApi(Interceptor interceptor) throws Exception {
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, RetrofitClient.getClient(ApiUtils.BASE_URL).newBuilder()
                .client(new OkHttpClient.Builder().addInterceptor(interceptor).build()).build());
    }

    /** Signs a new user into the FirebaseAuth stand-in, as its sign-in screen does; returns the uid. */
    public static String signIn(String name) throws Exception {
        String email = name.toLowerCase().replace(' ', '.') + "." + UUID.randomUUID() + "@test.example";
        String claims = new JSONObject().put("email", email).put("name", name).toString();
        String token = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null
                && email.equals(FirebaseAuth.getInstance().getCurrentUser().getEmail()));
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Signs a new user in and registers them with the server replacement, leaving the app in the
     * state a finished sign-up leaves it (user_data row, LoginRemember "1", uid); returns the uid.
     */
    public static String signUp(String name, String place) throws Exception {
        String uid = signIn(name);
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        String[][] fields = {{"first_name", name}, {"place", place}, {"gender", "Male"}, {"email", email},
                {"ph_num", "9876543210"}, {"fcm_id", "token"}, {"uid", uid}};
        String dp = postForm("user_registration", fields, "prof_img").getString("user_data");
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).userDataDao().deleteUserData();
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).userDataDao()
                .save(new user_data(name, email, "", place, dp, "9876543210", "Male"));
        AppPref appPref = new AppPref(RuntimeEnvironment.getApplication());
        appPref.SetLoginRemember("1");
        appPref.SetUId(uid);
        appPref.SetDp(dp);
        return uid;
    }

    /** Publishes a post with a banner as New_Post's upload does; returns the new article id. */
    public static String publish(String uid, String author, String title, String place) throws Exception {
        String[][] fields = {{"user_id", uid}, {"author_name", author}, {"place_name", place}, {"title", title},
                {"travelogue", "A story of " + place + " told at length."}, {"author_dp", ""}, {"map_url", ""}};
        return postForm("submit_travelogue", fields, "banner").getString("article_id");
    }

    /** Posts a multipart form (text fields in Base64 and small images) to the API server replacement. */
    static JSONObject postForm(String endpoint, String[][] fields, String... imageParts) throws Exception {
        StringBuilder body = new StringBuilder();
        for (String[] field : fields) {
            body.append("--b\r\nContent-Disposition: form-data; name=\"").append(field[0]).append("\"\r\n\r\n")
                    .append(b64(field[1])).append("\r\n");
        }
        for (String part : imageParts) {
            body.append("--b\r\nContent-Disposition: form-data; name=\"").append(part)
                    .append("\"; filename=\"").append(part).append(".jpg\"\r\nContent-Type: image/jpeg\r\n\r\njpeg\r\n");
        }
        body.append("--b--\r\n");
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://api.example/travelogue_api/v2/" + endpoint + ".php").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The next screen the activity started, checked to be of that class. */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String b64(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
