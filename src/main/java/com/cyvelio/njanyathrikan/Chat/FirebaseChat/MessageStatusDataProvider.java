package com.cyvelio.njanyathrikan.Chat.FirebaseChat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the get_messages.php and post_message.php responses, of which the app reads
 * nothing; chat messages go through the Realtime Database instead.
 */
public class MessageStatusDataProvider {

    @SerializedName("status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }
}
