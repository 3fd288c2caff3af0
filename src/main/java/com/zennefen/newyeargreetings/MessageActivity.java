/*
 * Lists thirteen preset greeting messages from string resources. Tapping one opens a dialog where
 * the text can be edited, and confirming opens a bottom popup grid of installed apps that accept
 * shared text. Picking an app sends the edited text to that app alone and closes the popup. The
 * edited text is kept in finalMessage. mShareApplList is shared by the query that fills it, the
 * grid adapter that draws it and the click handler that indexes it by position, so all three see
 * the same order. An interstitial ad is requested on create and shown at most once, when it first
 * loads.
 */
package com.zennefen.newyeargreetings;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ListActivity so the messages use the built-in list and its onListItemClick callback.
 */
public class MessageActivity extends ListActivity {
    private String finalMessage;
    /**
     * Makes sure the interstitial is shown only on its first load callback.
     */
    private boolean isAdShowed;
    private InterstitialAd mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // Shows the Up arrow, which onOptionsItemSelected handles by finishing.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));

        // Set here and used by the popup, the share query and the adapter, so those must run after
        // onCreate.
        mContext = this;
        String strings[] = {
                getResources().getString(R.string.mesg0), getResources().getString(R.string.mesg1),
                getResources().getString(R.string.mesg2), getResources().getString(R.string.mesg3),
                getResources().getString(R.string.mesg4), getResources().getString(R.string.mesg5),
                getResources().getString(R.string.mesg6), getResources().getString(R.string.mesg7),
                getResources().getString(R.string.mesg8), getResources().getString(R.string.mesg9),
                getResources().getString(R.string.mesg10), getResources().getString(R.string.mesg11),
                getResources().getString(R.string.mesg12)
        };

        // Each string is shown as a single text row, and getItemAtPosition in onListItemClick
        // returns that same string.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strings));

        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));

        isAdShowed = false;
        mInterstitial.setAdListener(new MyAdListener());
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; MyAdListener shows the ad when it arrives.
        mInterstitial.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A share popup still showing goes with the screen, so its window does not leak.
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The adapter's items are the message strings themselves, so this cast holds.
        String message = (String) l.getItemAtPosition(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
        builder.setTitle(R.string.mesg_input_title);
        // Declared final so the positive-button listener can read the edited text when it is
        // clicked.
        final EditText input = new EditText(MessageActivity.this);
        input.setText(message);
        builder.setView(input);
        builder.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stored before the popup is built; getShareIntent reads it once an app is picked.
                finalMessage = input.getText().toString();
                // The new window is made first, so that createPopup, which refills mShareApplList
                // and builds the content view, makes that window focusable.
                mPopupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setContentView(createPopup());
                showSharePopupMenu();
            }
        });
        // A null listener lets the cancel button simply close the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    private void showSharePopupMenu() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Half the screen height and the full width; for example, a 1080x1920 display gives a
        // popup 1080 wide and 960 tall, placed at the bottom-left of the content view with no
        // offset.
        mPopupWindow.setHeight(height / 2);
        mPopupWindow.setWidth(width);

        mPopupWindow.setAnimationStyle(R.style.ToastAnimationCaller);
        // Outside touches do not close the popup; the grid click handler and onDestroy dismiss it.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    Context mContext;
    PopupWindow mPopupWindow;
    /**
     * Filled by initShareIntent and read by the adapter and the grid click handler, so grid cell i
     * always shows entry i of this list.
     */
    private ArrayList<ResolveInfo> mShareApplList = new ArrayList<ResolveInfo>();

    View mToatView = null;

    protected View createPopup() {
        // Collect the apps that can receive shared text
        initShareIntent("text/*");
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mToatView = mLayoutInflater.inflate(R.layout.share_app_list, null, false);

        GridView gridView = (GridView) mToatView.findViewById(R.id.share_popup);
        gridView.setFocusable(true);
        gridView.setClickable(true);
        gridView.setFocusableInTouchMode(true);
        ShareAppListAdapter shareAdapt = new ShareAppListAdapter(mContext.getApplicationContext());
        gridView.setAdapter(shareAdapt);
        shareAdapt.notifyDataSetInvalidated();
        if (mPopupWindow != null) {
            mPopupWindow.setFocusable(true);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position maps directly to the list entry, because the adapter draws entries
                // in list order.
                ResolveInfo item = mShareApplList.get(position);
                mContext.startActivity(getShareIntent(item.activityInfo.packageName));
                if (mPopupWindow != null && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });
        return mToatView;

    }

    private void initShareIntent(String type) {
        mShareApplList.clear();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType(type);

        // gets the list of activities that can handle the share intent.
        List<ResolveInfo> resInfo = mContext.getApplicationContext().getPackageManager().queryIntentActivities(share, 0);
        // If no app matches, the list stays empty and the grid shows no cells.
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                mShareApplList.add(info);
            }
        }
    }


    private Intent getShareIntent(String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, finalMessage);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Limits delivery to the chosen app, so no system chooser is shown.
        shareIntent.setPackage(packageName);
        return shareIntent;
    }


    /**
     * Draws one grid cell per entry of mShareApplList, with the app's label and icon.
     */
    class ShareAppListAdapter extends BaseAdapter {

        class ViewHolder {
            TextView mShareAppText;
            ImageView mShareAppIcon;
        }

        private LayoutInflater mInflater;

        public ShareAppListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Reads the outer list on every call, so a refill by initShareIntent shows up on the
            // next layout.
            return mShareApplList.size();
        }

        public Object getItem(int position) {
            // Returns the position rather than the ResolveInfo; the click handler reads
            // mShareApplList directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only new cells are inflated and have their child views cached in a ViewHolder;
            // recycled cells reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.shareapp_layout_item, null);
                holder = new ViewHolder();
                holder.mShareAppText = (TextView) convertView.findViewById(R.id.shareapptext);
                holder.mShareAppIcon = (ImageView) convertView.findViewById(R.id.shareapplogo);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ResolveInfo item = mShareApplList.get(position);
            // The app's user-visible label. The package name is stored in the icon's tag below.
            String label = item.loadLabel(mContext.getPackageManager()).toString();
            holder.mShareAppText.setText(label);
            holder.mShareAppIcon.setImageDrawable(item.loadIcon(mContext.getPackageManager()));
            holder.mShareAppIcon.setTag(item.activityInfo.packageName);
            return convertView;
        }
    }


    class MyAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // The flag is set before show is called, so any later load callback is ignored.
            if (mInterstitial != null && !isAdShowed) {
                isAdShowed = true;
                mInterstitial.show();
            }
        }
    }


}
