/*
 * Hosts the app's main screen, where a bottom navigation bar swaps fragments into one container
 * through loadFragment. loadFragment reuses a fragment already registered under a tag by popping
 * the back stack to it, rather than adding a second copy. onCreate sets the window colours, builds
 * one instance of each tab fragment and stores the signed-in user's uid in AppPref (or an empty
 * string). It then shows the home tab, starts the post button's pulse and loads the banner ad. The
 * profile tab and the post button both re-read the current Firebase user on every click. Count
 * callbacks from the profile screen show numbers of 1000 or more in thousands, truncated to two
 * decimals, and keep a copy in static fields.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.cyvelio.njanyathrikan.Activities.New_Post;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Models.UserDataViewModel;
import com.cyvelio.njanyathrikan.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

public class DashBoard extends AppCompatActivity implements SetPostsInterface,
        OnUserLoggedinListener {
    /**
     * Screen width in pixels, filled in onCreate from the default display's metrics; public
     * static, so it can be read without an instance.
     */
    public static int scrn_width;
    ViewPager home_viewpager;
    /**
     * Overwritten in onCreate and again each time the profile tab is chosen; the post button's
     * handler uses a local variable of the same name instead.
     */
    public static FirebaseUser firebaseUser;
    FirebaseAuth mAuth;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    FrameLayout fragment_container;
    HomeFragment homeFragment;
    FavoritesFragment favoritesFragment;
    /**
     * Display strings for the profile counts; they stay "0" until an Update callback runs, then
     * hold either the raw string or the "k" form.
     */
    public static String post_count = "0";
    public static String followers_count = "0";
    public static String following_count = "0";
    LoginFragment loginFragment;

    GoogleSignInFragment googleSignInFragment;

    UserProfileFragment userProfileFragment;
    SettingsFragment settingsFragment;
    UserDataViewModel userDataViewModel;
    public static AdView mAdView;
    AppPref appPref;
    FloatingActionButton fab;
    /**
     * Back presses counted within the current 1.5-second window; a delayed task resets it to 0.
     */
    int backclick = 0;
    int RC_APP_UPDATE = 101;

    /**
     * Each branch shows a fragment and sets the banner ad: hidden on home and login, shown on
     * favorites, profile and settings. Returning true marks the item selected, and an unknown id
     * returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:

                    // A fresh HomeFragment is passed each time, but loadFragment ignores it when a
                    // "home" fragment already exists and pops back to that one instead.
                    loadFragment(new HomeFragment(), "home");
                    if (mAdView.getVisibility() == View.VISIBLE) {
                        mAdView.setVisibility(View.GONE);
                    }

                    return true;
                case R.id.navigation_favorites:
                    loadFragment(favoritesFragment, "favorites");
                    if (mAdView.getVisibility() == View.GONE)
                        mAdView.setVisibility(View.VISIBLE);
                    return true;

                case R.id.navigation_profile:
                    mAuth = FirebaseAuth.getInstance();
                    firebaseUser = mAuth.getCurrentUser();

                    // The profile is shown only for a signed-in user whose remember-login
                    // preference is "1"; no user, "0" or any other value leads to the login
                    // fragment.
                    if (firebaseUser != null && appPref.GetLoginRemember().equals("1")) {
                        loadFragment(userProfileFragment, "profile");
                        if (mAdView.getVisibility() == View.GONE)
                            mAdView.setVisibility(View.VISIBLE);

                    } else if (firebaseUser != null && appPref.GetLoginRemember().equals("0")) {
                        loadFragment(loginFragment, "login");
                        if (mAdView.getVisibility() == View.VISIBLE)
                            mAdView.setVisibility(View.GONE);
                    } else {
                        loadFragment(loginFragment, "login");
                        if (mAdView.getVisibility() == View.VISIBLE)
                            mAdView.setVisibility(View.GONE);

                    }

                    return true;
                case R.id.nav_settings:
                    loadFragment(settingsFragment, "settings");
                    if (mAdView.getVisibility() == View.GONE)
                        mAdView.setVisibility(View.VISIBLE);
                    return true;

            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Emoji support is initialised with the bundled font before the layout is set.
        EmojiCompat.init(new BundledEmojiCompatConfig(this));
        // Setting the status and navigation bar colours needs API 21, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the status bar colour to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.setNavigationBarColor(getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);
        }
        setContentView(R.layout.activity_dash_board);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        fragmentManager = getSupportFragmentManager();
        appPref = new AppPref(this);
        // Firebase is initialised before FirebaseAuth.getInstance is called on the next line.
        FirebaseApp.initializeApp(this);
        mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();
        fragment_container = findViewById(R.id.fragment_container);

        homeFragment = new HomeFragment();
        favoritesFragment = new FavoritesFragment();
        loginFragment = new LoginFragment();
        googleSignInFragment = new GoogleSignInFragment();
        userProfileFragment = new UserProfileFragment();
        settingsFragment = new SettingsFragment();

        fab = findViewById(R.id.fab);

        mAdView = findViewById(R.id.adView);
        List<Fragment> fragmentList = new ArrayList<>();


        fragmentList.add(homeFragment);
        fragmentList.add(favoritesFragment);
        // A signed-in user whose email is longer than 3 characters counts as logged in, and that
        // uid is saved to AppPref; otherwise the saved uid is cleared to an empty string.
        if (firebaseUser != null && firebaseUser.getEmail().length() > 3) {
            fragmentList.add(userProfileFragment);
            appPref.SetUId(firebaseUser.getUid());
        } else {
            fragmentList.add(loginFragment);
            appPref.SetUId("");
        }
        fragmentList.add(settingsFragment);


        // The ViewModel is scoped to this activity; the post button reads its count to decide
        // whether posting is allowed.
        userDataViewModel = new ViewModelProvider(DashBoard.this).get(UserDataViewModel.class);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        scrn_width = dm.widthPixels;
        // The first screen uses the same "home" tag as the navigation bar, so a later tap on Home
        // pops back to it.
        loadFragment(new HomeFragment(), "home");


        // pulsing scale animation for the post button
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);


        // Each pass shrinks the button from full size to 80% around its centre over 500 ms.
        scaleAnimation.setDuration(500);


        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());


        // Each repeat plays the shrink backwards.
        scaleAnimation.setRepeatMode(Animation.REVERSE);


        // 50 repeats plus the first run give 51 passes of 500 ms, about 25.5 seconds; the last
        // pass is a forward one, after which the animation ends.
        scaleAnimation.setRepeatCount(50);

        scaleAnimation.start();
        fab.setAnimation(scaleAnimation);

        // Posting needs both a signed-in user and a count above 0 from UserDataViewModel.
        // Otherwise any signed-in user is signed out and a snackbar asks them to log in.
        fab.setOnClickListener(view -> {


            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            FirebaseUser firebaseUser = mAuth.getCurrentUser();
            if (firebaseUser != null && userDataViewModel.getCount() > 0) {
                Intent intent = new Intent(DashBoard.this, New_Post.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and up, the button is used as a shared element through its
                    // transition name; older versions start the activity plainly.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(DashBoard.this, fab,
                                    ViewCompat.getTransitionName(fab));
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            } else {
                if (firebaseUser != null) {
                    mAuth.signOut();
                    FirebaseAuth.getInstance().signOut();
                }
                Snackbar.make(view, "Please Login to post your story", Snackbar.LENGTH_LONG).show();
            }

        });


        // The ad is requested once here; the navigation listener only changes its visibility
        // afterwards.
        mAdView.loadAd(new AdRequest.Builder().build());


    }

    @Override
    public void onBackPressed() {
        // Every press schedules its own reset 1.5 s later. Presses at 0 s and 1.0 s reach 2 and
        // finish the activity; presses at 0 s and 1.6 s do not, because the reset at 1.5 s returns
        // the count to 0 first.
        backclick = backclick + 1;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backclick = 0;
            }
        }, 1500);
        if (backclick == 2) {
            finish();
        } else {
            Toast.makeText(this, "Tap again to exit", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void UpdatePosts(String post_countstring) {
        // Values of 1000 or more are divided by 1000 and cut down to two decimals; for example
        // 12345 gives floor(1234.5)/100 = 12.34, shown as "12.34k", and 1000 gives "1.0k". A
        // string that is not a number makes parseDouble throw NumberFormatException.
        double post_countval = Double.parseDouble(post_countstring);
        if (post_countval >= 1000) {
            userProfileFragment.post_count.setText(((Math.floor((post_countval / 1000) * 100)) / 100) + "k");
            post_count = ((Math.floor((post_countval / 1000) * 100)) / 100) + "k";
        } else {
            userProfileFragment.post_count.setText(post_countstring);
            post_count = post_countstring;
        }
    }

    @Override
    public void UpdateFollowers(String followers_countstring) {
        // Uses the same thousands format as UpdatePosts and writes it to the profile's
        // approved_txt view.
        double followers_countval = Double.parseDouble(followers_countstring);
        if (followers_countval >= 1000) {
            userProfileFragment.approved_txt.setText(((Math.floor((followers_countval / 1000) * 100)) / 100) + "k");
            followers_count = ((Math.floor((followers_countval / 1000) * 100)) / 100) + "k";
        } else {
            userProfileFragment.approved_txt.setText(followers_countstring);
            followers_count = followers_countstring;
        }
    }

    /**
     * Intentionally empty; draft counts change nothing here.
     */
    @Override
    public void UpdateDrafts(String drafts_countstring) {
    }

    @Override
    public void UpdateFollowing(String following_countstring) {
        // Uses the same thousands format and writes it to following_count and to the profile's
        // drafts_count_txt view.
        double following_countval = Double.parseDouble(following_countstring);
        if (following_countval >= 1000) {
            following_count = ((Math.floor((following_countval / 1000) * 100)) / 100) + "k";
            userProfileFragment.drafts_count_txt.setText(((Math.floor((following_countval / 1000) * 100)) / 100) + "k");
        } else {
            following_count = following_countstring;
            userProfileFragment.drafts_count_txt.setText(following_countstring);
        }
    }

    /**
     * If the manager already knows a fragment under TAG, the passed fragment is ignored and the
     * stack is popped back to the entry of that name. Otherwise the container is replaced and the
     * change is pushed onto the back stack under TAG.
     */
    public void loadFragment(Fragment fragment, String TAG) {
        try {
            transaction = fragmentManager.beginTransaction();
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                //if the fragment exists, pop back to it.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    if (TAG.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                        // Flag 0 pops only the entries above the named one, so that fragment
                        // becomes the top again.
                        fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(i).getId(), 0);
                    }
                }
            } else {
                //fragment doesn't exist, add it.
                transaction.replace(R.id.fragment_container, fragment, TAG);
                transaction.addToBackStack(TAG); // this will manage backstack
                transaction.commit();
            }

        } catch (Exception e) {

        }
    }

    /**
     * After a login, this switches to the profile screen under the "profile" tag, following the
     * same reuse rule.
     */
    @Override
    public void onUserLoggedinListener(String fragmentstr) {
        loadFragment(userProfileFragment, "profile");
    }

    /**
     * Asks Play's update manager asynchronously and shows a toast only when the request succeeds;
     * failures show nothing.
     */
    public void UpdateCheck() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.UPDATE_AVAILABLE) {
                    Toast.makeText(DashBoard.this, "available", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(DashBoard.this, "Not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
