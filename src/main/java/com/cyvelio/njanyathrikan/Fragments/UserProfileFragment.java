/*
 * Shows the signed-in user's profile screen. onCreateView only makes the status bar transparent
 * and inflates the layout; onViewCreated does all view lookups and wiring. The counts come from
 * static fields on DashBoard, and the picture, name and place come from the first row held by
 * UserDataViewModel. dp_url is set in onViewCreated before any click handler reads it. Buttons
 * open notifications, chat, the following and followers bottom sheets, and SignUp_Name in "update"
 * mode. A two-tab ViewPager below the header hosts the posts and drafts pages as child fragments.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.cyvelio.njanyathrikan.Activities.NotificationsActivity;
import com.cyvelio.njanyathrikan.Activities.SignUp.SignUp_Name;
import com.cyvelio.njanyathrikan.Adapters.MyPagerAapter;
import com.cyvelio.njanyathrikan.Chat.ChatDashboardActivity;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Models.UserDataViewModel;
import com.cyvelio.njanyathrikan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class UserProfileFragment extends Fragment {

    CardView dp_container_card;
    ImageButton notifcn_btn,chat_btn;
    AppPref appPref;
    List<Fragment> my_post_fragment_list;
    ViewPager my_posts_viewpager;
    TabLayout my_posts_tab;
    MyPagerAapter pagerAdapter;
    String user_id;
    FollowingFragment followingFragment;
    UserDataViewModel userDataViewModel;
    String dp_url;
    NestedScrollView nested_scroll;
    ImageButton prof_edit_btn;
    ImageView dp_img;
    TextView usr_name_txt,place_txt,drafts_count_txt,post_count,approved_txt;
    private FirebaseAuth mAuth;
    CoordinatorLayout user_profile_fragment_container;

    Toolbar profile_toolbar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getActivity().getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_user_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dp_img=view.findViewById(R.id.dp_img);
        usr_name_txt=view.findViewById(R.id.usr_name_txt);
        place_txt=view.findViewById(R.id.place_txt);
        user_profile_fragment_container=view.findViewById(R.id.user_profile_fragment_container);
        dp_container_card=view.findViewById(R.id.dp_container_card);
        nested_scroll=view.findViewById(R.id.nested_scroll);
        prof_edit_btn=view.findViewById(R.id.prof_edit_btn);
        notifcn_btn=view.findViewById(R.id.notifcn_btn);
        chat_btn=view.findViewById(R.id.chat_btn);
        post_count=view.findViewById(R.id.post_count);
        approved_txt=view.findViewById(R.id.approved_txt);
        drafts_count_txt=view.findViewById(R.id.drafts_count_txt);

        appPref=new AppPref(getActivity());
        setHasOptionsMenu(true);

        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();

        my_posts_viewpager=view.findViewById(R.id.my_posts_viewpager);
        my_posts_tab=view.findViewById(R.id.my_posts_tab);

        // Scoped to this fragment's ViewModelStore, so the same instance is returned across
        // configuration changes of this fragment.
        userDataViewModel= new ViewModelProvider(this).get(UserDataViewModel.class);




        // The three counters show whatever DashBoard last stored in its static fields.
        // drafts_count_txt displays the following count and approved_txt the followers count, and
        // each opens the matching bottom sheet below.
        post_count.setText(DashBoard.post_count);
        drafts_count_txt.setText(DashBoard.following_count);
        approved_txt.setText(DashBoard.followers_count);
        followingFragment=new FollowingFragment();


        drafts_count_txt.setOnClickListener(view1 -> {
            new FollowingBottomSheetFragment().show(getFragmentManager(),"followingFrag");
        });

        approved_txt.setOnClickListener(view1 -> {
            new FollowersBottomSheetFragment().show(getFragmentManager(),"followersFrag");
        });



        // Only the first row of user data is used. With no rows, dp_url stays null and the
        // picture, name and place keep their layout defaults. Any exception inside the block is
        // printed and swallowed, which can leave the header partly filled.
        if(userDataViewModel.getCount()>0){
            try {

                dp_url=userDataViewModel.GetUserData().get(0).getDp();

                // The same picture URL is also stored in AppPref.
                appPref.SetDp(userDataViewModel.GetUserData().get(0).getDp());

                // thumbnail(0.1f) first shows a copy at a tenth of full size while the full bitmap
                // loads. Both listener callbacks return false, so Glide goes on to hand the result
                // or failure to the target as usual.
                Glide.with(this)
                        .asBitmap()
                        .load(dp_url)
                        .thumbnail(0.1f)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>() {
                            @Override

                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The bitmap is set by hand because the target is a SimpleTarget
                                // rather than the ImageView, so a failed load sets nothing.
                                dp_img.setImageBitmap(resource);

                            }
                        });


                usr_name_txt.setText(userDataViewModel.GetUserData().get(0).getPerson_name());
                place_txt.setText("   "+userDataViewModel.GetUserData().get(0).getPlace());
            }
            catch (Exception e){
                e.printStackTrace();
            }


        }



        // Sends the current picture URL, the name as shown on screen and type "update" to
        // SignUp_Name. If the header was never filled, dp_url is null and the name is the layout's
        // default text.
        prof_edit_btn.setOnClickListener(view1 -> {

            Intent intent=new Intent(getActivity(), SignUp_Name.class);
            intent.putExtra("dp_url",dp_url);
            intent.putExtra("name",usr_name_txt.getText().toString());
            intent.putExtra("type","update");
            // From API 21 the launch uses a scene transition with dp_container_card as the shared
            // element, matched by its transition name; the animation only connects if the started
            // activity has a view with that same name. Older versions start the activity plainly.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getActivity(),
                                dp_container_card,
                                ViewCompat.getTransitionName(dp_container_card));
                startActivity(intent, options.toBundle());
            }
            else
            {
                startActivity(intent);
            }

        });


        notifcn_btn.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), NotificationsActivity.class));
        });

        chat_btn.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), ChatDashboardActivity.class));
        });


        // Titles and fragments are built in matching order, posts first and drafts second.
        my_post_fragment_list=new ArrayList<>();


        List<String> post_title_list=new ArrayList<>();

        if(post_title_list.size()>0){
            post_title_list.clear();
        }
        post_title_list.add("My Posts");
        post_title_list.add("My Drafts");



        if(my_post_fragment_list.size()>0){
            my_post_fragment_list.clear();
        }
        my_post_fragment_list.add(new MyPostFragment());
        my_post_fragment_list.add(new MyDratfsFragment());




        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pagerAdapter=new MyPagerAapter(getChildFragmentManager(),my_post_fragment_list,post_title_list);

        my_posts_viewpager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page and takes the tab labels from the
        // adapter's page titles.
        my_posts_tab.setupWithViewPager(my_posts_viewpager);


        // Tapping the picture opens a dialog with a larger copy and its own edit button. That
        // button dismisses the dialog and launches the same editor as prof_edit_btn.
        dp_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogFadeAnim);

                LayoutInflater layoutInflater= LayoutInflater.from(getActivity());
                // Inflated with a null parent because the dialog supplies the window, so root
                // layout params in user_dp_dialog are not applied.
                View dialogView=layoutInflater.inflate(R.layout.user_dp_dialog,null);
                builder.setView(dialogView);

                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();
                dialog.show();
                // The dialog window exists once show() has run. A transparent background leaves
                // only the dialog layout's own shapes visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // This local dp_img shadows the field and refers to the image inside the dialog,
                // not the header.
                ImageView dp_img=dialogView.findViewById(R.id.dp_img);
                Button edt_profile_btn=dialogView.findViewById(R.id.edt_profile_btn);

                // The placeholder image is shown both while loading and on error, which includes a
                // null dp_url.
                Glide.with(getActivity())
                        .load(dp_url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.placeholder_img))
                        .apply(new RequestOptions()
                                .error(R.drawable.placeholder_img))
                        .apply(new RequestOptions())
                        .into(dp_img);

                edt_profile_btn.setOnClickListener(view1 -> {
                    // Dismissing first means the dialog is gone when the user comes back from the
                    // editor.
                    dialog.dismiss();
                    Intent intent=new Intent(getActivity(), SignUp_Name.class);
                    intent.putExtra("dp_url",dp_url);
                    intent.putExtra("name",usr_name_txt.getText().toString());
                    intent.putExtra("type","update");
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(getActivity(),
                                        dp_container_card,
                                        ViewCompat.getTransitionName(dp_container_card));
                        startActivity(intent, options.toBundle());
                    }
                    else
                    {
                        startActivity(intent);
                    }
                });

            }
        });







    }

}
