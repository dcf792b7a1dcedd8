/*
 * Shows a fixed list of twelve section names and reacts to taps. The first ten write the section's
 * feed URL, title and position id to the "settingFile" preferences under mlink, mtitle and mid,
 * then start Home with no extras and finish. The last two open Video or Photo without touching
 * those preferences. Pressing back asks for confirmation, and Yes restores the Top News values
 * before finishing.
 */
package com.sybero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.photos.Photo;
import com.sybero.videos.Video;

public class SectionActivity extends Activity {
	TextView t1;
	SharedPreferences app_preferences;
	SharedPreferences.Editor editor;
	/**
	 * Same object as this; passed to the adapter as the source of font assets.
	 */
	Activity act =this;
	ListView list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section);
		app_preferences = getSharedPreferences("settingFile",
				Context.MODE_PRIVATE);
		editor = app_preferences.edit();
		list = (ListView) findViewById(R.id.homeList);
		// The order here must match the position branches below and the icon prefixes in
		// SectionAdapter.
		final String[] sections = { "Top News", "Pakistan", "Opinion", "Editorial",
				"Business", "Sports", "Life & Style", "World", "Letters",
				"Blogs", "Videos", "Slideshows" };
		SectionAdapter adapter = new SectionAdapter(this, sections,act);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each put is committed separately, three commits per tap; mid always equals the
				// position as a string.
				if (position == 0) {
					editor.putString("mlink", "http://tribune.com.pk/feed/");
					editor.commit();
					editor.putString("mtitle", "Top News");
					editor.commit();
					editor.putString("mid", "0");
					editor.commit();
					Intent i = new Intent(SectionActivity.this,
							Home.class);

					startActivity(i);
					// Finishing removes this screen from the back stack, so back from Home does
					// not return here.
					finish();
				} else if (position == 1) {
					editor.putString("mlink",
							"http://tribune.com.pk/pakistan/feed/");
					editor.commit();
					editor.putString("mtitle", "Pakistan News");
					editor.commit();
					editor.putString("mid", "1");
					editor.commit();
					Intent i = new Intent(SectionActivity.this,
							Home.class);

					startActivity(i);
					finish();
				} else if (position == 2) {
					editor.putString("mlink",
							"http://tribune.com.pk/opinion/feed/");
					editor.commit();
					editor.putString("mtitle", "Opinion News");
					editor.commit();
					editor.putString("mid", "2");
					editor.commit();
					Intent i = new Intent(SectionActivity.this,
							Home.class);

					startActivity(i);
					finish();

				}

				else if (position == 3) {
					editor.putString("mlink",
							"http://tribune.com.pk/opinion/editorial/feed/");
					editor.commit();
					editor.putString("mtitle", "Editorial News");
					editor.commit();
					editor.putString("mid", "3");
					editor.commit();
					Intent i = new Intent(SectionActivity.this,
							Home.class);

					startActivity(i);
					finish();

				}

				else if (position == 4) {
					editor.putString("mlink",
							"http://tribune.com.pk/business/feed/");
					editor.commit();
					editor.putString("mtitle", "Business News");
					editor.commit();
					editor.putString("mid", "4");
					editor.commit();
					Intent i = new Intent(SectionActivity.this,
							Home.class);

					startActivity(i);
					finish();

				}

				else if (position == 5) {
					editor.putString("mlink",
							"http://tribune.com.pk/sports/feed/");
					editor.commit();
					editor.putString("mtitle", "Sports News");
					editor.commit();
					editor.putString("mid", "5");
					editor.commit();
					Intent i = new Intent(SectionActivity.this,
							Home.class);
					
					startActivity(i);
					finish();

				} else if (position == 6) {
					editor.putString("mlink",
							"http://tribune.com.pk/life-style/feed/");
					editor.commit();
					// The stored title differs from the list label, which has spaces around the
					// ampersand.
					editor.putString("mtitle", "Life&Style News");
					editor.commit();
					editor.putString("mid", "6");
					editor.commit();
					Intent i = new Intent(SectionActivity.this,
							Home.class);

					startActivity(i);
					finish();
				} else if (position == 7) {
					editor.putString("mlink",
							"http://tribune.com.pk/world/feed/");
					editor.commit();
					editor.putString("mtitle", "World News");
					editor.commit();
					editor.putString("mid", "7");
					editor.commit();
					Intent i = new Intent(SectionActivity.this,
							Home.class);

					startActivity(i);
					finish();
				} else if (position == 8) {
					editor.putString("mlink",
							"http://tribune.com.pk/opinion/letters/feed/");
					editor.commit();
					editor.putString("mtitle", "Letter News");
					editor.commit();
					editor.putString("mid", "8");
					editor.commit();
					Intent i = new Intent(SectionActivity.this,
							Home.class);

					startActivity(i);
					finish();

				} else if (position == 9) {
					editor.putString("mlink",
							"http://blogs.tribune.com.pk/feed/");
					editor.commit();
					editor.putString("mtitle", "Blog");
					editor.commit();
					editor.putString("mid", "9");
					editor.commit();
					Intent i = new Intent(SectionActivity.this,
							Home.class);

					startActivity(i);
					finish();

				} else if (position == 10) {
					
					// No preferences change here, so the previously chosen section stays stored.
					Intent i = new Intent(SectionActivity.this,
							Video.class);

					startActivity(i);
					finish();

				}
				else if (position == 11) {
					
					Intent i = new Intent(SectionActivity.this,
							Photo.class);

					startActivity(i);
					finish();

				}
			}
		}		
		);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnval = false;

		// Only back is handled; returning true consumes it so the dialog replaces the default
		// close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Confirm Close");
			builder.setMessage("Are you sure you want to close?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {

					dialog.cancel();
					// Same values as position 0, restored before the activity closes.
					editor.putString("mlink","http://tribune.com.pk/feed/");
					editor.commit();
					editor.putString("mtitle", "Top News");
					editor.commit();
					editor.putString("mid", "0");
					editor.commit();
					finish();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					// No only closes the dialog and the activity stays open.
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();

			returnval = true;

		}
		return returnval;

	}

}
