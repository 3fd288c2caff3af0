package com.zennefen.newyeargreetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageMoreTest {

    /**
     * Prefix of every store link the More rows open and of the link in the share text.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private HomeActivity home;

    @Before
    public void registerAChatApp() {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Send";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        // nonLocalizedLabel gives the entry a label without needing any resources.
        chat.nonLocalizedLabel = "Chat";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/*");
        // Only this send intent resolves to the chat app, so the grid count checked in
        // shareThroughThePopup is 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, chat);
        // home is built after the registration, so the screens opened from it see the chat app.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Picks the first app of the share popup; returns what it was sent. */
    private static Intent shareThroughThePopup(Activity activity, PopupWindow popup) {
        assertTrue(popup.isShowing());
        assertTrue(popup.isFocusable());
        GridView apps = popup.getContentView().findViewById(R.id.share_popup);
        assertEquals(1, apps.getAdapter().getCount());
        // Clicks position 0 with a null view; the popup must then close on its own after the pick.
        apps.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        // getNextStartedActivity consumes the started intent, so each share is read once and later
        // checks see only newer intents.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat", sent.getPackage());
        return sent;
    }

    /** The device turns while the share popup shows: the popup goes with the old screen. */
    private static void turnWhileSharing(Activity activity, PopupWindow popup) {
        assertTrue(popup.isShowing());
        // recreate goes through the same teardown as a configuration change; Drive.idle lets it
        // run before the popup is checked.
        activity.recreate();
        Drive.idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void anEditedMessageIsSentToThePickedApp() {
        MessageActivity messages = Drive.open(home, "Messages", MessageActivity.class);
        ListView list = messages.getListView();
        // The list must hold 13 stock messages.
        assertEquals(13, list.getAdapter().getCount());
        // Row 2 must prefill the dialog with R.string.mesg2.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // The dialog's EditText is found by type in the dialog's decor view.
        EditText copy = (EditText) Drive.findInstance(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class);
        assertEquals(messages.getString(R.string.mesg2), copy.getText().toString());
        copy.setText("Happy New Year, Ana!");
        // Confirming opens the share popup, which must carry the edited words rather than the
        // stock message.
        Drive.answer(DialogInterface.BUTTON_POSITIVE);
        Intent sent = shareThroughThePopup(messages, messages.mPopupWindow);
        assertEquals("Happy New Year, Ana!", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The same row is confirmed again unedited only to have a popup showing for the turn
        // check.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Drive.answer(DialogInterface.BUTTON_POSITIVE);
        turnWhileSharing(messages, messages.mPopupWindow);

        // Selecting the action-bar home item must finish the screen.
        messages.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(messages.isFinishing());
    }

    private static void tapRow(MoreScreenActivity more, String key) {
        // Rows are found by preference key in the root adapter, so the test holds if their order
        // changes; each row with a matching key is clicked.
        ListAdapter rows = more.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            if (key.equals(((Preference) rows.getItem(i)).getKey()))
                more.getListView().performItemClick(null, i, i);
        Drive.idle();
    }

    @Test
    public void moreLinksRatesSharesAndTours() {
        MoreScreenActivity more = Drive.open(home, "More", MoreScreenActivity.class);
        // Each pair is a preference key and the package its store page must name.
        String[][] links = {{"rate", "com.zennefen.newyeargreetings"}, {"flw", "com.zennefen.flw"},
                {"lollipop", "com.zennefen.androidlwallpaper"}, {"stock", "com.zennefen.nexus6stockwallpaper"},
                {"tetraw", "com.zennefen.tetraw"}, {"root", "com.zennefen.rootverifier"},
                {"indiancaller", "ardent.androidapps.callerinfo.views"}, {"callannouncer", "ardent.androidapps.smart.annoucer"}};
        for (String[] link : links) {
            tapRow(more, link[0]);
            Intent view = shadowOf(more).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(STORE + link[1], view.getDataString());
        }

        tapRow(more, "share");
        Intent sent = shareThroughThePopup(more, more.mPopupWindow);
        // The share text is extra_sharetext, one space, then the app's own store link.
        assertEquals(more.getString(R.string.extra_sharetext) + " " + STORE + "com.zennefen.newyeargreetings",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        tapRow(more, "tour");
        HelpActivity help = Drive.next(more, HelpActivity.class);
        assertEquals(0, help.current);
        float[] c = Drive.centre(help.findViewById(R.id.help_viewflipper));
        // A +1 swipe drags from 60 px left of centre to 60 px right of it, and -1 drags the other
        // way. pages holds the page expected after each swipe. A +1 on page 0 and a -1 on page 2
        // leave the page unchanged, so the tour stays within pages 0 to 2.
        int[] swipes = {+1, -1, -1, -1, -1, +1};
        int[] pages = {0, 1, 2, 2, 2, 1};
        for (int i = 0; i < swipes.length; i++) {
            // The drag passes through three points, the last two equal.
            Drive.drag(help, c[0] - 60 * swipes[i], c[1], c[0] + 60 * swipes[i], c[1], c[0] + 60 * swipes[i], c[1]);
            assertEquals(pages[i], help.current);
            // Each page reached must show a view that has a bitmap.
            assertNotNull(Drive.bitmapOf(help.currentView));
        }
        tapRow(more, "share");
        turnWhileSharing(more, more.mPopupWindow);

        more.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(more.isFinishing());
    }
}
