/*
 * Turns each EnclouserData into a row view holding one image. It inflates enclosurerow and passes
 * the item's image string and the row's ImageView to the shared CommonObjects.imageLoader. The
 * list passed to the constructor is both the adapter's backing data and the items read by
 * position.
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
import com.util.ImageLoader;

import java.util.List;

public class EnclouserAdapter extends ArrayAdapter<EnclouserData>{
	private List<EnclouserData> items;
    private LayoutInflater mInflater;
    public Activity activity;
    ImageLoader il;
    Context context;
    
	public EnclouserAdapter(Context context,Activity myactivity, int textViewResourceId,List<EnclouserData> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		mInflater = LayoutInflater.from(context);
		this.activity = myactivity;
		this.context = context;
		 il = new ImageLoader(context);
		
	}
	public static class ViewHolder{
        public TextView txt1; 
        public ImageView im1;
       
    } 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated on every call, and convertView is ignored, so no recycled row
		// carries over an earlier image.
		View vi = mInflater.inflate(R.layout.enclosurerow, null);
		holder = new ViewHolder();
		holder.im1 = (ImageView) vi.findViewById(R.id.imageingrids);
		EnclouserData o = items.get(position);
		if (o != null) {
            if(holder.im1!=null)
            {
                // The view is tagged with its image string before the load request, so the tag
                // names the image this view should end up showing.
                holder.im1.setTag(o.getEnclouser());
                CommonObjects.imageLoader.DisplayImage(o.getEnclouser(), activity, holder.im1);
            }
            
        }
		return vi;
	}

}
