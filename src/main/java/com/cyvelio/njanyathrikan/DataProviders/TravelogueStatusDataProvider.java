/*
 * Models one page of travelogue results parsed by Gson, together with the profile header of an
 * author. The page part holds a status and message, the list of TravelogueListDataProvider
 * entries, a load-more marker and an int total count. The author part holds the author's name,
 * place, followers count and following count. Each field is bound to its JSON key by
 * @SerializedName, and @Expose keeps it visible to an Expose-filtering Gson. Missing keys leave
 * strings and the list null and the int 0.
 */
package com.cyvelio.njanyathrikan.DataProviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TravelogueStatusDataProvider {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("travelogues")
    @Expose
    private List<TravelogueListDataProvider> travelogues = null;
    @SerializedName("loadMoreStatus")
    @Expose
    private String loadMoreStatus;
    @SerializedName("total_count")
    @Expose
    private int total_count;
    @SerializedName("followers")
    @Expose
    private String followers;
    @SerializedName("following_count")
    @Expose
    private String following_count;
    @SerializedName("author_name")
    @Expose
    private String author_name;
    @SerializedName("author_place")
    @Expose
    private String author_place;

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

    public List<TravelogueListDataProvider> getTravelogues() {
        return travelogues;
    }

    public void setTravelogues(List<TravelogueListDataProvider> travelogues) {
        this.travelogues = travelogues;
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

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(String following_count) {
        this.following_count = following_count;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getAuthor_place() {
        return author_place;
    }

    public void setAuthor_place(String author_place) {
        this.author_place = author_place;
    }
}
