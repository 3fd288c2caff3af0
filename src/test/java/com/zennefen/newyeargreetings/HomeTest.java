/*
 * Robolectric tests of the home screen. The first builds HomeActivity and checks that the SnowFall
 * view is the layout's last child and that the four buttons share one Animation. It then renders
 * frames while advancing the main looper until white flakes appear, and checks that one
 * notification is posted on the first launch and none on a second launch. The second test checks
 * that each of the four buttons starts its own screen.
 */
package com.zennefen.newyeargreetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.zennefen.newyeargreetings.view.SnowFall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsSnowAndSwingingButtonsAndPostsThePromoOnce() {
        // Fetched once before the first launch, so both launches are counted on the same shadowed
        // manager.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = first.get();
        RelativeLayout layout = home.findViewById(R.id.homelayout);
        // SnowFall must be the last child, so it is drawn after the buttons and over them.
        View snow = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(snow instanceof SnowFall);

        Animation swing = home.findViewById(R.id.new_btn).getAnimation();
        assertNotNull(swing);
        // assertSame rather than assertEquals: all four buttons must run the very same Animation
        // instance.
        for (int id : new int[] {R.id.gallery_btn, R.id.more_btn, R.id.msg_btn})
            assertSame(swing, home.findViewById(id).getAnimation());

        // drawn keeps only the last frame; 150 frames with 30 ms of looper time each give the snow
        // 4.5 seconds to fall into view.
        Bitmap drawn = null;
        for (int frame = 0; frame < 150; frame++) { // each frame schedules the snow's next step
            drawn = Drive.draw(layout);
            shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        // Only pixels exactly equal to opaque white count, so flakes must be drawn in pure white
        // for the check to pass.
        int flakes = 0;
        for (int x = 0; x < drawn.getWidth(); x++)
            for (int y = 0; y < drawn.getHeight(); y++)
                if (drawn.getPixel(x, y) == Color.WHITE)
                    flakes++;
        assertTrue("no snow drawn", flakes > 0);

        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        first.pause().stop().destroy();
        // cancelAll empties the manager, so the count after the second launch holds only what that
        // launch posted; zero shows the promo is not posted again.
        notifications.cancelAll();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each call gives the button's text and the activity class the tap must start.
        Drive.open(home, "New", MainActivity.class);
        Drive.open(home, "Gallery", GalleryActivity.class);
        Drive.open(home, "More", MoreScreenActivity.class);
        Drive.open(home, "Messages", MessageActivity.class);
    }
}
