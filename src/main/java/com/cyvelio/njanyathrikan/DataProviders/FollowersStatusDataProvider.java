/*
 * Models one page of a followers response as Gson reads it from JSON. It carries a status and
 * message, the list of FollowersDataProvider entries, a load-more marker and counts for total
 * items, posts and following. Each field is bound to its JSON key by @SerializedName. @Expose lets
 * a Gson instance built with excludeFieldsWithoutExposeAnnotation still read these fields. Callers
 * read the parsed page only through the getters.
 */
package com.cyvelio.njanyathrikan.DataProviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowersStatusDataProvider {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("followers")
    @Expose
    private List<FollowersDataProvider> followers = null;
    @SerializedName("loadMoreStatus")
    @Expose
    private String loadMoreStatus;
    @SerializedName("total_count")
    @Expose
    private int total_count;
    @SerializedName("posts_count")
    @Expose
    private String posts_count;
    @SerializedName("following_count")
    @Expose
    private String following_count;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public List<FollowersDataProvider> getFollowers() {
        return followers;
    }

    public void setFollowers(List<FollowersDataProvider> followers) {
        this.followers = followers;
    }

    public String getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setLoadMoreStatus(String loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public String getPosts_count() {
        return posts_count;
    }

    public void setPosts_count(String posts_count) {
        this.posts_count = posts_count;
    }

    public String getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(String following_count) {
        this.following_count = following_count;
    }
}
