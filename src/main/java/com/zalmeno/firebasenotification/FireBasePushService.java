/*
 * Keeps the Firebase setup, topic subscriptions and the storage bucket address together in one
 * object; the download service reads the bucket address back through the application, so
 * setStorageLink has to run before any download starts.
 */
package com.zalmeno.firebasenotification;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalmeno.ablecore.AbleApplication;

/**
 * Firebase for the app: push topics (channels) and the storage bucket that updates come from.
 */
public class FireBasePushService {

    private String storageLink;

    public void initialize() {
        // The default app is created only when none exists yet, so calling this more than once
        // does no harm.
        if (FirebaseApp.getApps(AbleApplication.getInstance()).isEmpty()) {
            FirebaseApp.initializeApp(AbleApplication.getInstance());
        }
    }

    public String getStorageLink() {
        return storageLink;
    }

    public void setStorageLink(String storageLink) {
        this.storageLink = storageLink;
    }

    public void addChannel(String channel) {
        FirebaseMessaging.getInstance().subscribeToTopic(channel);
    }

    public void removeChannel(String channel) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(channel);
    }
}
