/*
 * Pages through the section's feed items in a Gallery opened from Home's list. The intent's
 * arraylist flag picks the source: 1 binds the first feed's items from Home.mainList and 2 binds
 * the cached Home.dbList, so Home must have filled that list first. pos selects the starting item,
 * and the date header changes whenever the gallery selection changes. The public static gaadap and
 * link fields expose the adapter and the section feed URL outside this activity.
 */
package com.sybero;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sybero.parser.HItemData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeDetail extends Activity {

	int pos, arraylist;
	TextView headTxt, dateTxt;
	Gallery ga;
	 public static HomeDetailAdapter gaadap;
	Activity act = this;
	/**
	 * Holds the section feed URL Home passes as "link", read from its mlink preference.
	 */
	public static String link;
	String dtText, hdText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmldetail);

		Bundle bundle = this.getIntent().getExtras();
		pos = bundle.getInt("pos");
		hdText = bundle.getString("headtext");
		dtText = bundle.getString("date");
		arraylist = bundle.getInt("arraylist");
		link = bundle.getString("link");

		AdView adView = (AdView) findViewById(R.id.banner);
		AdRequest re = new AdRequest();
		re.setGender(AdRequest.Gender.FEMALE);
		adView.loadAd(re);

		dateTxt = (TextView) findViewById(R.id.datetext);
		SimpleDateFormat fmt = new SimpleDateFormat("E, dd MMM yyyy HH:mm");

		// dtText is the tapped item's pubDate text, parsed and shown with the same pattern as
		// Home.
		Date date = new Date(dtText);
		String dateString = fmt.format(date);

		dateTxt.setText(dateString);

		headTxt = (TextView) findViewById(R.id.headtext);
		headTxt.setText(hdText);
		ga = (Gallery) findViewById(R.id.gallery1);

		// For any flag other than 1 or 2 no adapter is set and the gallery stays empty.
		if (arraylist == 1) {
			gaadap = new HomeDetailAdapter(getApplicationContext(), act, 0,
					Home.mainList.get(0).getItemList());
			gaadap.notifyDataSetChanged();
			ga.setAdapter(gaadap);
			ga.setSelection(pos, true);
		} else if (arraylist == 2) {
			gaadap = new HomeDetailAdapter(getApplicationContext(), act, 0,
					Home.dbList);
			gaadap.notifyDataSetChanged();
			ga.setAdapter(gaadap);
			ga.setSelection(pos, true);
		}

		ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					SimpleDateFormat fmt = new SimpleDateFormat(
							"E, dd MMM yyyy HH:mm");

					// The date is read from the adapter's item at the newly selected position.
					Date date = new Date(((HItemData) parent
							.getItemAtPosition(position)).getPubDate());
					String dateString = fmt.format(date);

					dateTxt.setText(dateString);
				} catch (Exception e) {
					SimpleDateFormat fmt = new SimpleDateFormat(
							"E, dd MMM yyyy HH:mm");

					// If reading the adapter's item throws, the date is taken from Home.dbList at
					// the same position.
					Date date = new Date(Home.dbList.get(position)
							.getPubDate());
					String dateString = fmt.format(date);

					dateTxt.setText(dateString);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}
}
