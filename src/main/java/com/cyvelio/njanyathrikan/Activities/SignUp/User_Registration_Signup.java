package com.cyvelio.njanyathrikan.Activities.SignUp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry to sign-up: hands on to the registration flow that starts with SignUp_Name.
 */
public class User_Registration_Signup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SignUp_Name.class);
        intent.putExtra("type", "register");
        startActivity(intent);
        finish();
    }
}
