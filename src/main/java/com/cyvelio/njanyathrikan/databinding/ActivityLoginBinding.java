/*
 * Holds one final reference to each view of the login screen's layout, so callers reach the views
 * as fields instead of looking each one up by id. All thirteen references are set once in the
 * constructor, after the superclass has received the binding component, the root view and the
 * local field count. The class is abstract: a subclass finds the views and passes them in.
 */
package com.cyvelio.njanyathrikan.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;

/**
 * The views of activity_login, in the form the data binding compiler gives it. The ids fb_login_btn
 * and fbLogin_btn would both become fbLoginBtn: fbLoginBtn is the Button of fb_login_btn, and
 * fbLoginButton the LoginButton of fbLogin_btn.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final Button fbLoginBtn;

  @NonNull
  public final LoginButton fbLoginButton;

  @NonNull
  public final ImageView fbLogoBtn;

  @NonNull
  public final Button googleLoginBtn;

  @NonNull
  public final ImageView googleLogoBtn;

  @NonNull
  public final Button googleSigninBtn;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final CoordinatorLayout loginLayout;

  @NonNull
  public final EditText passwordTxt;

  @NonNull
  public final CheckBox rememberChkbx;

  @NonNull
  public final Button signupBtn;

  @NonNull
  public final EditText usernameTxt;

  /**
   * The views are taken in the same order as the fields, which is alphabetical by field name. If a
   * caller passed them in another order, a view could land in a field of the same type, such as
   * one of the Buttons, the two EditTexts or the two ImageViews, and nothing would fail at compile
   * time.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttonContainer, Button fbLoginBtn, LoginButton fbLoginButton,
      ImageView fbLogoBtn, Button googleLoginBtn, ImageView googleLogoBtn, Button googleSigninBtn,
      Button loginBtn, CoordinatorLayout loginLayout, EditText passwordTxt, CheckBox rememberChkbx,
      Button signupBtn, EditText usernameTxt) {
    // The superclass is set up before any field is assigned, so the root view is in place when the
    // references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContainer = buttonContainer;
    this.fbLoginBtn = fbLoginBtn;
    this.fbLoginButton = fbLoginButton;
    this.fbLogoBtn = fbLogoBtn;
    this.googleLoginBtn = googleLoginBtn;
    this.googleLogoBtn = googleLogoBtn;
    this.googleSigninBtn = googleSigninBtn;
    this.loginBtn = loginBtn;
    this.loginLayout = loginLayout;
    this.passwordTxt = passwordTxt;
    this.rememberChkbx = rememberChkbx;
    this.signupBtn = signupBtn;
    this.usernameTxt = usernameTxt;
  }
}
