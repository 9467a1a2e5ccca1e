/*
 * Single-method callback that receives the list of notifications once loading finishes.
 */
package com.garvazo.android.business.model.delegate;

import com.garvazo.android.business.model.Notification;

import java.util.List;

public interface NotificationsDelegate {
    void processFinished(List<Notification> notifications);
}
