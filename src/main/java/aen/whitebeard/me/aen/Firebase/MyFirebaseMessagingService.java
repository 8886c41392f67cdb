/*
 * Receives Firebase Cloud Messaging token refreshes and data messages. A new token is stored in
 * Configuration and saved to shared preferences. Each data message is checked against two
 * preference switches and then turned into a notification that opens FeedDetailActivity for the
 * article. When the payload carries an image address, the picture is downloaded synchronously
 * before the notification is posted.
 */
package aen.whitebeard.me.aen.Firebase;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.FeedDetailActivity;
import aen.whitebeard.me.aen.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import me.whitebeard.datamanager.Parser.JsonConverter;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The channel name and id are used only for the notification channel on Android O and later.
     */
    private final String CHANNEL_NAME = "AEN";
    private final String CHANNEL_ID = "2101";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Configuration.PUSH_NOTIFICATION_TOKEN = token;
        // The token is saved under the key "PushToken" so that it outlives this process.
        Globals.SaveToSharedPreferences(getApplicationContext(), "PushToken", Configuration.PUSH_NOTIFICATION_TOKEN);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Relaxes StrictMode for this thread, because generateNotification blocks on a network
        // image download.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            // Both switches default to "1" when unset, so notifications show until either switch
            // is saved with another value. An exception while reading the preferences is swallowed
            // and processing continues.
            if(!Globals.ReadSharedPreferences(getApplicationContext(), "notifications", "1").equals("1"))
                return;
            if(!Globals.ReadSharedPreferences(getApplicationContext(), "ShowTextPushNotification", "1").equals("1"))
                return;
        }catch (Exception e){}

        try{
            // Any exception here, such as a missing or non-numeric ArticleId or SectionId, drops
            // the message without showing anything.
            generateNotification(remoteMessage.getData());
        }catch (Exception e){}
    }

    private void generateNotification(Map<String, String> messageData) {
        Intent intent = new Intent(this, FeedDetailActivity.class);
        // ArticleId and SectionId must be integer strings, otherwise parseInt throws and the whole
        // notification is abandoned.
        intent.putExtra("feedId", Integer.parseInt(messageData.get("ArticleId")));
        intent.putExtra("title", messageData.get("message"));
        // Using the article id as the action makes intents for different articles unequal under
        // Intent.filterEquals, even though all of them share request code 0.
        intent.setAction(messageData.get("ArticleId"));
        intent.putExtra("push", true);
        intent.putExtra("categoryId", Integer.parseInt(messageData.get("SectionId")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bitmap bitmap = null;
        String imageURL = "";
        try {
            // Expects "data" to parse to a list whose first element is a map holding
            // "attachment-url". The Glide submit().get() call blocks until the bitmap loads. If
            // the download fails after the address is read, imageURL is set but bitmap stays null.
            HashMap json = (HashMap) JsonConverter.Parse(messageData.get("data")).get(0);
            imageURL = json.get("attachment-url").toString();
            bitmap = Glide.with(this).asBitmap().load(imageURL).submit().get();
        } catch (Exception e) {}

        if(!imageURL.isEmpty())
            intent.putExtra("imageURL", imageURL);

        // FLAG_CANCEL_CURRENT discards any matching PendingIntent, so the new one carries this
        // message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(getResources().getColor(R.color.colorAccent));
        }else{
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        notificationBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(messageData.get("message"))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent);

        // With a picture, the notification expands to show it and uses the launcher icon as the
        // expanded large icon. Without one, the full message text is shown expanded instead.
        if(bitmap != null){
            notificationBuilder.setLargeIcon(bitmap);
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
        }else{
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageData.get("message")));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating the channel with the same id on every message does not add a second channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The notification id comes from "ID" and falls back to 0 when that field is missing or
        // non-numeric. A later notification with the same id replaces the earlier one, so messages
        // without an ID replace each other.
        int notificationID = 0;
        try{
            notificationID = Integer.parseInt(messageData.get("ID"));
        }catch (Exception e){}
        notificationManager.notify(notificationID, notificationBuilder.build());
    }



}
