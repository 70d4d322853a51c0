/*
 * Shows the drafts from DraftsViewModel in a vertical list and reports how many there are to the
 * host activity. The view model's LiveData feeds DraftsAdapter. The adapter is given this fragment
 * as both its delete listener and its data-set listener. When the data set changes,
 * onDatasetChangedListener shows or hides the empty-state container and passes a count string
 * through SetPostsInterface. The host activity must implement that interface, because the cast to
 * it is unchecked.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Adapters.DraftsAdapter;
import com.cyvelio.njanyathrikan.Db.drafts;
import com.cyvelio.njanyathrikan.Models.DraftsViewModel;
import com.cyvelio.njanyathrikan.R;

public class MyDratfsFragment extends Fragment implements DraftsAdapter.OnDeleteButtonClickListener,
        DraftsAdapter.OnDatasetChangedListener{
    RecyclerView my_post_recycler;
    LinearLayout no_itm_container;
    ProgressBar my_post_progress;
    TextView error_txt;
    DraftsAdapter draftsAdapter;
    DraftsViewModel draftsViewModel;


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
        error_txt = view.findViewById(R.id.error_txt);
        // The progress bar is hidden at once, and nothing in this fragment shows it again.
        my_post_progress.setVisibility(View.GONE);

        // The fragment is passed twice: once as the delete-click listener and once as the
        // data-set-changed listener.
        draftsAdapter = new DraftsAdapter(getActivity(),this,this);

        // The view model is scoped to this fragment, so it outlives configuration changes but not
        // the fragment itself.
        draftsViewModel = new ViewModelProvider(this).get(DraftsViewModel.class);
        // The list is observed with the view's lifecycle owner, so updates stop once the view is
        // destroyed and never touch views that are gone.
        draftsViewModel.getAllPosts().observe(getViewLifecycleOwner(), draftsList -> {
            // Update the cached copy of the drafts in the adapter.
            draftsAdapter.setData(draftsList);
        });

        my_post_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        my_post_recycler.setHasFixedSize(true);
        my_post_recycler.setItemAnimator(new DefaultItemAnimator());
        my_post_recycler.setAdapter(draftsAdapter);
    }

    @Override
    public void onDeleteButtonClicked(drafts draft) {
        // Deletion only goes through the view model. The list redraw comes later from the observed
        // LiveData, not from this method.
        draftsViewModel.deleteDraft(draft);
        Toast.makeText(getActivity(),"Draft deleted",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDatasetChangedListener(int itemcount) {
        // This cast throws ClassCastException if the host activity does not implement
        // SetPostsInterface.
        SetPostsInterface setPostsInterface = (SetPostsInterface) getActivity();
        // The count stays "0" when itemcount is 0, so an empty adapter reports "0" without asking
        // the view model.
        String draft_count = "0";
        if(itemcount>0){
            no_itm_container.setVisibility(View.GONE);
            // The shown count comes from the view model, not from itemcount. For example,
            // itemcount 3 hides the empty state and then reports String.valueOf(getCount()).
            draft_count = String.valueOf(draftsViewModel.getCount());
        }
        else{
            no_itm_container.setVisibility(View.VISIBLE);
        }

        setPostsInterface.UpdateDrafts(draft_count);
    }
}
