/*
 * Binds feed items to list rows, each showing title, a plain-text summary, a formatted publish
 * date and a thumbnail. getView inflates mainrow only when no row is recycled, then refills its
 * views on every call. The summary comes from the item's HTML description with images removed and
 * markup, hyphens and blank lines stripped. Thumbnails are handed to the shared ImageLoader with
 * the image view tagged by its URL.
 */
package com.sybero;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.parser.HItemData;
import com.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeAdapter extends ArrayAdapter<HItemData> {

	private List<HItemData> items;
	private LayoutInflater mInflater;
	HItemData item;
	public Activity activity;
	ImageLoader il;
	Context context;

	public HomeAdapter(Context context, Activity a, int textViewResourceId,
			List<HItemData> objects) {
		super(context, textViewResourceId, objects);
		items = objects;
		mInflater = LayoutInflater.from(context);
		this.activity = a;
		this.context = context;

		// One ImageLoader serves all rows of this adapter.
		il = new ImageLoader(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = mInflater.inflate(R.layout.mainrow, null);

		item = items.get(position);

		if (item != null) {

			// A new holder is built on each call, so it only groups the view lookups for this row.
			ViewHolder holder = new ViewHolder();
			holder.txt1 = (TextView) vi.findViewById(R.id.text1);
			holder.txt2 = (TextView) vi.findViewById(R.id.text2);
			holder.txt3 = (TextView) vi.findViewById(R.id.text3);
			holder.im1 = (ImageView) vi.findViewById(R.id.imagethumb);

			SimpleDateFormat fmt = new SimpleDateFormat("E, dd MMM yyyy HH:mm");

			// pubDate is parsed by Date(String) and shown in red in the pattern Home uses for its
			// header.
			Date date = new Date(item.getPubDate());
			String dateString = fmt.format(date);

			holder.txt3.setText(dateString);
			holder.txt3.setTextColor(Color.RED);

			holder.txt1.setText(item.getTitle());
			holder.txt1.setTag(item.getTitle());
			// The second setTag replaces the first, so the title view's tag ends as the
			// description.
			holder.txt1.setTag(item.getDescription());
			
			// Every img tag with a quoted src is replaced by a space, so Html.fromHtml never sees
			// images.
			String html2 = item.getDescription().replaceAll("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", " ");
			Spanned spanne = Html.fromHtml(html2);
			String tempString=spanne.toString().replaceAll("-", "");
			// For example, "a - b  c" loses its hyphen, then its runs of spaces collapse to give
			// "a b c"; lines holding only spaces or tabs are then dropped.
			String temp =  tempString.trim().replaceAll(" +", " ").replaceAll("(?m)^[ \t]*\r?\n", "");
		
			holder.txt2.setText(temp);
			
			if (holder.im1 != null) {
				holder.im1.setTag(item.getThumbnail());
				il.DisplayImage(item.getThumbnail(), activity, holder.im1);
			}

		} else {

			ViewHolder holder = (ViewHolder) vi.getTag();
		}
		return vi;

	}

	public static class ViewHolder {

		public TextView txt1, txt2, txt3;
		public ImageView im1;
	}

}
