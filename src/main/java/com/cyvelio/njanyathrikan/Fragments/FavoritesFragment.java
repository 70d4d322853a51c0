/*
 * Shows stored favourites in a RecyclerView fed by FavoritesViewModel's observed list, with an
 * empty-state container in place of the list when it is empty. The adapter reports delete clicks
 * back here, and they are forwarded to the ViewModel. It also reports dataset size changes, which
 * set the empty-state visibility again.
 */
package com.cyvelio.njanyathrikan.Fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Adapters.DraftsAdapter;
import com.cyvelio.njanyathrikan.Adapters.FavoritesAdapter;
import com.cyvelio.njanyathrikan.Db.favorites;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;
import com.cyvelio.njanyathrikan.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class FavoritesFragment extends Fragment implements FavoritesAdapter.OnDeleteButtonClickListener, DraftsAdapter.OnDatasetChangedListener {
    FavoritesViewModel favoritesViewModel;
    FavoritesAdapter favoritesAdapter;
    /**
     * These static fields are reassigned on every onViewCreated, so they point at the most
     * recently created view.
     */
    public static RecyclerView favorites_recycler;
    public static LinearLayout no_itm_container;
    Toolbar favorites_toolbar;
    CollapsingToolbarLayout favorites_collapsing_toolbar_layout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Changes the host activity's status bar colour each time this view is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorGrey));
        return inflater.inflate(R.layout.activity_favorites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        favorites_recycler = view.findViewById(R.id.favorites_recycler);
        no_itm_container = view.findViewById(R.id.no_itm_container);
        favorites_toolbar = view.findViewById(R.id.favorites_toolbar);
        favorites_collapsing_toolbar_layout = view.findViewById(R.id.favorites_collapsing_toolbar_layout);
        favorites_toolbar.setTitle("");
        favorites_collapsing_toolbar_layout.setExpandedTitleColor(Color.TRANSPARENT);
        favorites_toolbar.setTitleTextColor(Color.WHITE);
        // The fragment is passed as both the delete listener and the dataset-change listener.
        favoritesAdapter = new FavoritesAdapter(getActivity(), this, this);
        favoritesViewModel = new ViewModelProvider(this).get(FavoritesViewModel.class);
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed and
        // is registered again on recreation; each emission replaces the adapter's data.
        favoritesViewModel.getAllPosts().observe(getViewLifecycleOwner(), list -> {
            //update UI
            favoritesAdapter.setData(list);
        });
        // The initial empty state comes from getCount at view creation; later changes arrive
        // through onDatasetChangedListener.
        if (favoritesViewModel.getCount() > 0){
            no_itm_container.setVisibility(View.GONE);
        }else {
            no_itm_container.setVisibility(View.VISIBLE);
        }

        favorites_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        favorites_recycler.setHasFixedSize(true);
        favorites_recycler.setItemAnimator(new DefaultItemAnimator());
        favorites_recycler.setAdapter(favoritesAdapter);

    }

    @Override
    public void onDeleteButtonClicked(favorites fvrt) {
        favoritesViewModel.deleteFavorite(fvrt);
    }

    @Override
    public void onDatasetChangedListener(int count) {
        // A count of 0 or below shows the empty-state container.
        if (count > 0){
            no_itm_container.setVisibility(View.GONE);
        }else {
            no_itm_container.setVisibility(View.VISIBLE);
        }
    }
}
