/*
 * Shows one photo item's image set in a Gallery. It finds the item through the "ID" extra, an
 * index into Photo.dbList, so Photo must have filled that static list first. Arrow buttons move
 * the selection one step within bounds, and the selection listener keeps a one-based position
 * counter current.
 */
package com.sybero.photos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sybero.R;

public class Enclouser extends Activity{
	TextView title,counter;
	int pos;
	Activity activity = this;
	Gallery ga;
	int selecter;
	ImageButton left , right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enclouser);
		Bundle extras = getIntent().getExtras(); 
		pos = extras.getInt("ID");
		
		counter = (TextView)findViewById(R.id.counttext);
        title = (TextView)findViewById(R.id.titletext);
        
        left = (ImageButton)findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The selection stays put at index 0.
				if(ga.getSelectedItemPosition()!=0){
					ga.setSelection(ga.getSelectedItemPosition()-1, true);
				}
			}
		});
        right = (ImageButton)findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The selection stops at the last image. With 5 images and index 4 selected, 4+1
				// equals 5, so nothing moves.
				if(ga.getSelectedItemPosition()+1!=Photo.dbList.get(pos).getEncList().size()){
					ga.setSelection(ga.getSelectedItemPosition()+1, true);
				}	
			}
		});
        title.setText(Photo.dbList.get(pos).getTitle().toString());
		// ga is assigned after the click listeners are created, but those listeners only run once
		// onCreate has returned, when ga is set.
		ga =(Gallery)findViewById(R.id.gallery1);
		ga.setAdapter(new EnclouserAdapter(getApplicationContext(),activity,0,Photo.dbList.get(pos).getEncList()));
		
		ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
				// The counter is one-based: position 0 of 5 images shows "1 of 5".
				counter.setText((position+1)+" "+"of"+" "+Photo.dbList.get(pos).getEncList().size());
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	
	}
	

}
