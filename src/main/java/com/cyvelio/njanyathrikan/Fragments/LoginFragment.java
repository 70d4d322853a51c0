package com.cyvelio.njanyathrikan.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvelio.njanyathrikan.Activities.LoginActivity;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.R;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The profile tab of a signed-out user: its button opens LoginActivity. Once a user has signed in
 * there, coming back here tells the host to show the profile.
 */
public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        view.findViewById(R.id.sign_in_btn).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), LoginActivity.class)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (FirebaseAuth.getInstance().getCurrentUser() != null
                && "1".equals(new AppPref(getActivity()).GetLoginRemember())
                && getActivity() instanceof OnUserLoggedinListener) {
            // Posted, as the fragment manager may not change the back stack while it resumes us
            OnUserLoggedinListener loggedinListener = (OnUserLoggedinListener) getActivity();
            requireView().post(() -> loggedinListener.onUserLoggedinListener("profile"));
        }
    }
}
