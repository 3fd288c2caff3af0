/*
 * Runs the home screen: a SnowFall view is laid over the whole root layout, and one shared
 * animation plays on four buttons. Each button's click handler opens a different screen with the
 * same slide transition. The animation restarts from the beginning on every resume and is
 * cancelled on pause. On each start the screen checks a private preferences flag. Only the first
 * time does it post a high-importance notification whose tap opens a store link, and it stores the
 * flag before the notification is built.
 */
package com.zennefen.newyeargreetings;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

import com.zennefen.newyeargreetings.view.SnowFall;

public class HomeActivity extends Activity {
    private View new_btn;
    private View gal_btn;
    private View more_btn;
    private View msg_btn;
    /**
     * One Animation instance is shared by all four buttons, so the reset, start and cancel calls
     * in the lifecycle methods act on every button at once.
     */
    private Animation anim;
    /**
     * Opened with ACTION_VIEW when the notification is tapped, so it is resolved by whatever
     * installed app handles the market scheme.
     */
    private static final String APP_LINK_BDAY = "market://details?id=com.zennefen.flw";
    /**
     * Name of the private preferences file that holds the one-time "greeting" flag.
     */
    private final String SHOW_NOTI = "mybday_prf";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        RelativeLayout lay = (RelativeLayout) findViewById(R.id.homelayout);
        new_btn = findViewById(R.id.new_btn);
        gal_btn = findViewById(R.id.gallery_btn);
        more_btn = findViewById(R.id.more_btn);
        msg_btn = findViewById(R.id.msg_btn);

        SnowFall view = new SnowFall(this);
        // Added after the inflated children, so the snow is drawn over them and covers the whole
        // layout.
        lay.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        anim = AnimationUtils.loadAnimation(this, R.anim.create_move_hang_anim);

        new_btn.setAnimation(anim);
        gal_btn.setAnimation(anim);
        more_btn.setAnimation(anim);
        msg_btn.setAnimation(anim);
    }


    public void onNewBtnClick(View v) {
        startActivity(new Intent(this, MainActivity.class));
        // Called right after startActivity so the slide pair applies to this transition; the other
        // three handlers use the same pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onGalleryBtnClick(View v) {
        startActivity(new Intent(this, GalleryActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onMoreBtnClick(View v) {
        startActivity(new Intent(this, MoreScreenActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onMsgBtnClick(View v) {
        startActivity(new Intent(this, MessageActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onResume() {
        super.onResume();
        // reset rewinds the shared animation, so each return to this screen plays it from the
        // start.
        anim.reset();
        anim.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, but showNotification returns early once the flag has been saved.
        showNotification();
    }

    @Override
    public void onPause() {
        super.onPause();

        anim.cancel();
    }


    private void showNotification() {
        //Check if the notification was already shown
        SharedPreferences pref = getSharedPreferences(SHOW_NOTI, Activity.MODE_PRIVATE);
        // A missing key reads as false, so on first use the notification is shown once.
        boolean isShown = pref.getBoolean("greeting", false);
        if (isShown)
            return;
        //save config
        SharedPreferences.Editor prfEdit = pref.edit();
        prfEdit.putBoolean("greeting", true);
        // commit writes synchronously, so the flag is stored before the notification is posted; a
        // later failure to post is not retried.
        prfEdit.commit();


        String CHANNEL_ID = "my_channel_01";// The id of the channel.
        CharSequence name = "Firework LW";// The user-visible name of the channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; on older versions the channel id given to
        // the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_LINK_BDAY));
        // Wraps the view intent so the system can launch it when the notification is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.flw_icon)
                .setContentTitle("Fireworks Live wallpaper")
                .setContentText("live fireworks show on your home screen")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        // Posting again with id 1 would replace this notification rather than add one, and
        // setAutoCancel removes it once tapped.
        mNotificationManager.notify(1, notification);
    }

}
