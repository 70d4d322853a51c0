/*
 * Serves a fragment pager from two parallel lists, taking each page's fragment and tab title by
 * the same index.
 */
package com.cyvelio.njanyathrikan.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAapter extends FragmentPagerAdapter {

    /**
     * Both lists are held by reference. getCount uses only the fragment list, so the title list
     * needs at least that many entries or getPageTitle throws IndexOutOfBoundsException.
     */
    List<Fragment> my_posts_fragmentList;
    List<String> my_posts_fragmentTitle;

    public MyPagerAapter(FragmentManager fragmentManager, List<Fragment> fragmentList, List<String> fragmentTitle){
        super(fragmentManager);
        my_posts_fragmentList = fragmentList;
        my_posts_fragmentTitle = fragmentTitle;
    }

    @Override
    public int getCount() {
        return my_posts_fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return my_posts_fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return my_posts_fragmentTitle.get(position);
    }
}
