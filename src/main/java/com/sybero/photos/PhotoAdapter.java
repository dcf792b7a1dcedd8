/*
 * Binds a list of ItemData to rows: each row is inflated from the photorow layout, its text shows
 * the item title, and its image view is filled from the item's image URL by the shared
 * CommonObjects image loader.
 */
package com.sybero.photos;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.R;
import com.util.CommonObjects;

import java.util.List;

public class PhotoAdapter extends ArrayAdapter<ItemData>{
    private List<ItemData> items;
    private LayoutInflater mInflater;
    public Activity activity;
    Context context;
	
	public PhotoAdapter(Context context, Activity activity,int textViewResourceId, List<ItemData> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		mInflater = LayoutInflater.from(context);
		this.activity=activity;
		this.context=context;
	}

	 @Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // A new row is inflated with no parent on every call; convertView is not reused, so
		    // each call returns fresh views.
		    View vi=mInflater.inflate(R.layout.photorow, null);
		    
		    ViewHolder holder=new ViewHolder();
		    
			
		    holder.txt1 = (TextView)vi.findViewById(R.id.vidText);
		    holder.im1 = (ImageView)vi.findViewById(R.id.imageingrids);
		    holder.im2 = (ImageView)vi.findViewById(R.id.playIcon);
		    ItemData o = items.get(position);
		    if (o != null) {
		    	holder.txt1.setText(o.getTitle());
		    	// The image is requested only when the layout has the imageingrids view, and the
		    	// view's tag is set to the image URL first.
		    	if(holder.im1!=null){
		    		holder.im1.setTag(o.getImg());
		    		CommonObjects.imageLoader.DisplayImage(o.getImg(), activity, holder.im1);
		    	}
 	        }
		    return vi;
		 }
	  public static class ViewHolder{
		      public  ImageView im1;
		      public  ImageView im2;
		      public  TextView txt1;
		      public  TextView txt2;
		      public  TextView txt3;
		    }
}
