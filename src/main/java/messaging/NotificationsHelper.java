/*
 * Turns incoming Firebase data messages into system notifications and passes their timestamps on
 * to the app's notification manager. handleRemoteMessage is the entry point. It reads click_action
 * from the data map, and for "chat_message" or "notification" it creates the matching channel and
 * posts a notification when NotificationSettings allows it. It then reports the message to
 * NotificationsManager if that manager is initialized. A chat notification is posted twice under
 * one ID: first with a placeholder avatar, then again once Picasso delivers the sender's icon. The
 * builder and iconTarget fields carry that state from showChatNotification into the Picasso
 * callback.
 */
package messaging;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import util.DateUtils2;
import util.ThumbUriHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import core.AppExecutors;
import common.NotificationSettings;

import logging.Logger;

import java.util.Map;

import app.manager.NotificationsManager;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.matosinhosport.R;

public class NotificationsHelper {

    /**
     * Holds the builder most recently created by either show method; the chat icon callback reads
     * this field when the bitmap arrives and builds from whatever it holds at that moment.
     */
    private NotificationCompat.Builder builder;

    /**
     * Replaced on every chat message, so only the latest message's icon load keeps its target
     * reachable.
     */
    private Target iconTarget;

    /**
     * Registers the channel whose ID the chat builder targets; below Android 8.0 channels do not
     * exist, so the method returns without doing anything.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChatChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        final String CHAT_CHANNEL_ID = "chat_channel_01";
        final String CHAT_CHANNEL_NAME = context.getString(R.string.channel_chat_name);
        final String CHAT_CHANNEL_DESCRIPTION = context.getString(R.string.channel_chat_description);
        createNotificationChannel(context, CHAT_CHANNEL_ID, CHAT_CHANNEL_NAME, CHAT_CHANNEL_DESCRIPTION);
    }


    /**
     * Creates a high-importance channel with blue lights and vibration. Creating a channel whose
     * ID already exists does not reset its importance or the user's choices, so this can run
     * before every post.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, String channelId, CharSequence name, String channelDescription) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
        mChannel.setDescription(channelDescription);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        mChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Same as the chat variant, but for the general channel ID that showNotification's builder
     * targets.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationsChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        final String NOTIFICATIONS_CHANNEL_ID = "notifications_channel_01";
        final String NOTIFICATIONS_CHANNEL_NAME = context.getString(R.string.channel_notifications_name);
        final String NOTIFICATIONS_CHANNEL_DESCRIPTION = context.getString(R.string.channel_notifications_description);
        createNotificationChannel(context, NOTIFICATIONS_CHANNEL_ID, NOTIFICATIONS_CHANNEL_NAME, NOTIFICATIONS_CHANNEL_DESCRIPTION);
    }


    /**
     * Reads message_timestamp as a plain long on the "notification" path, with no unit conversion:
     * "12345" gives 12345. A missing key makes Long.parseLong(null) throw NumberFormatException,
     * just as non-numeric text does, so both cases log an error and return 0.
     */
    private long parseTimestamp(final RemoteMessage remoteMessage) {
        long timestamp = 0;
        try {
            timestamp = Long.parseLong(remoteMessage.getData().get("message_timestamp"));
        } catch (NumberFormatException e) {
            Logger.tag("NotificationsHelper").error(e, "error parsing message_timestamp");
        }
        return timestamp;
    }


    /**
     * Timestamp for the chat path: the raw message_timestamp string goes through
     * DateUtils2.toMillis, unlike parseTimestamp, which reads it as a number directly.
     */
    private long timestampOf(final RemoteMessage remoteMessage) {
        return DateUtils2.toMillis(remoteMessage.getData().get("message_timestamp"));
    }


    /**
     * The result is null when click_action is absent; handleRemoteMessage treats null and empty
     * alike through TextUtils.isEmpty.
     */
    private String getClickAction(final RemoteMessage remoteMessage) {
        return remoteMessage.getData() == null ? "" : remoteMessage.getData().get("click_action");
    }

    /**
     * Builds a chat notification whose tap opens MainActivity with action chat_message and the
     * sender's user ID as thread_id. It posts the notification at once with the placeholder
     * avatar, then starts the icon load that reposts it.
     */
    private void showChatNotification(final Context context, final RemoteMessage remoteMessage) {
        Logger.tag("NotificationsHelper").debug("handleChatNotification() called with: context = [" + context + "], remoteMessage = [" + remoteMessage + "]");

        final Map<String, String> data = remoteMessage.getData();
        String sender = data.get("sender_user_id");

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("chat_message");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        final Bundle bundle = new Bundle();
        bundle.putString("thread_id", sender);
        intent.putExtras(bundle);

        // Fixed ID 1000 for every chat message, so a new chat message replaces the previous chat
        // notification instead of stacking; the same number serves as the pending intent's request
        // code.
        int NOTIFICATION_ID = 1000;
        int requestCode = NOTIFICATION_ID;

        // FLAG_UPDATE_CURRENT makes an existing pending intent carry the newest thread_id;
        // FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = data.get("title");
        String message = data.get("body");
        String iconUrl = ThumbUriHelper.toThumbUri(data.get("icon"));

        // The channel ID must equal the one registered in createChatChannel; on Android 8.0 and
        // later a notification posted to an unregistered channel is not shown.
        builder = new NotificationCompat.Builder(context, "chat_channel_01")
            .setSmallIcon(R.drawable.ic_generic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.user_placeholder))
            .setContentTitle(title)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setContentText(message)
            .setAutoCancel(true)
            .setChannelId("chat_channel_01");

