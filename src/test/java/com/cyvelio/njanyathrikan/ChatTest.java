/*
 * Exercises chat end to end: the contacts list built from follow relations, and the conversation
 * screen that reads and writes messages in the Firebase Realtime Database. Tests sign users up,
 * create follows through the API and seed messages by pushing children under a node keyed by two
 * concatenated user ids. They then drive the activities and poll with waitFor. The messages helper
 * reads a node back once to check what was stored, and chatWith builds the launch intent. The
 * denyReads flag lives on the shared database instance, so the test that sets it restores it in a
 * finally block.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.TestSupport.signUp;
import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Chat.ChatDashboardActivity;
import com.cyvelio.njanyathrikan.Chat.FirebaseChat.FirebaseChatActivity;
import com.cyvelio.njanyathrikan.Chat.FirebaseChat.MessagesDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Chat: contacts from the server replacement and conversations in the Realtime Database stand-in. */
@RunWith(TestSupport.Runner.class)
public class ChatTest {

    @Test
    public void followersAreContactsAndATapOpensTheChat() throws Exception {
        String ravi = signUp("Ravi Kumar", "Kochi");
        // The dp URL is read right after this sign-up, while AppPref holds this user's values, so
        // it can later be compared with the contact's dp extra.
        String raviDp = new AppPref(RuntimeEnvironment.getApplication()).Getdp_url();
        String anu = signUp("Anu Joseph", "Munnar");
        // The first user follows the second, which makes the first user a contact of the second.
        // The status message is checked so a failed follow stops the test here.
        assertEquals("user followed", ApiUtils.getAPIService().followAuthor(anu, ravi, "key").execute().body().getStatusMessage());

        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        ((BottomNavigationView) dashBoard.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        // Selecting the profile tab builds the view holding chat_btn asynchronously, so wait until
        // it exists.
        waitFor(() -> dashBoard.findViewById(R.id.chat_btn) != null);
        dashBoard.findViewById(R.id.chat_btn).performClick();
        Intent chat = shadowOf(dashBoard).getNextStartedActivity();
        assertEquals(ChatDashboardActivity.class.getName(), chat.getComponent().getClassName());

        // The contacts screen is launched with the exact intent the dashboard started.
        ChatDashboardActivity contacts = Robolectric.buildActivity(ChatDashboardActivity.class, chat).setup().get();
        RecyclerView list = contacts.findViewById(R.id.following_recycler);
        // The wait requires both one row and a visible container, because a row can be laid out
        // before its data is shown.
        waitFor(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.profile_itm_container).getVisibility() == View.VISIBLE);
        assertEquals("Ravi Kumar", ((TextView) list.getChildAt(0).findViewById(R.id.list_author_name)).getText().toString());
        assertEquals("Kochi", ((TextView) list.getChildAt(0).findViewById(R.id.list_author_place)).getText().toString());
        assertEquals(View.GONE, contacts.findViewById(R.id.no_itm_container).getVisibility());

        // Tapping the name opens the chat with the contact as follower_id, the signed-in user as
        // author_id and the contact's dp.
        list.getChildAt(0).findViewById(R.id.list_author_name).performClick();
        Intent open = shadowOf(contacts).getNextStartedActivity();
        assertEquals(FirebaseChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ravi, open.getStringExtra("follower_id"));
        assertEquals("Ravi Kumar", open.getStringExtra("name"));
        assertEquals(anu, open.getStringExtra("author_id"));
        assertEquals(raviDp, open.getStringExtra("dp"));
    }

    @Test
    public void noFollowersShowTheEmptyPanel() throws Exception {
        // Only one user signs up here, so there are no followers to list.
        signUp("Lonely Traveller", "Idukki");
        ChatDashboardActivity contacts = Robolectric.buildActivity(ChatDashboardActivity.class).setup().get();
        waitFor(() -> contacts.findViewById(R.id.no_itm_container).getVisibility() == View.VISIBLE);
        assertEquals("You don't have any followers yet :(", ((TextView) contacts.findViewById(R.id.error_txt)).getText().toString());
        // The progress indicator must be hidden once the empty panel shows.
        assertEquals(View.GONE, contacts.findViewById(R.id.following_progress).getVisibility());
    }

