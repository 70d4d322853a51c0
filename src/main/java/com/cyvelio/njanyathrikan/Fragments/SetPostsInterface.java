/*
 * Package-private contract through which the fragments pass post, follower, following and draft
 * counts, as strings, to the activity that hosts them.
 */
package com.cyvelio.njanyathrikan.Fragments;

interface SetPostsInterface {
    public void UpdatePosts(String postCount);
    public void UpdateFollowers(String followersCount);
    public void UpdateFollowing(String followingCount);
    public void UpdateDrafts(String DraftsCount);
}
