/*
 * Holds the parsed notifications response: a status string and the list of notifications. Either
 * field is null when its key is missing.
 */
package com.cyvelio.njanyathrikan.DataProviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the get_notifications.php response.
 */
public class NotificationsStatusDataProvider {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("notifications")
    @Expose
    private List<NotificationsDataProvider> notifications = null;

    public String getStatus() {
        return status;
    }

    public List<NotificationsDataProvider> getNotifications() {
        return notifications;
    }
}
