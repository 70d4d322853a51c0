/*
 * Walks sign-up and profile editing under Robolectric. SignUp_Name checks the name and offers a
 * picture, kept in its static bitmap, then starts User_Registration_Data, which checks the phone
 * and gender before saving. Results are read from AppPref and from the user_data table in
 * AppDatabase. The @Before step signs out of FirebaseAuth, clears the static bitmap and sends a
 * fresh messaging token, so each test starts from the same state.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cyvelio.njanyathrikan.Activities.SignUp.SignUp_Name;
import com.cyvelio.njanyathrikan.Activities.SignUp.User_Registration_Data;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Db.AppDatabase;
import com.cyvelio.njanyathrikan.Db.user_data;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.notification.MyFirebaseMessagingService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/** Sign-up and profile edit: SignUp_Name, then User_Registration_Data against the server replacement. */
@RunWith(TestSupport.Runner.class)
public class SignUpTest {

    /**
     * Created fresh for each test in startAsAPhoneDoes.
     */
    private AppPref appPref;

    @Before
    public void startAsAPhoneDoes() {
        // Signing out first lets each test sign in as its own user.
        FirebaseAuth.getInstance().signOut();
        SignUp_Name.bitmap = null; // a static of the app's process; each test starts a new one
        // A random token per test feeds the messaging service's onNewToken, as a new install
        // would.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-" + UUID.randomUUID());
        appPref = new AppPref(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newUserPicksAPictureAndRegisters() throws Exception {
        // With the local user row deleted, the user has an account but no stored profile, so
        // exactly one row is expected once registration ends.
        String uid = TestSupport.signIn("Devika Menon");
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).userDataDao().deleteUserData();
        // Granting both permissions up front lets "Add" open the picker without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        SignUp_Name signUp = Robolectric.buildActivity(SignUp_Name.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUp_Name.class).putExtra("type", "register")).setup().get();
        EditText name = signUp.findViewById(R.id.name_txt);
        // The name field starts filled from the signed-in account.
        assertEquals("Devika Menon", name.getText().toString());

        // "Dev" is refused here and "Devika M" is accepted below.
        name.setText("Dev");
        signUp.findViewById(R.id.name_btn).performClick();
        assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());

        // With no picture yet the app offers to add one; "Add" opens the image picker
        name.setText("Devika M");
        signUp.findViewById(R.id.name_btn).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Add", ((Button) offer.findViewById(R.id.ok_btn)).getText().toString());
        offer.findViewById(R.id.ok_btn).performClick();
        // A file that is not a picture leaves bitmap null, so the next tap offers the picture
        // again.
        NewPostTest.pickNoPicture(signUp); // a file that is no picture is refused, and the offer stays
        assertEquals("Could not load the picture", ShadowToast.getTextOfLatestToast());
        assertNull(SignUp_Name.bitmap);
        signUp.findViewById(R.id.name_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Intent pick = shadowOf(signUp).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The 1280×960 picture delivered as the picker's result is scaled to fit within 640×480.
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedImage(signUp)));
        assertNotNull(SignUp_Name.bitmap);
        assertTrue(SignUp_Name.bitmap.getWidth() <= 640 && SignUp_Name.bitmap.getHeight() <= 480);

        // With a picture set, the button goes straight to the form and keeps the "register" type.
        signUp.findViewById(R.id.name_btn).performClick();
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(User_Registration_Data.class.getName(), next.getComponent().getClassName());
        assertEquals("register", next.getStringExtra("type"));

        User_Registration_Data form = Robolectric.buildActivity(User_Registration_Data.class, next).setup().get();
        // The email field is filled from the Firebase user.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getEmail(),
                ((EditText) form.findViewById(R.id.email_txt)).getText().toString());
        // The form checks the phone first, then the gender; the place is filled together with the
        // phone.
        form.findViewById(R.id.create_btn).performClick();
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ph_num_txt)).setText("9447012345");
        ((EditText) form.findViewById(R.id.place_txt)).setText("Kozhikode");
        form.findViewById(R.id.create_btn).performClick();
        assertEquals("Please enter your gender", ShadowToast.getTextOfLatestToast());

        ((RadioButton) form.findViewById(R.id.rdo_female)).setChecked(true);
        form.findViewById(R.id.create_btn).performClick();
        // Registration finishes asynchronously; LoginRemember becoming "1" marks that it has
        // completed.
        waitFor(() -> "1".equals(appPref.GetLoginRemember()));

        assertEquals(DashBoard.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, appPref.GetUId());
        waitFor(() -> AppDatabase.getInstance(form).userDataDao().getDataCount() == 1);
        user_data saved = AppDatabase.getInstance(form).userDataDao().GetUserData().get(0);
        assertEquals("Devika M", saved.getPerson_name());
        assertEquals("Kozhikode", saved.getPlace());
        assertEquals("Female", saved.getGender());
        assertEquals("9447012345", saved.getPhone());
        // The stored picture URL points at the uploads path of the test server.
        assertTrue(saved.getDp(), saved.getDp().startsWith("https://travelogue.example/uploads/"));
    }

    @Test
    public void profileEditButtonUpdatesTheProfile() throws Exception {
        // The form's checks below expect the phone, gender and place stored by this sign-up.
        TestSupport.signUp("Rahul Varma", "Thrissur");
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        ((BottomNavigationView) dash.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        // Idling the main looper attaches the profile fragment, so prof_edit_btn can be found from
        // the activity.
        shadowOf(Looper.getMainLooper()).idle();
        dash.findViewById(R.id.prof_edit_btn).performClick();
        Intent edit = shadowOf(dash).getNextStartedActivity();
        assertEquals("update", edit.getStringExtra("type"));

        SignUp_Name signUp = Robolectric.buildActivity(SignUp_Name.class, edit).setup().get();
        EditText name = signUp.findViewById(R.id.name_txt);
        assertEquals("Rahul Varma", name.getText().toString());
        name.setText("Rahul V");
        signUp.findViewById(R.id.name_btn).performClick();
        Intent next = shadowOf(signUp).getNextStartedActivity();

        User_Registration_Data form = Robolectric.buildActivity(User_Registration_Data.class, next).setup().get();
        // In update mode the form relabels its button and fills in the stored data.
        assertEquals("Update Account", ((Button) form.findViewById(R.id.create_btn)).getText().toString());
        assertEquals("9876543210", ((EditText) form.findViewById(R.id.ph_num_txt)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.rdo_male)).isChecked());
        EditText place = form.findViewById(R.id.place_txt);
        assertEquals("Thrissur", place.getText().toString());
        place.setText("Palakkad");
        form.findViewById(R.id.create_btn).performClick();
        // The wait ends once the stored row shows the new place; the count of 1 then shows the
        // edit updated the row rather than adding one, carrying the name changed on the first
        // screen.
        waitFor(() -> AppDatabase.getInstance(form).userDataDao().GetUserData().stream()
                .anyMatch(row -> row.getPlace().equals("Palakkad")));

        assertEquals(1, AppDatabase.getInstance(form).userDataDao().getDataCount());
        assertEquals("Rahul V", AppDatabase.getInstance(form).userDataDao().GetUserData().get(0).getPerson_name());
        assertEquals(DashBoard.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** The image picker's answer, the host's part: a small PNG in the device's files. */
    private static Uri pickedImage(Activity activity) throws Exception {
        // 1280×960 is larger than 640×480 on both sides, so the scaling check in the test has
        // something to catch; the PNG goes into the app's files directory and is returned as a
        // file URI.
        Bitmap picture = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(activity.getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
