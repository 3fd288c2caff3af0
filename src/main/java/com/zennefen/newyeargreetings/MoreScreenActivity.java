/*
 * Shows a preference-based screen whose rows open a store page, start the help tour, or pop up a
 * grid of apps that can receive a share message. onCreate loads the preference XML, looks up each
 * row by key and sends all their clicks to onPreferenceClick. For the share row, createPopup asks
 * the package manager for ACTION_SEND text targets and puts them in mShareApplList.
 * ShareAppListAdapter reads that list for both its count and its rows, and a tap builds a send
 * intent aimed at one package through getShareIntent, then dismisses the popup. The popup must be
 * created before showSharePopupMenu sizes and shows it, and mPopupWindow is shared by the click
 * handlers and onDestroy.
 */
package com.zennefen.newyeargreetings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every row, so onPreferenceClick tells the rows apart by object
 * reference.
 */
public class MoreScreenActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener{
	/**
	 * Each row is looked up by key in onCreate and must exist in the preference XML, because the
	 * listener setup calls a method on every one of them.
	 */
	private PreferenceScreen mRoot,mFlw,mLollipop,mStock,mTetraw,mIndianCaller,mCallAnnouncer;
	private PreferenceScreen mShareApp,mRateApp,mTour;
	/**
	 * Store page of this app, used by the rate row and appended to the shared text.
	 */
	private static final String LINK ="https://play.google.com/store/apps/details?id=com.zennefen.newyeargreetings";
	
	// store targeted list of the share app 
	private ArrayList<ResolveInfo> mShareApplList = new ArrayList<ResolveInfo>();
	
	 /**
	  * Created anew on each share tap, then read by the grid and icon click handlers and by
	  * onDestroy.
	  */
	 PopupWindow mPopupWindow;
	 Context mContext;
		/**
		 * Root of the inflated share layout, kept after createPopup returns it.
		 */
		View mToatView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The up arrow is handled in onOptionsItemSelected, where it finishes this screen.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
		mContext = this;
		// The XML must be loaded before findPreference, which searches only the loaded hierarchy.
		addPreferencesFromResource(R.xml.top_apps_preference);
		mShareApp=(PreferenceScreen) findPreference("share");
		mRateApp=(PreferenceScreen) findPreference("rate");
		mTour=(PreferenceScreen) findPreference("tour");
		mFlw=(PreferenceScreen) findPreference("flw");
		mLollipop = (PreferenceScreen) findPreference("lollipop");
		mStock=(PreferenceScreen) findPreference("stock");
		mTetraw=(PreferenceScreen) findPreference("tetraw");
		mRoot=(PreferenceScreen) findPreference("root");
		mIndianCaller=(PreferenceScreen) findPreference("indiancaller");
		mCallAnnouncer=(PreferenceScreen) findPreference("callannouncer");
		
		
		
