/*
 * Binds each HItemData to a list row showing its title, author, image and cleaned description, and
 * gives the row a share icon that opens a dialog. The dialog's buttons lead to a Facebook
 * wall-post dialog, a Twitter activity, an email chooser or a comments web view. getView wires
 * these listeners, and each one captures that row's item and cleaned text. wallPublish builds a
 * stream.publish attachment and opens the Facebook dialog, whose outcome goes to
 * WallPostDialogListener. The static mFacebook and mAsyncRunner are rebuilt on each publish, and
 * the static HomeDetail.link is read for shared links.
 */
package com.sybero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.parser.HItemData;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.util.CommonObjects;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDetailAdapter extends ArrayAdapter<HItemData> {

	/**
	 * Same list handed to super; getView reads rows from it by position.
	 */
	private List<HItemData> items;
	private LayoutInflater mInflater;
	Dialog shareDialog;
	Drawable drawable;
	// Your Facebook Application ID must be set
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	HItemData item;
	String plainText,summary;
	public Activity activity;
	/**
	 * Static, so every call to wallPublish on any adapter instance replaces the previous session
	 * object.
	 */
	public static Facebook mFacebook ;
	public static AsyncFacebookRunner mAsyncRunner ;
	Bundle params;
	/**
	 * act is used, not context, for dialogs, image loading and starting activities.
	 */
	public HomeDetailAdapter(Context context,Activity act, int textViewResourceId,
			List<HItemData> items) {
		super(context, textViewResourceId, items);

		// Cache the LayoutInflate to avoid asking for a new one each time.
		this.items = items;
		mInflater = LayoutInflater.from(context);		
		this.activity=act;
	
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused and only a null one is inflated, but a fresh ViewHolder is
		// built and never stored as a tag, so the findViewById lookups below run on every call.
		View vi = convertView;
		
		if (vi == null){
			vi = mInflater.inflate(R.layout.homedetailrow, null);
		}
		 final HItemData item = items.get(position);
		if (item != null) {
			ViewHolder holder = new ViewHolder();
			
			holder.txt1 = (TextView) vi.findViewById(R.id.mainText);
			holder.txt3 = (TextView) vi.findViewById(R.id.authorText);
			// A null title throws here and the catch leaves the field blank.
			try {
				holder.txt1.setText(item.getTitle().toString());

			} catch (Exception e) {

				holder.txt1.setText("");
			}
			// Author pulls the name out of the trailing parentheses; a null author throws and
			// falls through to the blank text.
			try {
				if(!Author(item.getAuthor().toString()).equals(null)){
				holder.txt3.setText(Author(item.getAuthor().toString()));}else{
					
					holder.txt3.setText("");
				}

			} catch (Exception e) {

				holder.txt3.setText("");
			}
		

			holder.image =(ImageView) vi.findViewById(R.id.mainImg);
			// The enclosure URL is set as the view's tag before the shared image loader is handed
			// the same view.
			holder.image.setTag(item.getEnclosure());
			CommonObjects.imageLoader.DisplayImage(item.getEnclosure(), activity, holder.image);
			holder.txt2 = (TextView) vi.findViewById(R.id.desText);
			// Removing the IMG tag from description
			String plain = item.getDescription().replaceAll("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", " ");
		    Spanned html = Html.fromHtml(plain);
		    final String plainText = html.toString().replaceAll("-", "");
		    
			holder.txt2.setText(plainText);
			
			
			// Creating SHARE DIALOG box
			final Dialog shareDialog = new Dialog(activity);
			shareDialog.setContentView(R.layout.dialogbox);
			shareDialog.setTitle("Share Story");
			final	Button fb = (Button) shareDialog.findViewById(R.id.fb);
			final Button twitter = (Button) shareDialog.findViewById(R.id.t);			
			final	Button email = (Button) shareDialog.findViewById(R.id.email);			
			final Button comment = (Button)shareDialog.findViewById(R.id.comment);	
			holder.share = (ImageView)vi.findViewById(R.id.share);
			holder.share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareDialog.show();
				}
			});
			fb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					// Facebook sharing uses the thumbnail, not the enclosure shown in the row,
					// plus the cleaned description.
					wallPublish(item.getThumbnail(), plainText,item.getTitle());	
				}
			});
			
		twitter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					Bundle bundle = new Bundle();
					bundle.putString("title", item.getTitle());
					// The link comes from the static HomeDetail.link rather than from this item.
					bundle.putString("link",HomeDetail.link );
					Intent in = new Intent(activity,TwitterActivity.class);
					in.putExtras(bundle);
					activity.startActivity(in);
				}
			});
		
		email.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					
					Intent emailIntent = new Intent(
							Intent.ACTION_SEND);

					emailIntent.setType("plain/text");
					emailIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "" });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							item.getTitle());
					// Link and text are joined with no separator between them.
					emailIntent.putExtra(Intent.EXTRA_TEXT,
							"Express Tribune : "+HomeDetail.link +plainText);
					// The thumbnail is attached only when the story has one.
					if (item.getThumbnail() != null) {
						emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(item.getThumbnail()));
					}
					
					activity.startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
				}
			});
		comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					Bundle bundle = new Bundle();
					// Comments use the item's own link, unlike the Twitter and email paths.
					bundle.putString("link",item.getLink());
					Intent in = new Intent(activity,CommentsWebView.class);
					in.putExtras(bundle);
					activity.startActivity(in);
				}
			});
			
		} else {

			ViewHolder holder = (ViewHolder) vi.getTag();

		}

		return vi;

	}
	/**
	 * Holding your view related information
	 * 
	 */
	public static class ViewHolder {

		public TextView txt1;		
		public TextView txt2;
		public ImageView image;		
		public TextView txt3;
		public ImageView share;

		
	}

	/**
	   * A callback for onComplete or onCancel events of a dialog.
	   */
	  public class WallPostDialogListener implements Facebook.DialogListener {

	    @Override
	    public void onComplete(Bundle values) {
	      // A post_id is present only when a post was made; error and cancel callbacks below do
	      // nothing.
	      final String postId = values.getString("post_id");
	      if (postId != null) {
	        Log.d("LottoAlert", "Dialog Success! post_id=" + postId);
	      } else {
	        Log.d("LottoAlert", "No wall post made");
	      }
	    }

	    @Override
	    public void onFacebookError(FacebookError e) {}

	    @Override
	    public void onError(DialogError e) {}

	    @Override
	    public void onCancel() {}
	  }

	  /*
	   * Logs the response of a wall post request.
	   */
	  public class WallPostRequestListener implements AsyncFacebookRunner.RequestListener {

	    @Override
	    public void onComplete(final String response, final Object state) {

	      // Only the raw response is logged; every failure callback below is empty, so errors are
	      // silently dropped.
	      Log.d("LottoAlert", "Got response: " + response);
	    }

	    @Override
	    public void onIOException(final IOException e, final Object state) {}

	    @Override
	    public void onFileNotFoundException(final FileNotFoundException e,
	        final Object state) {}

	    @Override
	    public void onMalformedURLException(final MalformedURLException e,
	        final Object state) {}

	    @Override
	    public void onFacebookError(final FacebookError e, final Object state) {}
	  }

	

	/**
	 * Returns the text between the last '(' and the final character, e.g. "desk@site (Staff Desk)"
	 * gives "Staff Desk"; with no '(' after index 0 the input comes back whole, and "" returns "".
	 */
	public String Author(String text){
	      String[] s= {" ("};
	      // The loop stops at index 1, so a '(' in the first position is never matched;
	      // s[0].charAt(1) is the '(' of " (".
	      for (int i=text.length()-1;i>0;i--){
	         if (text.charAt(i)==s[0].charAt(1)){
	           return text.substring(i+1, text.length()-1);
	         }
	         
	      }
		return text;
		
	}
	
	// Creating Facebook Share Dialog
	
	public void wallPublish(String imgLink,String desc,String title){
		  // Builds an old-style stream attachment: name, href and description, plus one image
		  // media entry.
		  JSONObject attachment = new JSONObject();
		  try {
		    Log.e("Title",title+" ");
		    Log.e("link",HomeDetail.link+" ");
		  
		    attachment.put("name",title);

		    // The attachment href is a fixed site root, while the media entry links to the current
		    // story via HomeDetail.link.
		    attachment.put("href","http://tribune.com.pk/");
		    attachment.put("description",desc);

		    final JSONObject media = new JSONObject();
		    media.put("type","image");
		    media.put("src",imgLink);
		    media.put("href",HomeDetail.link);
		    final JSONArray media_array = new JSONArray().put(media);
		    attachment.put("media", media_array);

		    // Stored in the params field, overwriting any earlier share's bundle.
		    params = new Bundle();
		    params.putString("attachment", attachment.toString());

		    if (APP_ID != null) {
		      // A new Facebook object and async runner are created on each share, replacing the
		      // statics.
		      mFacebook = new Facebook(APP_ID);
		      mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		      mFacebook.dialog(activity, "stream.publish", params,new WallPostDialogListener());
		    } else {
		      Util.showAlert(activity, "Warning", "Facebook Applicaton ID must be set...");
		    }
		  }     
		  catch (JSONException e) {
		    e.printStackTrace();
		  } catch (IndexOutOfBoundsException e) {
		    e.printStackTrace();
		  }
		}
	
	

}
