/*
 * Shows the chosen section's feed as a list, fetching it on a worker thread and falling back to a
 * local database cache when the fetch fails. The section comes from the shared preferences mlink,
 * mtitle and mid. The worker fills the static mainList through HomeFeed and posts message 1 or 2
 * to a handler on the main thread. On success the handler rewrites that section's cache when its
 * build date changed and binds the live items. On failure it binds rows rebuilt by MakeArrayList
 * into the static dbList, which HomeDetail reads for arraylist 2.
 */
package com.sybero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.database.DataBase;
import com.sybero.parser.HData;
import com.sybero.parser.HItemData;
import com.sybero.parser.HXmlPullFeedParser;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.util.CommonObjects;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Home extends Activity {

	ProgressDialog myProgressDialog = null;
	/**
	 * Written by HomeFeed on the worker thread and set to null by the failure branch; HomeDetail
	 * reads it when a click passes arraylist 1.
	 */
	public static List<HData> mainList;
	String feedUrl;
	HomeAdapter adapter;
	ListView list;
	Activity activity = this;
	SharedPreferences.Editor editor;
	ImageButton sectionBtn, refBtn;
	SharedPreferences app_preferences;

	DataBase db;
	/**
	 * Replaced by each MakeArrayList call; HomeDetail reads it when a click passes arraylist 2.
	 */
	public static List<HItemData> dbList;
	HItemData dbObj;
	/**
	 * True after the last load succeeded and false after it failed; it starts false, so a refresh
	 * before the first load ends also shows the warning.
	 */
	boolean intcheck;
	TextView dateTxt, headTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// settingFile holds the selected section: mlink is the feed URL, mtitle the heading and
		// mid the key stored in the id and eid columns of cached rows.
		app_preferences = getSharedPreferences("settingFile", MODE_PRIVATE);
		editor = app_preferences.edit();
		
		 AdView adView = (AdView)findViewById(R.id.banner);
		 AdRequest re=new AdRequest();
		 re.setGender(AdRequest.Gender.FEMALE);
		 adView.loadAd(re);

		db = new DataBase(getBaseContext());
		try {
			db.createDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		CommonObjects.initialize(getApplicationContext());

		list = (ListView) findViewById(R.id.homeList);
		dateTxt = (TextView) findViewById(R.id.datetext);
		headTxt = (TextView) findViewById(R.id.headtext);
		headTxt.setText(app_preferences.getString("mtitle", "Top News"));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				try {
					// After a failed load mainList is null, so size() throws and the catch branch
					// opens the same position from the cached dbList with arraylist 2 instead.
					if (mainList.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putInt("arraylist", 1);
						bundle.putInt("pos", position);
						bundle.putString("headtext",app_preferences.getString("mtitle", "Top News"));
						bundle.putString("link",app_preferences.getString("mlink","http://tribune.com.pk/feed/"));
						// The date comes from the first feed's item list, the list the adapter
						// binds after a successful load.
						bundle.putString("date",mainList.get(0).getItemList().get(position).getPubDate());
						Intent intent = new Intent(Home.this,HomeDetail.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} catch (Exception e) {
					Bundle bundle = new Bundle();
					bundle.putInt("arraylist", 2);
					bundle.putInt("pos", position);
					bundle.putString("headtext",app_preferences.getString("mtitle", "Top News"));
					bundle.putString("link",app_preferences.getString("mlink","http://tribune.com.pk/feed/"));
					bundle.putString("date", dbList.get(position).getPubDate());
					Intent intent = new Intent(Home.this, HomeDetail.class);
					intent.putExtras(bundle);
					startActivity(intent);

				}

			}
		});

		sectionBtn = (ImageButton) findViewById(R.id.sectionBtn);

		sectionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent s = new Intent(Home.this, SectionActivity.class);
				startActivity(s);
				// Home finishes itself, so it is not left behind the section screen.
				finish();
			}
		});

		refBtn = (ImageButton) findViewById(R.id.refreshBtn);
		refBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The toast only warns; the reload below still runs either way.
				if (!intcheck) {
					Toast.makeText(
							getApplicationContext(),
							"Please make sure you are connected to the Internet",
							Toast.LENGTH_LONG).show();
				}
				showProgress();
				// Same protocol as the first load: message 1 after HomeFeed returns, message 2 if
				// it throws.
				new Thread() {
					public void run() {
						try {
							HomeFeed();
							Message alertMessage = new Message();
							alertMessage.what = 1;
							handle.sendMessage(alertMessage);
						} catch (Exception e) {
							Message alertMessage = new Message();
							alertMessage.what = 2;
							handle.sendMessage(alertMessage);
						}
					}
				}.start();
			}
		});

		showProgress();

		new Thread() {
			public void run() {
				try {
					HomeFeed();
					Message alertMessage = new Message();
					alertMessage.what = 1;
					handle.sendMessage(alertMessage);
				} catch (Exception e) {
					Message alertMessage = new Message();
					alertMessage.what = 2;
					handle.sendMessage(alertMessage);
				}
			}
		}.start();

	}

	private void showProgress() {
		// Each call shows a new dialog and replaces the stored reference, which hideProgress later
		// dismisses.
		myProgressDialog = ProgressDialog.show(this, null, "Loading...", true);
	}

	private void hideProgress() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views that the worker thread cannot.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				hideProgress();

				// A row matching both this build date and the section id means the cache already
				// holds this build, so the rewrite below is skipped.
				Cursor update = db
						.selectQuery("select builddate from express where builddate='"
								+ sqlEscape(mainList.get(0).getBuildDate())
								+ "' and id='"
								+ sqlEscape(app_preferences.getString("mid", "0"))
								+ "'");
				if (update.getCount() == 0) {
					// Both tables are cleared for this section before inserting, so one section
					// never mixes rows from two builds.
					db.insert_update("DELETE FROM express where id ='"
							+ sqlEscape(app_preferences.getString("mid", "0")) + "'");
					db.insert_update("DELETE FROM expressitem where eid ='"
							+ sqlEscape(app_preferences.getString("mid", "0")) + "'");
					for (int i = 0; i < mainList.size(); i++) {
						db.insert_update("INSERT INTO express(id,builddate,language,updatePeriod,updateFrequency,generator) VALUES ('"
								+ sqlEscape(app_preferences.getString("mid", "0"))
								+ "','"
								+ sqlEscape(mainList.get(i).getBuildDate())
								+ "','"
								+ sqlEscape(mainList.get(i).getLanguage())
								+ "','"
								+ sqlEscape(mainList.get(i).getUpdatePeriod())
								+ "','"
								+ sqlEscape(mainList.get(i).getUpdateFrequency())
								+ "','"
								+ sqlEscape(mainList.get(i).getGenerator()) + "')");
						for (int j = 0; j < mainList.get(i).getItemList()
								.size(); j++) {
							String title = null, des = null, meddes = null;
							try {
								// Title and description are URL-encoded rather than escaped, which
								// also removes quotes; for example it's becomes it%27s.
								// MakeArrayList decodes them back.
								title = URLEncoder
										.encode(mainList
												.get(i).getItemList().get(j)
												.getTitle(), "UTF-8");
								des = URLEncoder.encode(mainList
										.get(i).getItemList().get(j)
										.getDescription(), "UTF-8");
								meddes= "des";
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The item's index j in the feed list is stored as its id column.
							db.insert_update("INSERT INTO expressitem(eid,id,title,link,pubdate,author,guid,description,meddes,encimage,thumb) VALUES ('"
									+ sqlEscape(app_preferences.getString("mid", "0"))
									+ "','"
									+ j
									+ "','"
									+ title
									+ "','"
									+ sqlEscape(mainList.get(i).getItemList().get(j)
											.getLink())
									+ "','"
									+ sqlEscape(mainList.get(i).getItemList().get(j)
											.getPubDate())
									+ "','"
									+ sqlEscape(mainList.get(i).getItemList().get(j)
											.getAuthor())
									+ "','"
									+ sqlEscape(mainList.get(i).getItemList().get(j)
											.getGuid())
									+ "','" + des + "','" + meddes + "','"
									+ sqlEscape(mainList.get(i).getItemList().get(j)
											.getEnclosure()) + "','"
									+ sqlEscape(mainList.get(i).getItemList().get(j)
											.getThumbnail())
									+ "')");

						}

					}
				}
				update.close();
				SimpleDateFormat fmt = new SimpleDateFormat(
						"E, dd MMM yyyy HH:mm");
				// Date(String) parses the feed's build-date text, then the pattern shows short
				// weekday, two-digit day, short month, four-digit year and 24-hour time.
				Date dates = new Date(mainList.get(0).getBuildDate());
				String dateString = fmt.format(dates);
				dateTxt.setText(dateString);
				// Only the first feed's items are shown, matching the list the click listener and
				// HomeDetail index into.
				adapter = new HomeAdapter(getApplicationContext(), activity, 0,
						mainList.get(0).getItemList());
				adapter.notifyDataSetChanged();
				list.setAdapter(adapter);
				intcheck = true;
			}

			else if (msg.what == 2) {
				hideProgress();
				// Nulling the live list makes later clicks take the cached path.
				mainList = null;

				// Any cached row for this section supplies the last-update date shown in the
				// header.
				Cursor update = db
						.selectQuery("select builddate from express where id='"
								+ sqlEscape(app_preferences.getString("mid", "0")) + "'");
				Log.e("Home ID", app_preferences.getString("mid", "0") + " ");

				SimpleDateFormat fmt = new SimpleDateFormat(
						"E, dd MMM yyyy HH:mm");

				// Nothing cached yet (first start offline): no date to show, only the list's
				// empty state and the request to connect.
				if (update.getCount() == 0) {
					Toast.makeText(getApplicationContext(),
							"Please make sure you are connected to the Internet",
							Toast.LENGTH_LONG).show();
				} else {
					Date dates = new Date(update.getString(update
							.getColumnIndex("builddate")));
					dateTxt.setText(fmt.format(dates));
				}

				update.close();
				// With nothing cached the adapter gets an empty list.
				adapter = new HomeAdapter(getApplicationContext(), activity, 0,
						MakeArrayList());
				adapter.notifyDataSetChanged();
				list.setAdapter(adapter);
				intcheck = false;
			}
			super.handleMessage(msg);
		}
	};

	// Doubles single quotes so feed text and preference values can sit inside a quoted SQL literal.
	private static String sqlEscape(Object value) {
		// String.valueOf turns null into the text null; for example O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Runs on the worker thread; any exception from the parser reaches the worker's catch and
	 * becomes message 2.
	 */
	private void HomeFeed() {

		feedUrl = app_preferences.getString("mlink",
				"http://tribune.com.pk/feed/");

		HXmlPullFeedParser parser = new HXmlPullFeedParser(feedUrl);
		mainList = parser.parse();

	}

	/**
	 * Builds a new dbList from this section's cached rows, decoding title and description as they
	 * were encoded on insert, and returns an empty list when no rows match.
	 */
	public List<HItemData> MakeArrayList() {

		Cursor DataC = db
				.selectQuery("SELECT title,link,pubdate,author,guid,description,meddes,encimage,thumb from expressitem where eid='"
						+ sqlEscape(app_preferences.getString("mid", "0")) + "'");

		dbList = new ArrayList<HItemData>();
		if (DataC.getCount() > 0) {
			// Each pass reads the cursor's current row and then advances it, once per counted row.
			for (int i = 0; i < DataC.getCount(); i++) {

				dbObj = new HItemData();

				String title = null, des = null;
				try {
					title = URLDecoder.decode(DataC.getString(DataC
							.getColumnIndex("title")), "UTF-8");
					des = URLDecoder.decode(DataC.getString(DataC
							.getColumnIndex("description")), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				dbObj.setTitle(title);
				dbObj.setLink(DataC.getString(DataC.getColumnIndex("link")));

				dbObj.setPubDate(DataC.getString(DataC.getColumnIndex("pubdate")));
				dbObj.setAuthor(DataC.getString(DataC.getColumnIndex("author")));
				dbObj.setGuid(DataC.getString(DataC.getColumnIndex("guid")));
				dbObj.setDescription(des);
				dbObj.setEnclosure(DataC.getString(DataC
						.getColumnIndex("encimage")));
				dbObj.setThumbnail(DataC.getString(DataC
						.getColumnIndex("thumb")));
				dbList.add(dbObj);
				DataC.moveToNext();
			}
			DataC.close();

		}

		// The database is closed at the end of every call.
		db.close();
		return dbList;

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Confirm Close");
			builder.setMessage("Are you sure you want to close?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Yes resets the stored section to the default feed, heading and id,
							// so the next start shows that section.
							editor.putString("mlink",
									"http://tribune.com.pk/feed/");
							editor.commit();
							editor.putString("mtitle", "Top News");
							editor.commit();
							editor.putString("mid", "0");
							editor.commit();
							Home.this.finish();
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

			return true;
		}

		return false;
	}

}
