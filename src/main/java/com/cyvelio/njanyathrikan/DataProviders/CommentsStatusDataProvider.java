package com.cyvelio.njanyathrikan.DataProviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the comment responses. After an insert, status_message carries the new comment's
 * id.
 */
public class CommentsStatusDataProvider {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_message")
    @Expose
    private String statusMessage;
    @SerializedName("comments")
    @Expose
    private List<CommentsDataProvider> comments = null;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CommentsDataProvider> getComments() {
        return comments;
    }
}
