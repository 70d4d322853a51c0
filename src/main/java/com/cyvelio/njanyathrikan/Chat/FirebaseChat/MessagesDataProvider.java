package com.cyvelio.njanyathrikan.Chat.FirebaseChat;

/**
 * One chat message as stored under the chat's node in the Realtime Database. Its properties
 * authorId, message, date and dp are the stored keys; id is only set from the node's push key
 * after reading, and has no getter, so it is not written back.
 */
public class MessagesDataProvider {

    private String id;
    private String authorId;
    private String message;
    private String date;
    private String dp;

    public MessagesDataProvider() {
        // Needed by the database to create the object from a snapshot
    }

    public MessagesDataProvider(String authorId, String message, String date, String dp) {
        this.authorId = authorId;
        this.message = message;
        this.date = date;
        this.dp = dp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }
}
