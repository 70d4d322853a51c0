package com.cyvelio.njanyathrikan.Fragments;

import androidx.fragment.app.Fragment;

/**
 * Made by DashBoard but never shown; sign-in goes through LoginFragment and LoginActivity.
 */
public class GoogleSignInFragment extends Fragment {
}
