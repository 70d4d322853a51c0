/*
 * Callback contract with a single method that receives one String value.
 */
package com.cyvelio.njanyathrikan.Fragments;

public interface OnUserLoggedinListener {
    public void onUserLoggedinListener(String value);
}
