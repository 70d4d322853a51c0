/*
 * Models a single notification entry parsed by Gson. The entry carries the kind of notification,
 * its time and text, the related article id and image, and the follower's id, name, place, picture
 * and following flag. Each Java field is bound to its JSON key by @SerializedName, so the mix of
 * camelCase and snake_case field names does not affect parsing. @Expose keeps every field visible
 * to an Expose-filtering Gson. All values are strings, and any key missing from the JSON leaves
 * its field null.
 */
package com.cyvelio.njanyathrikan.DataProviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationsDataProvider {

    @SerializedName("article_id")
    @Expose
    private String articleId;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("dp")
    @Expose
    private String dp;
    @SerializedName("follower_name")
    @Expose
    private String follower_name;
    @SerializedName("follower_place")
    @Expose
    private String follower_place;
    @SerializedName("follower_id")
    @Expose
    private String followerId;
    @SerializedName("notification")
    @Expose
    private String notification;
    @SerializedName("following")
    @Expose
    private String following;
    @SerializedName("article_img")
    @Expose
    private String article_img;

    public String getFollowerId() {
        return followerId;
    }

    public void setFollowerId(String followerId) {
        this.followerId = followerId;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public String getFollower_name() {
        return follower_name;
    }

    public void setFollower_name(String follower_name) {
        this.follower_name = follower_name;
    }

    public String getFollower_place() {
        return follower_place;
    }

    public void setFollower_place(String follower_place) {
        this.follower_place = follower_place;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getArticle_img() {
        return article_img;
    }

    public void setArticle_img(String article_img) {
        this.article_img = article_img;
    }
}
