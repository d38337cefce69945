/*
 * Turns each incoming GCM data message into a system notification whose alerts, look and tap
 * target depend on the bundle's keys. onMessageReceived first builds the sound, vibrate and light
 * defaults mask, then branches on the "type" key. Plain messages, and topic messages without a
 * thumbnail, are posted at once. "live" messages and topic messages with a thumbnail start an
 * AsyncTask that downloads the image off the main thread and posts a big-picture notification when
 * it finishes. The bundle, type, thumbnail URL, bitmap and mask live in instance fields so the
 * tasks' callbacks can read them after onMessageReceived has returned.
 */
package com.valdanex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.valdanex.R;
import com.valdanex.activity.Main;
import com.valdanex.activity.VideoPlay;
import com.valdanex.activity.VideoPlayVaughn;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Receives messages from GCM and shows them as notifications.
 * <p/>
 * Messages have data
 * String notifyTitle -> to be displayed notification title
 * String notifySubTitle -> to be displayed in notification body
 */
public class MyGcmListenerService extends GcmListenerService {
    /**
     * Written by a task's doInBackground and read by its onPostExecute; null when the download
     * failed or the image could not be decoded.
     */
    private Bitmap thumbnail;
    private Bundle data;
    /**
     * A flag turns false only when its key is present and not equal to "1".
     */
    private Boolean isSound = true, isVibrate = true, isLight = true;
    /**
     * Bit mask of Notification.DEFAULT_* flags passed to setDefaults on every notification built
     * here.
     */
    private int defaults = 0;
    private String type, thumbnailUrl;


    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Kept in a field because the topic builder and the async tasks read keys from it later
        // instead of taking them as parameters.
        this.data = data;
        type = data.getString("type");
        // Reset for every message because the fields persist across calls, so the previous
        // message's values would otherwise carry over.
        isSound = isVibrate = isLight = true;
        defaults = 0;

        // The checks run in order, and Bundle.getString returns null for a missing key, so the
        // equals call throws and the catch leaves that flag and every later one true. For example,
        // with "vibrate" absent, sound still follows its key but vibrate and light both stay on.
        try {
            if (!data.getString("sound").equals("1")) {
                isSound = false;
            }
            if (!data.getString("vibrate").equals("1")) {
                isVibrate = false;
            }
            if (!data.getString("light").equals("1")) {
                isLight = false;
            }
        } catch (Exception exception) {
            //ignore
        }

