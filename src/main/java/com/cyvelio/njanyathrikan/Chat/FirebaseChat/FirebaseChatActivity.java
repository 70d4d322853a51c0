/*
 * Shows a two-person chat stored in Firebase Realtime Database, plus a banner ad. onCreate takes
 * the two user ids from the intent and closes unless a Firebase user is signed in. It then reads
 * the database root once to find which ordering of the joined ids names the conversation node, and
 * passes that key to StartChat. StartChat binds every child of that node to the RecyclerView
 * through a FirebaseUI adapter, choosing one of two row layouts by comparing each author id with
 * the one in AppPref. It also makes the send button push new messages under the same node.
 */
package com.cyvelio.njanyathrikan.Chat.FirebaseChat;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Date;

public class FirebaseChatActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener {
    
    
    Toolbar toolbar;
    ImageButton send_btn;
    EditText msg_edttxt;
    LinearLayout no_itm_container;
    ImageView error_img;
    TextView error_txt;
    ProgressBar loading_progress;
    AppPref appPref;
    String DpUrl;
    RecyclerView chat_recycler;

    AdView adView;
    
    /**
     * Static, so all instances share these, and they keep the last values set by any instance. The
     * conversation key joins them in one order or the other, e.g. "a1" and "f9" give "a1f9" or
     * "f9a1".
     */
    public static String author_id = "";
    public static String follower_id = "";
    private static final String TAG = "MainActivity";
    private LinearLayoutManager mLinearLayoutManager;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * Stays null until the root snapshot arrives and StartChat runs, which is why the lifecycle
     * methods check it for null.
     */
    private FirebaseRecyclerAdapter<MessagesDataProvider, MessageViewHolder> mFirebaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.round_arrow_back_24);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        no_itm_container = findViewById(R.id.no_itm_container);
        error_img = findViewById(R.id.error_img);
        error_txt = findViewById(R.id.error_txt);
        adView = findViewById(R.id.adView);
        loading_progress = findViewById(R.id.loading_progress);
        msg_edttxt = findViewById(R.id.msg_edttxt);
        send_btn = findViewById(R.id.send_btn);
        // Stays disabled until the text watcher sees non-whitespace text.
        send_btn.setEnabled(false);
        chat_recycler = findViewById(R.id.chat_recycler);

        // Only an intent carrying "name" sets the title and ids. Otherwise the static ids keep
        // their previous values, or the empty strings they start with.
        if(getIntent().hasExtra("name")){
            getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
            author_id = getIntent().getStringExtra("author_id");
            follower_id = getIntent().getStringExtra("follower_id");
            DpUrl = getIntent().getStringExtra("dp");
        }

        // The empty-state panel stays hidden until the node lookup decides whether the
        // conversation exists.
        no_itm_container.setVisibility(View.GONE);

        appPref = new AppPref(this);
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // Returning here skips the layout manager, the node lookup and the ad, so nothing is
        // loaded.
        if (mFirebaseUser == null) {
            // Not signed in, close the chat
            finish();
            return;
        }

        mLinearLayoutManager = new LinearLayoutManager(this);
        // Rows fill from the bottom, so a short conversation sits next to the input field.
        mLinearLayoutManager.setStackFromEnd(true);
        chat_recycler.setLayoutManager(mLinearLayoutManager);

        // Use whichever chat node already exists for this pair of users
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
               // The author+follower key is tried before the reversed one. If neither exists, the
               // chat still starts on author+follower with the empty panel shown, and the first
               // send creates that node.
               if( dataSnapshot.hasChild(author_id+follower_id)){
                   loading_progress.setVisibility(View.GONE);
                   StartChat(author_id+follower_id);
               }else if( dataSnapshot.hasChild(follower_id+author_id)){
                   loading_progress.setVisibility(View.GONE);
                   StartChat(follower_id+author_id);
               }else{
                   loading_progress.setVisibility(View.GONE);
                   no_itm_container.setVisibility(View.VISIBLE);
                   StartChat(author_id+follower_id);
               }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // StartChat is not called on this path, so the adapter stays null and the send
                // button never gets a click listener.
                loading_progress.setVisibility(View.GONE);
                error_img.setImageResource(R.drawable.somethingwrong);
                error_txt.setText("Aaah ! \nSomething went wrong");
                no_itm_container.setVisibility(View.VISIBLE);
            }
        });

        // This is the same view already found above, so the watcher is attached to the input field
        // set up earlier.
        msg_edttxt = findViewById(R.id.msg_edttxt);
        msg_edttxt.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Trimming keeps the button disabled for whitespace-only input such as "   ".
                if (charSequence.toString().trim().length() > 0) {
                    send_btn.setEnabled(true);
                } else {
                    send_btn.setEnabled(false);
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the root lookup completes there is no adapter, so resuming does nothing then.
        if (mFirebaseAdapter != null) {
            mFirebaseAdapter.startListening();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter stops listening only here, when the activity is destroyed.
        if (mFirebaseAdapter != null) {
            mFirebaseAdapter.stopListening();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }


    /**
     * MESSAGES_CHILD is the top-level node key picked in onCreate. The adapter, scroll observer
     * and send handler all use it, and listening starts at the end of the method.
     */
    public void StartChat(String MESSAGES_CHILD) {
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // Copies each snapshot's key, the push id, into the message's id. A snapshot whose value
        // maps to null is returned as null without an id.
        SnapshotParser<MessagesDataProvider> parser = snapshot -> {
            MessagesDataProvider messageData = snapshot.getValue(MessagesDataProvider.class);
            if (messageData != null) {
                messageData.setId(snapshot.getKey());
            }
            return messageData;
        };

        // The query is the whole node with no explicit ordering, so the Realtime Database returns
        // children ordered by key. Keys made by push() sort in creation order.
        DatabaseReference messagesRef = mFirebaseDatabaseReference.child(MESSAGES_CHILD);

        FirebaseRecyclerOptions<MessagesDataProvider> options =
                new FirebaseRecyclerOptions.Builder<MessagesDataProvider>()
                        .setQuery(messagesRef, parser)
                        .build();

        mFirebaseAdapter = new FirebaseRecyclerAdapter<MessagesDataProvider, MessageViewHolder>(options) {
            @Override
            public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                return new MessageViewHolder(inflater.inflate(R.layout.chat_list_item, viewGroup, false));
            }

            @Override
            protected void onBindViewHolder(final MessageViewHolder viewHolder, int position, MessagesDataProvider messagesDataProvider) {
                // A message with a null author id is skipped entirely, so the row shows whatever
                // its layout or an earlier bind left in it.
                if (messagesDataProvider.getAuthorId() != null) {

                    // Hides the shimmer placeholder once real data is bound. msg_txt is set before
                    // the branch and set again in the else branch.
                    viewHolder.msg_txt.setText(messagesDataProvider.getMessage());
                    viewHolder.msg_loading_container.setVisibility(View.GONE);
                    // A match with the AppPref id shows the second container and hides the first.
                    // Any other author gets the reverse, so only one set of views is visible per
                    // row.
                    if (messagesDataProvider.getAuthorId().equals(appPref.GetUId())) {
                        viewHolder.msg_itm_container.setVisibility(View.GONE);
                        viewHolder.msg_itm_container2.setVisibility(View.VISIBLE);
                        // The three apply calls merge into one set of options: the same drawable
                        // serves as placeholder and error image, and the result is circle-cropped.
                        Glide.with(FirebaseChatActivity.this)
                                .load(messagesDataProvider.getDp())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.place_holder_profile))
                                .apply(new RequestOptions()
                                        .error(R.drawable.place_holder_profile))
                                .apply(new RequestOptions()
                                        .circleCrop())
                                .into(viewHolder.msg_author_img2);
                        viewHolder.msg_txt2.setText(messagesDataProvider.getMessage());
                        viewHolder.msg_time2.setText(messagesDataProvider.getDate());
                    } else {
                        viewHolder.msg_itm_container.setVisibility(View.VISIBLE);
                        viewHolder.msg_itm_container2.setVisibility(View.GONE);
                        // Same Glide setup as the other branch, loading into the first container's
                        // image view.
                        Glide.with(FirebaseChatActivity.this)
                                .load(messagesDataProvider.getDp())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.place_holder_profile))
                                .apply(new RequestOptions()
                                        .error(R.drawable.place_holder_profile))
                                .apply(new RequestOptions()
                                        .circleCrop())
                                .into(viewHolder.msg_author_img);
                        viewHolder.msg_txt.setText(messagesDataProvider.getMessage());
                        viewHolder.msg_time.setText(messagesDataProvider.getDate());
                    }
                }

            }
        };


        // Example: the list grows to 10 items with an insert at position 9. If the last fully
        // visible row was 8, the list scrolls to 9. If it was 3, because the reader scrolled up,
        // it stays put. A value of -1 means no row is fully visible, as on first load.
        mFirebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int friendlyMessageCount = mFirebaseAdapter.getItemCount();
                int lastVisiblePosition =
                        mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the
                // user is at the bottom of the list, scroll to the bottom
                // of the list to show the newly added message.
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (friendlyMessageCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    chat_recycler.scrollToPosition(positionStart);
                }
            }
        });

        chat_recycler.setAdapter(mFirebaseAdapter);

        // Each call to StartChat replaces this listener, capturing that call's node key.
        send_btn.setOnClickListener((View view) -> {
            // Send messages on click.
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            // The message takes author_id from the intent, the raw untrimmed text, Date.toString()
            // of the current time, and the AppPref profile image URL.
            MessagesDataProvider Message = new
                    MessagesDataProvider(author_id,msg_edttxt.getText().toString(),date.toString(),appPref.Getdp_url());
            // push() makes a new unique, time-ordered key, so each send adds a child instead of
            // overwriting one. The adapter then receives it as an insertion.
            mFirebaseDatabaseReference.child(MESSAGES_CHILD)
                    .push().setValue(Message);
            // Clearing the field fires the text watcher, which disables the send button again.
            msg_edttxt.setText("");
            logMessageSent();
            // Hides the empty panel shown when the conversation node did not exist yet.
            no_itm_container.setVisibility(View.GONE);
        });

        // Starts the adapter's database listener as soon as the node key is known.
        mFirebaseAdapter.startListening();

    }

    private void logMessageSent() {
    }

    /**
     * Holds two parallel sets of views: an unsuffixed set in msg_itm_container and a "2" set in
     * msg_itm_container2. onBindViewHolder shows one and hides the other.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView msg_author_img, msg_author_img2;
        TextView msg_txt, msg_txt2, msg_time, msg_time2;
        LinearLayout msg_itm_container, msg_itm_container2;
        /**
         * A shimmer placeholder shown in the row until onBindViewHolder hides it.
         */
        ShimmerFrameLayout msg_loading_container;

        public MessageViewHolder(View v) {
            super(v);
            msg_author_img = itemView.findViewById(R.id.msg_author_img);
            msg_time = itemView.findViewById(R.id.msg_time);
            msg_txt = itemView.findViewById(R.id.msg_txt);
            msg_itm_container = itemView.findViewById(R.id.msg_itm_container);

            msg_author_img2 = itemView.findViewById(R.id.msg_author_img2);
            msg_time2 = itemView.findViewById(R.id.msg_time2);
            msg_txt2 = itemView.findViewById(R.id.msg_txt2);
            msg_itm_container2 = itemView.findViewById(R.id.msg_itm_container2);

            msg_loading_container = itemView.findViewById(R.id.msg_loading_container);
        }

    }
}
