package com.cyvelio.njanyathrikan.DataProviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user row of the followers, following, likers and contacts lists. following is "follow" or
 * "following", as seen by the current user.
 */
public class FollowersDataProvider {

    @SerializedName("follower_id")
    @Expose
    private String followerId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("place")
    @Expose
    private String place;
    @SerializedName("dp")
    @Expose
    private String dp;
    @SerializedName("following")
    @Expose
    private String following;

    public String getFollowerId() {
        return followerId;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public String getDp() {
        return dp;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }
}