        // Example: sound "1", vibrate "0", light "1" gives DEFAULT_SOUND | DEFAULT_LIGHTS, that is
        // 1 | 4 = 5.
        if(isSound){
            defaults |= Notification.DEFAULT_SOUND;
        }
        if(isVibrate){
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if(isLight){
            defaults |= Notification.DEFAULT_LIGHTS;
        }

        // A message with no type, or an empty one, posts nothing even though the mask was already
        // built.
        if(TextUtils.isEmpty(type)){
            return;
        }

        switch (type){
            // The task downloads thumbnailUrl and then calls the five-argument sendNotification,
            // which opens a video player instead of Main.
            case "live":
                thumbnailUrl = data.getString("thumbnail");
                new NotifyTask().execute();
                break;
            case "mainPage":
            case "category":
            case "platform":
                // Without a thumbnail the topic notification is posted at once. Otherwise the
                // image is fetched first and TopicNotifyTask posts it.
                if(TextUtils.isEmpty(data.getString("thumbnail"))){
                    Intent intent = new Intent(this,Main.class);
                    intent.putExtra("topic",true);
                    intent.putExtra("type",type);
                    intent.putExtra("slug",data.getString("slug"));
                    if(!TextUtils.isEmpty(data.getString("childSlug"))){
                        intent.putExtra("childSlug",data.getString("childSlug"));
                    }
                    // The request code and the notification ID both come from the nid_normal
                    // string resource parsed as an integer, so a non-numeric value throws
                    // NumberFormatException here. Because the ID is fixed, each new normal
                    // notification replaces the one shown before it.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this,Integer.valueOf(getString(R.string.nid_normal)),
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_small_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                    R.mipmap.ic_launcher))
                            .setContentTitle(data.getString("notifyTitle"))
                            .setContentText(data.getString("notifySubTitle"))
                            .setColor(getResources().getColor(R.color.colorNotification))
                            .setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
                            .setDefaults(defaults).setContentIntent(pendingIntent);
                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(Integer.valueOf(getString(R.string.nid_normal)), notificationBuilder.build());
                }else{
                    thumbnailUrl = data.getString("thumbnail");
                    new TopicNotifyTask().execute();
                }
                break;
            case "debug":
                break;
            // Any other non-empty type, including unknown ones, gets the plain notification that
            // opens Main with no extras.
            default:
                sendNotification(data.getString("notifyTitle"),data.getString("notifySubTitle"));
        }
    }

    /**
     * Notification if there is a message
     *
     * @param mainTitle
     * @param message
     */

    private void sendNotification(String mainTitle, String message) {
        // Uses the same nid_normal ID as topic notifications without a thumbnail, so the two kinds
        // replace each other.
        Intent intent = new Intent(this,Main.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,Integer.valueOf(getString(R.string.nid_normal)),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_small_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(mainTitle)
                .setContentText(message)
                .setColor(getResources().getColor(R.color.colorNotification))
                .setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
                .setDefaults(defaults).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Integer.valueOf(getString(R.string.nid_normal)), notificationBuilder.build());
    }

    /**
     * Used only for "live" messages. It posts under the separate nid_bigpicture ID, so it replaces
     * the last big-picture notification but not a normal one.
     */
    private void sendNotification(String mainTitle, String message, Bitmap bitmap, String urlName, String platform) {
        Intent intent;
        // Any platform value other than "vaughn" opens VideoPlay.
        if (platform.equals("vaughn")) {
            intent = new Intent(this, VideoPlayVaughn.class);
        } else {
            intent = new Intent(this, VideoPlay.class);
        }
        intent.putExtra("urlName", urlName);
        intent.putExtra("title", mainTitle);
        intent.putExtra("platform", platform);
        intent.putExtra("resource",getString(R.string.ga_notify));

        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.valueOf(getString(R.string.nid_bigpicture)),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        // The expanded view shows the bitmap with the subtitle as its summary; the collapsed view
        // uses the title and text set below.
        bigPictureStyle.bigPicture(bitmap).setSummaryText(message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_small_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(mainTitle)
                .setContentText(message)
                .setColor(getResources().getColor(R.color.colorNotification))
                .setAutoCancel(true).setDefaults(defaults)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setStyle(bigPictureStyle);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Integer.valueOf(getString(R.string.nid_bigpicture)), notificationBuilder.build());
    }

    /**
     * Topic variant of the big-picture notification. Unlike the other overloads it reads type,
     * slug and childSlug from the fields set by onMessageReceived, and it builds the same extras
     * as the topic branch without a thumbnail, so Main receives the same data either way.
     */
    private void sendNotification(String mainTitle, String message, Bitmap bitmap) {
        Intent intent = new Intent(this,Main.class);
        intent.putExtra("topic",true);
        intent.putExtra("type",type);
        intent.putExtra("slug",data.getString("slug"));
        if(!TextUtils.isEmpty(data.getString("childSlug"))){
            intent.putExtra("childSlug",data.getString("childSlug"));
        }

        // Shares the nid_bigpicture ID with live notifications, so a topic picture notification
        // and a live one replace each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.valueOf(getString(R.string.nid_bigpicture)),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(bitmap).setSummaryText(message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_small_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(mainTitle)
                .setContentText(message)
                .setColor(getResources().getColor(R.color.colorNotification))
                .setAutoCancel(true).setDefaults(defaults)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setStyle(bigPictureStyle);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Integer.valueOf(getString(R.string.nid_bigpicture)), notificationBuilder.build());
    }

    /**
     * Makes a blocking network call, so it is only invoked from doInBackground. It returns null
     * for a malformed URL or an image that cannot be decoded; other I/O failures propagate as
     * IOException for the caller to catch.
     */
    private Bitmap getPicture(String url) throws IOException {
        URL imageURL;
        Bitmap bitmap = null;
        try {
            imageURL = new URL(url);
            InputStream inputStream = imageURL.openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Background task used to execute the notification
     */
    private class NotifyTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the main thread after doInBackground and reads the message fields as they are at
         * that moment.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The bundle key here is "urlname" in lowercase; its value is passed on as the
            // "urlName" extra.
            sendNotification(data.getString("notifyTitle"), data.getString("notifySubTitle"),
                    thumbnail, data.getString("urlname"), data.getString("platform"));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the fetch fails, thumbnail is null, so no earlier message's picture is shown.
                thumbnail = getPicture(thumbnailUrl);
            } catch (Exception e) {
                thumbnail = null;
            }
            return null;
        }
    }

    /**
     * Follows the same download-then-post flow as NotifyTask, but ends in the three-argument
     * overload that opens Main with the topic extras.
     */
    private class TopicNotifyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            sendNotification(data.getString("notifyTitle"), data.getString("notifySubTitle"), thumbnail);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A failed download leaves thumbnail null, and the notification is still posted in
                // onPostExecute.
                thumbnail = getPicture(thumbnailUrl);
            } catch (Exception e) {
                thumbnail = null;
            }
            return null;
        }
    }
}
