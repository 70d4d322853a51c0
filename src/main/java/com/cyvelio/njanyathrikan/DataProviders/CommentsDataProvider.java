/*
 * Holds one comment, parsed by Gson from the JSON keys in @SerializedName. id, followerId, comment
 * and date also have setters, so a comment can be built or changed in code. name and dp can only
 * come from parsing.
 */
package com.cyvelio.njanyathrikan.DataProviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment as parsed by Gson: its id, the commenter's uid, name and picture, the text and date.
 */
public class CommentsDataProvider {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("follower_id")
    @Expose
    private String followerId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("dp")
    @Expose
    private String dp;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("date")
    @Expose
    private String date;

    public String getId() {
        return id;
    }

    /**
     * Lets code give a comment an id it learned after the object was made, such as one from an
     * insert response.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getFollowerId() {
        return followerId;
    }

    public void setFollowerId(String followerId) {
        this.followerId = followerId;
    }

    public String getName() {
        return name;
    }

    public String getDp() {
        return dp;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
