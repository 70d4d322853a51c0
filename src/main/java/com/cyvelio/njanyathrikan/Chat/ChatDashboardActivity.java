/*
 * Sets up a screen with a toolbar and a tab strip bound to a view pager whose only page is the
 * contacts fragment. On Android 5.0 (API 21) and above, it first colours the status and navigation
 * bars and paints the window background with a gradient drawable. It then inflates the layout and
 * wires the toolbar's back arrow to the back action. Finally it builds matching lists of page
 * fragments and tab titles and hands both to the pager adapter.
 */
package com.cyvelio.njanyathrikan.Chat;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvelio.njanyathrikan.Adapters.MyPagerAapter;
import com.cyvelio.njanyathrikan.Chat.Contacts.ContactsFragment;
import com.cyvelio.njanyathrikan.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatDashboardActivity extends AppCompatActivity {

    TabLayout chat_tab;
    Toolbar toolbar;
    ViewPager chat_viewpager;
    MyPagerAapter pagerAdapter;
    List<Fragment> chat_frag_list;
    List<String> chat_frag_name_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
            // This flag must be set for the status and navigation bar colours set below to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.setNavigationBarColor(getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);

        }

        setContentView(R.layout.activity_chat_dashboard);
        chat_tab = findViewById(R.id.chat_tab);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.round_arrow_back_24);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        chat_viewpager = findViewById(R.id.chat_viewpager);
        chat_frag_list = new ArrayList<>();
        chat_frag_name_list = new ArrayList<>();

        if (chat_frag_list.size() > 0) {
            chat_frag_list.clear();
        }

        if (chat_frag_name_list.size() > 0) {
            chat_frag_name_list.clear();
        }


        // Titles and fragments are paired by index, so the title at position 0 labels the fragment
        // at position 0. Any new tab must add its title and fragment at the same position.
        chat_frag_name_list.add("Contacts");

        chat_frag_list.add(new ContactsFragment());
        pagerAdapter = new MyPagerAapter(getSupportFragmentManager(), chat_frag_list, chat_frag_name_list);
        chat_viewpager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page and takes each tab's text from the
        // adapter's page titles.
        chat_tab.setupWithViewPager(chat_viewpager);
    }

}
