package com.sybero.delivery.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sybero.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayImageOptions;
import unnamed.ImageLoader;

/**
 * PhotoSelectActivity's grid of square cells: the camera entry at position 0, then the photos,
 * each selected or unselected by a tap. The camera entry has no picture, so the options show
 * their empty-picture image there, and its taps reach the grid's item click listener.
 */
public class PhotoGridAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<String> photoPaths;
	private final int itemWidth;
	private final DisplayImageOptions options = PhotoSelectActivity.getImageLoaderOption();
	private final List<String> selectPhotos = new ArrayList<String>();

	public PhotoGridAdapter(Context context, List<String> photoPaths, int itemWidth) {
		this.inflater = LayoutInflater.from(context);
		this.photoPaths = photoPaths;
		this.itemWidth = itemWidth;
	}

	/** The selected photos' paths, in the order they were selected. */
	public List<String> getSelectPhotos() {
		return selectPhotos;
	}

	@Override
	public int getCount() {
		return photoPaths.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : photoPaths.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_photo_grid, parent, false);
			view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
		}
		final String path = (String) getItem(position);
		final CheckBox check = (CheckBox) view.findViewById(R.id.photo_grid_check);
		ImageLoader.getInstance().displayImage(path == null ? null : "file://" + path,
				(ImageView) view.findViewById(R.id.photo_grid_image), options);
		check.setVisibility(path == null ? View.GONE : View.VISIBLE);
		check.setChecked(selectPhotos.contains(path));
		view.setOnClickListener(path == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selectPhotos.remove(path)) {
					selectPhotos.add(path);
				}
				check.setChecked(selectPhotos.contains(path));
			}
		});
		view.setClickable(path != null);
		return view;
	}
}
