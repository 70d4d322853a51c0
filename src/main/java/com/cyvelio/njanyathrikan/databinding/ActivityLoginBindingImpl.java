/*
 * Binds the login screen's views. A static table gives each view ID a slot, mapBindings fills a
 * 13-slot array from the inflated root, and the private constructor casts each slot into the base
 * class fields. The layout has no binding variables, so the dirty flag only records whether a
 * rebind is pending, and executeBindings has nothing to write.
 */
package com.cyvelio.njanyathrikan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyvelio.njanyathrikan.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root view, so the IDs take slots 1 to 12, which is why mapBindings is
        // asked for 13 entries. Adding a view needs a new slot here, a larger count and a matching
        // cast in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.username_txt, 1);
        sViewsWithIds.put(R.id.password_txt, 2);
        sViewsWithIds.put(R.id.remember_chkbx, 3);
        sViewsWithIds.put(R.id.login_btn, 4);
        sViewsWithIds.put(R.id.google_signin_btn, 5);
        sViewsWithIds.put(R.id.button_container, 6);
        sViewsWithIds.put(R.id.google_login_btn, 7);
        sViewsWithIds.put(R.id.fb_login_btn, 8);
        sViewsWithIds.put(R.id.fbLogin_btn, 9);
        sViewsWithIds.put(R.id.google_logo_btn, 10);
        sViewsWithIds.put(R.id.fb_logo_btn, 11);
        sViewsWithIds.put(R.id.signup_btn, 12);
    }

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 after root means no observable fields are tracked, which is why onFieldChange has
        // nothing to handle. Each cast must match the widget type in the layout, or construction
        // fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Button) bindings[8]
            , (com.facebook.login.widget.LoginButton) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.EditText) bindings[2]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.Button) bindings[12]
            , (android.widget.EditText) bindings[1]
            );
        this.loginLayout.setTag(null);
        // setRootTag stores this binding on the root view so it can be looked up from that view
        // later.
        setRootTag(root);
        // The field initializer has already set every bit of mDirtyFlags before this body runs.
        // invalidateAll narrows it to 1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and the call returns true for any
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the same lock that invalidateAll uses makes hasPendingBindings report
        // false once this pass has run.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