		// Every row gets the same listener, this activity.
		mShareApp.setOnPreferenceClickListener(this);
		mRateApp.setOnPreferenceClickListener(this);
		mTour.setOnPreferenceClickListener(this);
		mFlw.setOnPreferenceClickListener(this);
		mLollipop.setOnPreferenceClickListener(this);
		mStock.setOnPreferenceClickListener(this);
		mTetraw.setOnPreferenceClickListener(this);
		mRoot.setOnPreferenceClickListener(this);
		mIndianCaller.setOnPreferenceClickListener(this);
		mCallAnnouncer.setOnPreferenceClickListener(this);
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Applies the slide animations to the transition that is pending when this screen pauses.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	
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
		// Only the up arrow is consumed here; other items go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		
		// One view intent serves the store rows: each branch only sets its data URI, and the
		// shared startActivity below launches it.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		
		if(preference==mShareApp){
			
			
			// The share row opens an in-app grid of share targets instead of launching the intent,
			// so it returns before startActivity. The window is made before createPopup, which
			// makes it focusable.
			mPopupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
		            WindowManager.LayoutParams.WRAP_CONTENT);
			// createPopup also refills mShareApplList, so each tap on the share row lists the
			// targets installed at that moment.
			mPopupWindow.setContentView(createPopup());
			 showSharePopupMenu();
			return true;
			
			
		}else if(preference==mRateApp){
			intent.setData(Uri.parse(LINK));
		}else if(preference==mTour){
			// The tour starts its own activity and returns early, so the shared launch below is
			// skipped.
			startActivity(new Intent(this, HelpActivity.class));
			return true;
		}else if(preference==mFlw){
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zennefen.flw"));
		}else if(preference==mLollipop){
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zennefen.androidlwallpaper"));
		}else if(preference==mStock){
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zennefen.nexus6stockwallpaper"));
		}else if(preference==mTetraw){
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zennefen.tetraw"));
		}else if(preference==mRoot){
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zennefen.rootverifier"));
		}else if(preference==mIndianCaller){
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ardent.androidapps.callerinfo.views"));
		}else if(preference==mCallAnnouncer){
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ardent.androidapps.smart.annoucer"));
		}
			
		
		startActivity(intent);
		return false;
	}
	private void showSharePopupMenu(){
		
		// Sizes the popup from the current display at full width and half height, so a 1080x1920
		// screen gives a 1080x960 popup at the bottom-left.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height= displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		 
		mPopupWindow.setHeight(height/2);
		mPopupWindow.setWidth(width);
		mPopupWindow.setAnimationStyle(R.style.ToastAnimationCaller);
		mPopupWindow.setOutsideTouchable(false);
		 // Anchored to the content root so showAtLocation has a window to attach to; zero offsets
		 // keep it flush with the bottom-left corner.
		 mPopupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.LEFT,
                 0, 0);

	}
	protected View createPopup() {
		
		// Refreshes the target list before the adapter is built, because the adapter reads
		// mShareApplList directly for its count and rows.
		initShareIntent("text/*");
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the popup window supplies the container.
        mToatView = inflater.inflate(R.layout.share_app_list, null, false);
        GridView	mPopupGv = (GridView) mToatView.findViewById(R.id.share_popup);
        mPopupGv.setFocusable(true);
     	mPopupGv.setClickable(true);
     	mPopupGv.setFocusableInTouchMode(true);
        ShareAppListAdapter shareListAdapter =  new ShareAppListAdapter(mContext.getApplicationContext());
        mPopupGv.setAdapter(shareListAdapter);
        shareListAdapter.notifyDataSetInvalidated();
        // The null check allows createPopup to run when no window exists; when one does, it is
        // made focusable.
        if(mPopupWindow != null){
        	mPopupWindow.setFocusable(true);
        }
        mPopupGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final  View view, final int position,final  long id) {
				// Grid positions match list indices because getCount and getView both index
				// mShareApplList.
				final ResolveInfo info = mShareApplList.get(position);
				// Only the chosen target's package is passed on, so the send intent goes to that
				// app instead of a chooser.
				Intent 	shareIntent = getShareIntent(info.activityInfo.packageName);
				mContext.startActivity(shareIntent);
				if (mPopupWindow != null  && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				
			}
		});
        return mToatView;
		
	    }
	
	
	
	/**
	 * This Method initializes  list of share app
	 * 
	 * @param type
	 *            Select Type for the Share Intent
	 */
	private void initShareIntent(final String type) {

		// Clearing first stops targets from piling up as duplicates across repeated share taps.
		mShareApplList.clear();
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(type);

		// gets the list of intents that can be loaded.
		final List<ResolveInfo> resInfo = mContext.getApplicationContext()
				.getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		// An empty result leaves the list empty, and the grid shows no items.
		if (!resInfo.isEmpty()) {
			for (ResolveInfo resolveInfo : resInfo) {
				mShareApplList.add(resolveInfo);
			}
		}

	}
	/**
	 * This method returns Share Intent
	 * 
	 * @param packageName
	 *            name of the package
	 * @return Intent this is the Share Intent
	 */
	private Intent getShareIntent(final String packageName) {
		final Intent share = new Intent(Intent.ACTION_SEND);

		share.setType("text/plain");

		share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.install_app));
		// The body is the localized message, a space, then the store page.
		share.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.extra_sharetext) + " " + LINK);
		
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Restricts resolution to the chosen app, so no chooser appears.
		share.setPackage(packageName);

		return share;

	}
	/**
	 * This Class represents the adapter for the share grid view Items
	 */

	class ShareAppListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ShareAppListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Reads the outer activity's list, so the grid reflects whatever initShareIntent last
		 * stored.
		 */
		public int getCount() {
			return mShareApplList.size();
		}

		/**
		 * Returns the position itself, not the ResolveInfo; callers look items up in
		 * mShareApplList instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private TextView mShareAppText;
			private ImageView mShareAppIcon;
		}

		/**
		 * Recycles row views: a new row is inflated and its child views cached in a ViewHolder
		 * tag, and a reused row gets its holder back from that tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.shareapp_layout_item, null);
				holder = new ViewHolder();
				holder.mShareAppText = (TextView) convertView
						.findViewById(R.id.shareapptext);

				holder.mShareAppIcon = (ImageView) convertView
						.findViewById(R.id.shareapplogo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ResolveInfo info = mShareApplList.get(position);

			final String viewText = info.loadLabel(
					mContext.getPackageManager()).toString();
			holder.mShareAppText.setText(viewText);
			holder.mShareAppIcon.setImageDrawable(info.loadIcon(mContext
					.getPackageManager()));
			// The icon carries its package name as a tag, which the click listener below reads
			// back.
			holder.mShareAppIcon.setTag(info.activityInfo.packageName);
			// Below KitKat the icon itself takes clicks, launches the share and dismisses the
			// popup, the same as the grid item handler.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				holder.mShareAppIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent shareintent = getShareIntent(v.getTag().toString());
						mContext.startActivity(shareintent);
						if (mPopupWindow != null
								&& mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}

					}
				});
			}

			return convertView;
		}
	}
}