    @Test
    public void conversationFindsTheNodeAndShowsMessagesLive() throws Exception {
        String meera = signUp("Meera Nair", "Thrissur");
        String anu = signUp("Anu Varghese", "Kottayam");
        // Meera wrote first, so the chat lives under her id followed by Anu's.
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child(meera + anu);
        // The message is pushed before the screen opens, so the screen must find this existing
        // node.
        node.push().setValue(new MessagesDataProvider(meera, "Are you in Munnar?", "Mon Jan 06 10:00:00 IST 2025", "https://img.example/meera.jpg"));

        // The controller is kept so the lifecycle can be driven to destroy later.
        ActivityController<FirebaseChatActivity> screen = Robolectric.buildActivity(FirebaseChatActivity.class, chatWith(meera, anu)).setup();
        FirebaseChatActivity chat = screen.get();
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        waitFor(() -> list.getChildCount() == 1);
        View first = list.getChildAt(0);
        // A message by the other user uses the first item layout, with its text, time and avatar
        // filled in, and the second layout hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.msg_itm_container).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.msg_itm_container2).getVisibility());
        assertEquals("Are you in Munnar?", ((TextView) first.findViewById(R.id.msg_txt)).getText().toString());
        assertEquals("Mon Jan 06 10:00:00 IST 2025", ((TextView) first.findViewById(R.id.msg_time)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.msg_author_img)).getDrawable());
        assertEquals(View.GONE, chat.findViewById(R.id.no_itm_container).getVisibility());