        builder.setContentIntent(pendingIntent);

        iconTarget = new Target() {

            // Reposting with the same ID updates the visible notification in place; DEFAULT_ALL
            // adds the default sound, vibration and lights to this second post only.
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                //load user icon
                builder.setLargeIcon(bitmap).setDefaults(Notification.DEFAULT_ALL);
                postNotification(context, NOTIFICATION_ID, builder.build());
            }

            // On failure nothing is reposted, so the placeholder version from the first post stays
            // on screen.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };

        // Picasso loads into a target only from the main thread, and holds the target weakly (the
        // field keeps it); the target posts the notification again.
        AppExecutors.getInstance().mainThread().execute(() -> loadIcon(iconUrl, iconTarget));


        // Posted immediately so the notification appears even if the icon load is slow or fails;
        // the target's callback later replaces it.
        postNotification(context, NOTIFICATION_ID, builder.build());
    }

    /**
     * Builds the general notification: a tap opens MainActivity with action notification and no
     * extras. It has no large icon and needs no network load, so it is posted only once.
     */
    private void showNotification(final Context context, final RemoteMessage remoteMessage) {
        Logger.tag("NotificationsHelper").debug("handleNotification() called with: context = [" + context + "], remoteMessage = [" + remoteMessage + "]");

        final Map<String, String> data = remoteMessage.getData();

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("notification");

        // Fixed ID 2000, apart from the chat ID 1000, so a general notification never replaces a
        // chat one but does replace the previous general one.
        int NOTIFICATION_ID = 2000;
        int requestCode = NOTIFICATION_ID;

        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = data.get("title");
        String message = data.get("body");

        builder = new NotificationCompat.Builder(context, "notifications_channel_01")
            .setSmallIcon(R.drawable.ic_generic_notification)
            .setContentTitle(title)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setContentText(message)
            .setAutoCancel(true)
            .setChannelId("notifications_channel_01");

        builder.setContentIntent(pendingIntent);

        postNotification(context, NOTIFICATION_ID, builder.build());
    }


    /**
     * Picasso delivers the result to the target's callbacks on the main thread.
     */
    private static void loadIcon(final String urlIcon, Target target) {
        Picasso
            .get()
            .load(urlIcon)
            .into(target);
    }


    /**
     * Used by both posts of a chat notification and by the general one; notify with an ID that is
     * already showing replaces that notification. A null manager drops the post without any log.
     */
    private void postNotification(final Context context, final int id, final Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }

    /**
     * A missing or empty click_action logs a warning and returns before any channel or
     * notification work; unknown values are logged and ignored.
     */
    public void handleRemoteMessage(final RemoteMessage remoteMessage) {
        Logger.tag("NotificationsHelper").debug("fromRemoteMessage() called with: remoteMessage = [" + remoteMessage + "]");
        Context context = App.getContext();
        String clickAction = getClickAction(remoteMessage);
        if (TextUtils.isEmpty(clickAction)) {
            Logger.tag("NotificationsHelper").warn("no type provided for remoteMessage = [" + remoteMessage + "]");
            return;
        }

        switch (clickAction) {
            case "chat_message":
                // Computed before the settings check so the manager receives the timestamp even
                // when notifications are disabled.
                long messageTimestamp = timestampOf(remoteMessage);
                // The setting gates only the visible notification; the manager calls below run
                // whether or not it is enabled.
                if (NotificationSettings.isEnabled()) {
                    // The channel is created before every post so it exists the first time it is
                    // used.
                    createChatChannel(context);
                    showChatNotification(context, remoteMessage);
                }

                // When the manager is not initialized, neither onChatMessage nor saveMessage is
                // called for this message.
                if (NotificationsManager.isInitialized()) {
                    NotificationsManager.getInstance().onChatMessage(messageTimestamp);
                    NotificationsManager.getInstance().saveMessage(remoteMessage, messageTimestamp);
                }
                break;
            case "notification":
                // Uses parseTimestamp, so a bad or missing value reaches onNotification as 0.
                long notificationTimestamp = parseTimestamp(remoteMessage);
                if (NotificationSettings.isEnabled()) {
                    createNotificationsChannel(context);
                    showNotification(context, remoteMessage);
                }
                if (NotificationsManager.isInitialized()) {
                    NotificationsManager.getInstance().onNotification(notificationTimestamp);
                }
                break;
            default:
                Logger.tag("NotificationsHelper").warn("type not handled = [" + clickAction + "]");
        }

    }
}
