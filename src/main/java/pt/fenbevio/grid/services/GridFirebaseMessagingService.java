/*
 * Connects Firebase Cloud Messaging callbacks to the app: each incoming message is given to a
 * fresh NotificationsHelper, and each new registration token is stored through AuthManager.
 */
package pt.fenbevio.grid.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import logging.Logger;

import messaging.NotificationsHelper;

import app.manager.AuthManager;

/**
 * Receives Firebase messages and passes each one to NotificationsHelper; the other overrides only
 * log, except onNewToken.
 */
public class GridFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.tag("GridFirebaseMessaging").debug("onMessageReceived() called with: remoteMessage = [" + remoteMessage + "]");
        // A new helper is made for each message, so no helper instance is reused between messages.
        new NotificationsHelper().handleRemoteMessage(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Logger.tag("GridFirebaseMessaging").debug("onDeletedMessages() called");
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        Logger.tag("GridFirebaseMessaging").debug("onMessageSent() called with: s = [" + s + "]");
    }

    @Override
    public void onNewToken(String s) {
        // The token goes only to AuthManager and is kept out of the log line, unlike the arguments
        // of the other callbacks.
        super.onNewToken(s);
        Logger.tag("GridFirebaseMessaging").debug("onNewToken() called");
        AuthManager.getInstance().setFirebaseTokenId(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        Logger.tag("GridFirebaseMessaging").debug("onSendError() called with: s = [" + s + "], e = [" + e + "]");
    }
}
