/*
 * Renders each section name as a row in the Georgia typeface, with an icon chosen by the name's
 * prefix. The constructor loads both typefaces once from assets, and getView then reuses them for
 * every row.
 */
package com.sybero;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SectionAdapter extends ArrayAdapter<String> {

	private final Activity context;
	private final String[] names;
	Activity act;
	Typeface font1;
	Typeface font2;

	public SectionAdapter(Activity context, String[] names, Activity act) {
		super(context, R.layout.sectionrow, names);
		this.context = context;
		this.names = names;
		this.act = act;
		// Loaded once per adapter; createFromAsset fails if a file name is missing from assets.
		font1 = Typeface.createFromAsset(act.getAssets(), "GEORGIA.TTF");
		font2 = Typeface.createFromAsset(act.getAssets(), "abaddon.TTF");

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Every call inflates a new row and ignores the recycled view passed in.
		LayoutInflater inflater = context.getLayoutInflater();

		View rowView = inflater.inflate(R.layout.sectionrow, null, true);

		TextView textView = (TextView) rowView.findViewById(R.id.label);

		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

		textView.setTypeface(font1);
		textView.setText(names[position]);
		// Change icon based on name
		String s = names[position];
		// Matching is by prefix, and Opinion, Editorial and Letters share one icon; a name that
		// matches no prefix keeps the layout's default icon.
		if (s.startsWith("Top News")) {
			imageView.setImageResource(R.drawable.topnews);
		} else if (s.startsWith("Pakistan")) {
			imageView.setImageResource(R.drawable.pakistan);
		} else if (s.startsWith("Opinion")) {
			imageView.setImageResource(R.drawable.opinion);
		} else if (s.startsWith("Editorial")) {
			imageView.setImageResource(R.drawable.opinion);
		} else if (s.startsWith("Business")) {
			imageView.setImageResource(R.drawable.business);
		} else if (s.startsWith("Sports")) {
			imageView.setImageResource(R.drawable.sports);
		} else if (s.startsWith("Life & Style")) {
			imageView.setImageResource(R.drawable.lifestyle);
		} else if (s.startsWith("World")) {
			imageView.setImageResource(R.drawable.world);
		} else if (s.startsWith("Letters")) {
			imageView.setImageResource(R.drawable.opinion);
		} else if (s.startsWith("Blogs")) {
			imageView.setImageResource(R.drawable.blogs);
		} else if (s.startsWith("Videos")) {
			imageView.setImageResource(R.drawable.videos);
		} else if (s.startsWith("Slideshows")) {
			imageView.setImageResource(R.drawable.photos);
		}
		return rowView;
	}
}
