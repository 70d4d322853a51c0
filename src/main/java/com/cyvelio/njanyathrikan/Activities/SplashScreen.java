/*
 * Shows a splash layout for 3 seconds and then opens the next screen. It opens DashBoard when a
 * Firebase user is signed in and the stored login-remember value is present and not "0"; otherwise
 * it opens LoginActivity. The delayed start is one Runnable posted to a Handler: onStop removes it
 * and onRestart posts it again. Below Lollipop, it also asks Play services to update the security
 * provider asynchronously.
 */
package com.cyvelio.njanyathrikan.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.R;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;

public class SplashScreen extends AppCompatActivity {

    FirebaseUser currentUser;
    AppPref appPref;
    private FirebaseAuth mAuth;
    /**
     * The no-argument Handler binds to the creating thread's looper, here the main thread, so
     * openNext runs on the UI thread.
     */
    private final Handler handler = new Handler();
    private Runnable openNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(getResources().getColor(android.R.color.black));
        }
        setContentView(R.layout.activity_splashscreen);
        appPref = new AppPref(SplashScreen.this);
        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();
        checkTls();

        // currentUser is read once in onCreate, so the choice of screen reflects the sign-in state
        // at creation, even when the Runnable runs after a restart.
        openNext = () -> {
            if (currentUser != null && appPref.GetLoginRemember() != null && !appPref.GetLoginRemember().equals("0")){
                startActivity(new Intent(SplashScreen.this, DashBoard.class).addFlags(FLAG_ACTIVITY_CLEAR_TOP));
            }
            else{
                startActivity(new Intent(SplashScreen.this, LoginActivity.class).addFlags(FLAG_ACTIVITY_CLEAR_TOP));
            }
                // Finishing removes the splash screen from the back stack, so going back from the
                // next screen does not return here.
                finish();
        };
        handler.postDelayed(openNext,3000);
    }

    // Leaving before the delay ends cancels the pending start; coming back waits the delay again.
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(openNext);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(openNext,3000);
    }

    /**
     * The listener ignores both the success and the failure outcome, so startup goes on either
     * way. Only an exception thrown synchronously by the call finishes the activity.
     */
    private void checkTls() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                    }

                    @Override
                    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {

                    }
                });
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }

        }
    }
}