        ((EditText) chat.findViewById(R.id.msg_edttxt)).setText("Yes, at the tea gardens");
        assertTrue(chat.findViewById(R.id.send_btn).isEnabled());
        chat.findViewById(R.id.send_btn).performClick();
        // The own message appears in the second layout with a time set, and the input is cleared
        // after sending.
        waitFor(() -> list.getChildCount() == 2);
        View mine = list.getChildAt(1);
        assertEquals(View.GONE, mine.findViewById(R.id.msg_itm_container).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.msg_itm_container2).getVisibility());
        assertEquals("Yes, at the tea gardens", ((TextView) mine.findViewById(R.id.msg_txt2)).getText().toString());
        assertFalse(((TextView) mine.findViewById(R.id.msg_time2)).getText().toString().isEmpty());
        assertEquals("", ((EditText) chat.findViewById(R.id.msg_edttxt)).getText().toString());
        List<MessagesDataProvider> stored = messages(meera + anu);
        // The new message is appended to the existing node as its second child, authored by the
        // signed-in user with the dp from AppPref.
        assertEquals(anu, stored.get(1).getAuthorId());
        assertEquals(new AppPref(RuntimeEnvironment.getApplication()).Getdp_url(), stored.get(1).getDp());

        // Meera answers from her phone while the chat stays open.
        node.push().setValue(new MessagesDataProvider(meera, "See you there", "Mon Jan 06 10:05:00 IST 2025", "https://img.example/meera.jpg"));
        // The screen's listener delivers pushes made elsewhere while it stays open.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("See you there", ((TextView) list.getChildAt(2).findViewById(R.id.msg_txt)).getText().toString());
        // No node with the ids in the other order was created, because the chat reused the one it
        // found.
        assertNull(messages(anu + meera));

        // Closed, the chat no longer follows the conversation.
        screen.pause().stop().destroy();
        node.push().setValue(new MessagesDataProvider(meera, "Still there?", "Mon Jan 06 10:09:00 IST 2025", "https://img.example/meera.jpg"));
        // Idling the main looper runs any pending callbacks, so a listener still attached would
        // have delivered the late message by now.
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy the adapter holds no items at all, so the late message was not added.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aNewChatIsMadeAndABlankMessageCannotBeSent() throws Exception {
        String ravi = signUp("Ravi Menon", "Kannur");
        String anu = signUp("Anu Thomas", "Wayanad");
        FirebaseChatActivity chat = Robolectric.buildActivity(FirebaseChatActivity.class, chatWith(ravi, anu)).setup().get();
        // No node exists in either id order, so the empty panel shows.
        waitFor(() -> chat.findViewById(R.id.no_itm_container).getVisibility() == View.VISIBLE);
        EditText text = chat.findViewById(R.id.msg_edttxt);
        View send = chat.findViewById(R.id.send_btn);
        // A finger's tap (performClick would call the listener even on a disabled button).
        long now = SystemClock.uptimeMillis();
        // A touch down and up at (1,1) goes through the disabled button's normal handling, and the
        // idle lets any resulting click run; nothing must be written.
        send.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(messages(anu + ravi));
        text.setText("Hello");
        assertTrue(send.isEnabled());
        text.setText("   ");
        // Whitespace-only text counts as blank and disables the button again.
        assertFalse(send.isEnabled());

        text.setText("Hello Ravi");
        send.performClick();
        waitFor(() -> ((RecyclerView) chat.findViewById(R.id.chat_recycler)).getChildCount() == 1);
        // The first message creates the node under the signed-in user's id followed by the
        // contact's id.
        assertEquals("Hello Ravi", messages(anu + ravi).get(0).getMessage());
        assertEquals(View.GONE, chat.findViewById(R.id.no_itm_container).getVisibility());
        // Sending clears the input, which leaves the button disabled.
        assertFalse(send.isEnabled());
    }

    @Test
    public void aRefusedReadShowsTheError() throws Exception {
        String ravi = signUp("Ravi Das", "Thalassery");
        String anu = signUp("Anu Paul", "Kasaragod");
        // With reads refused, the screen must take its error path; the finally block re-enables
        // reads for later tests.
        FirebaseDatabase.getInstance().denyReads(true);
        try {
            FirebaseChatActivity chat = Robolectric.buildActivity(FirebaseChatActivity.class, chatWith(ravi, anu)).setup().get();
            waitFor(() -> chat.findViewById(R.id.no_itm_container).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, chat.findViewById(R.id.loading_progress).getVisibility());
            assertEquals("Aaah ! \nSomething went wrong", TestSupport.text(chat, R.id.error_txt));
        } finally {
            FirebaseDatabase.getInstance().denyReads(false);
        }
    }

    @Test
    public void chatClosesWithoutASignedInUser() throws Exception {
        String ravi = signUp("Ravi Pillai", "Kollam");
        String anu = signUp("Anu Mathew", "Palakkad");
        // Signing out before launch makes the screen finish itself during setup.
        FirebaseAuth.getInstance().signOut();
        FirebaseChatActivity chat = Robolectric.buildActivity(FirebaseChatActivity.class, chatWith(ravi, anu)).setup().get();
        assertTrue(chat.isFinishing());
    }

    /** The intent ContactsFragment starts the chat with, for the signed-up user and a contact. */
    private static Intent chatWith(String contact, String me) {
        return new Intent(RuntimeEnvironment.getApplication(), FirebaseChatActivity.class)
                .putExtra("follower_id", contact).putExtra("name", "Contact").putExtra("author_id", me)
                .putExtra("dp", "https://img.example/contact.jpg");
    }

    /** The messages stored under a chat node, oldest first, or null when the node does not exist. */
    private static List<MessagesDataProvider> messages(String node) throws Exception {
        // A list holder lets the anonymous listener hand its value back and stays empty until the
        // callback runs.
        List<List<MessagesDataProvider>> result = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child(node).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // list stays null when the node has no children, so a missing node yields null
                // instead of an empty list.
                List<MessagesDataProvider> list = null;
                for (DataSnapshot child : snapshot.getChildren()) {
                    if (list == null) list = new ArrayList<>();
                    list.add(child.getValue(MessagesDataProvider.class));
                }
                // The entry is added even when it is null, so the waitFor below can end.
                result.add(list);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }
}
