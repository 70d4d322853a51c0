/*
 * Loads the signed-in user's posts as a paged list and opens a tapped post in Article with a
 * shared-image transition. itemPagedList feeds the adapter through submitList, and the adapter
 * reports loading-finished and item clicks back here. The view model's response callback hides the
 * spinner and picks the empty-state message. It also pushes the post, follower and following
 * counts to the host activity through SetPostsInterface and into DashBoard's static fields.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Adapters.MyPostsListAdapter;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.Models.MyPostsViewModel;
import com.cyvelio.njanyathrikan.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

public class MyPostFragment extends Fragment implements MyPostsListAdapter.OnLoadingFinishedListener,
        MyPostsListAdapter.OnRecyclerItemClickListener, MyPostsViewModel.OnAPIResponseListener{

    RecyclerView my_post_recycler;
    LinearLayout no_itm_container;
    ProgressBar my_post_progress;
    FirebaseAuth mAuth;
    FirebaseUser user;
    MyPostsViewModel myPostsViewModel;
    ImageView error_img;
    TextView error_txt;



    String URL = "https://api.travelogue.example/v2/travelogue_api/my_posts.php";
    List<TravelogueListDataProvider> travelogue_list_dataProviderList;

    MyPostsListAdapter adapter;

    public MyPostFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_post, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        my_post_recycler = view.findViewById(R.id.my_post_recycler);
        no_itm_container = view.findViewById(R.id.no_itm_container);
        my_post_progress = view.findViewById(R.id.my_post_progress);

        // The spinner is shown and the empty state hidden until a non-empty page, the adapter's
        // loading callback or an API response changes them.
        my_post_progress.setVisibility(View.VISIBLE);
        no_itm_container.setVisibility(View.GONE);

        mAuth = FirebaseAuth.getInstance();
        // This is null when no Firebase user is signed in.
        user = mAuth.getCurrentUser();

        error_img = view.findViewById(R.id.error_img);
        error_txt = view.findViewById(R.id.error_txt);

        // The view model is scoped to this fragment, so it survives configuration changes.
        myPostsViewModel = new ViewModelProvider(this).get(MyPostsViewModel.class);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        my_post_recycler.setLayoutManager(layoutManager);
        my_post_recycler.setHasFixedSize(true);

        adapter = new MyPostsListAdapter(getActivity(), this, this,"0","0","1");
        my_post_recycler.setAdapter(adapter);

        // This registers the fragment to receive onAPIResponseListener calls from the view model.
        myPostsViewModel.SetListener(this);
        myPostsViewModel.itemPagedList.observe(getViewLifecycleOwner(), postsList -> {
            // Update the cached copy of the posts in the adapter.
            adapter.submitList(postsList);

            // Only a non-empty list hides the spinner and the empty state. An empty list leaves
            // both to onAPIResponseListener, which shows the no-data message.
            if(postsList.size()>0){
                my_post_progress.setVisibility(View.GONE);
                no_itm_container.setVisibility(View.GONE);
            }
        });
        my_post_recycler.setAdapter(adapter);


    }

    /**
     * The adapter calls this when loading ends. It hides only the spinner and leaves the
     * empty-state container as it is.
     */
    @Override
    public void onLoadingFinishedListener() {
        my_post_progress.setVisibility(View.GONE);
    }

    @Override
    public void onRecyclerItemClickListener(TravelogueListDataProvider travelogue_list_dataProvider, ImageView imageView, int list_size,String viewPost) {
        // The post's fields are copied into extras for Article.
        Intent nextActivity = new Intent(getActivity(), Article.class);
        nextActivity.putExtra("id", travelogue_list_dataProvider.getId());
        nextActivity.putExtra("author_name", travelogue_list_dataProvider.getAuthorName());
        nextActivity.putExtra("banner", travelogue_list_dataProvider.getBanner());
        nextActivity.putExtra("title", travelogue_list_dataProvider.getTitle());
        nextActivity.putExtra("time", travelogue_list_dataProvider.getTime());
        nextActivity.putExtra("author_dp", travelogue_list_dataProvider.getAuthorDp());
        nextActivity.putExtra("video_id", travelogue_list_dataProvider.getVlog());
        // "fromProfile" is added only when viewPost is exactly "1", so "0" leaves it out. A null
        // viewPost would throw here.
        if(viewPost.equals("1"))
            nextActivity.putExtra("fromProfile", "1");

        // Scene transitions need API 21 or higher. The tapped image is passed with its own
        // transition name as the shared element. Older devices start Article with no animation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView,
                    ViewCompat.getTransitionName(imageView));
            startActivity(nextActivity, activityOptions.toBundle());
        } else {
            startActivity(nextActivity);
        }
    }

    /**
     * The title carries the outcome. "success" updates the counts and hides the empty state.
     * "no_data" shows Image with description and still updates the counts. Any other title is
     * itself shown as the error text, and the counts are left untouched. The spinner is hidden
     * first in every case.
     */
    @Override
    public void onAPIResponseListener(String offset, int Image, String title, String description, String grandTotalPosts, String totalFollowers, String totalFollowing){

        my_post_progress.setVisibility(View.GONE);
        if(title.equals("success")){
            // Any exception is caught and dropped. This includes a host that does not implement
            // SetPostsInterface, or getActivity() being null after detach. The calls after the one
            // that failed, including the DashBoard writes, are then skipped.
            try{
                SetPostsInterface setPostsInterface = (SetPostsInterface) getActivity();
                setPostsInterface.UpdatePosts(grandTotalPosts);
                setPostsInterface.UpdateFollowers(totalFollowers);
                setPostsInterface.UpdateFollowing(totalFollowing);
                no_itm_container.setVisibility(View.GONE);

                // The same counts are written into DashBoard's static fields.
                DashBoard.post_count = grandTotalPosts;
                DashBoard.followers_count = totalFollowers;
                DashBoard.following_count = totalFollowing;
            }
            catch (Exception e){

            }
        }
        else if (title.equals("no_data")){

            // In this branch the message shown is description, not title.
            error_img.setImageResource(Image);
            error_txt.setText(description);
            no_itm_container.setVisibility(View.VISIBLE);

            try{
                SetPostsInterface setPostsInterface = (SetPostsInterface) getActivity();
                setPostsInterface.UpdatePosts(grandTotalPosts);
                setPostsInterface.UpdateFollowers(totalFollowers);
                setPostsInterface.UpdateFollowing(totalFollowing);

                DashBoard.post_count = grandTotalPosts;
                DashBoard.followers_count = totalFollowers;
                DashBoard.following_count = totalFollowing;
            }
            catch (Exception e){

            }
        }
        else {
            error_img.setImageResource(Image);
            // For an unrecognised status, the title string itself becomes the error message.
            error_txt.setText(title);
            no_itm_container.setVisibility(View.VISIBLE);
        }

    }

}
