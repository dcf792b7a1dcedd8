/*
 * Shows a welcome screen that lists update notes read from the asset config/welcome_config.xml,
 * then hands off to the login screen. onCreate parses the XML into UpdateInfo entries, collects
 * their titles and builds a single pager page whose ListView is filled by UpdateInfoAdapter. It
 * then sets up the page-point indicator. The order matters: parsing must come first because
 * initData and initView both read updateInfoList, and initView must precede initPointIndicator,
 * which sizes itself from pageViews. Pressing the experience button stores WELCOME_PAGE_SHOW as
 * "false", opens LoginActivity with a fade and finishes this activity.
 */
package com.sybero.sysfunction.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.login.activity.LoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.UpdateInfo;
import unnamed.PropertiesUtil;

public class WelcomeActivity extends Activity {

	private ViewPager viewPager;
	private List<View> pageViews;
	private Button experienceButton;
	private ImageView[] pointImages;
	private int selectedPointIndex;
	/**
	 * The activity itself serves as the Context for the list adapter and for the indicator
	 * ImageView.
	 */
	private Context context = WelcomeActivity.this;
	private ArrayList<UpdateInfo> updateInfoList;
	//page标签集合
	private ArrayList<String> titles;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_page);
		
		// Runs before initData and initView, because both of them read the list it returns.
		updateInfoList = parseWelcomeConfigXml();
		initData();
		initView();
		initPointIndicator();

	}

	/**
	 * Walks pull-parser events. An UpdateMessage start tag creates an entity, its Title and
	 * Description children fill it, and the UpdateMessage end tag appends it. For example, an
	 * UpdateMessage holding only the title A yields one entry with title A and a null description.
	 * On an I/O or XML error the stack trace is printed and whatever was built so far is returned,
	 * which is null if the asset could not be opened.
	 */
	public ArrayList<UpdateInfo> parseWelcomeConfigXml() {

		ArrayList<UpdateInfo> updateInfoList = null;

		UpdateInfo updateEntity = null;

		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser p = pullFactory.newPullParser();
			InputStream stream = getAssets().open("config/welcome_config.xml");
			p.setInput(stream, "UTF-8");
			int eventType = p.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created on START_DOCUMENT, so a readable file with no
					// UpdateMessage gives an empty list rather than null.
					updateInfoList = new ArrayList<UpdateInfo>();
					break;
				case XmlPullParser.START_TAG:
					if (p.getName().equals("UpdateMessage")) {
						updateEntity = new UpdateInfo();

					} else if (p.getName().equals("UpdateMessageTitle")) {

						// Advances from the start tag to its text event, because getText on a
						// START_TAG returns null.
						p.next();
						updateEntity.setUpdateInfoTitle(p.getText());
					}else if(p.getName().equals("UpdateMessageDescription")){
						
						p.next();
						updateEntity.setUpdateInfoDescription(p.getText());
					}

					break;
				case XmlPullParser.END_TAG:
					if (p.getName().equals("UpdateMessage")) {
						updateInfoList.add(updateEntity);
						// Cleared after storing, so the next UpdateMessage start tag gets a fresh
						// object instead of overwriting this one.
						updateEntity = null;
					}
					break;

				}
				eventType = p.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return updateInfoList;
	}

	public void initData() {

		// titles is built only when there is at least one entry, and stays null otherwise.
		if (updateInfoList.size() > 0) {
			titles = new ArrayList<String>();
			for (int i =0;i<updateInfoList.size();i++) {
				titles.add(updateInfoList.get(i).getUpdateInfoTitle());
			}
		}
	}

	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		pageViews = new ArrayList<View>();
		
		// Inflated without a parent, because the pager attaches it itself in instantiateItem.
		View page = LayoutInflater.from(this).inflate(R.layout.welcome_last_page,
				null);
		
		ListView listView = (ListView) page.findViewById(R.id.welcome_page_list);
		
		listView.setDividerHeight(0);
		UpdateInfoAdapter dataAdapter = new UpdateInfoAdapter(context,
				updateInfoList);
		listView.setAdapter(dataAdapter);
		
		pageViews.add(page);
		
		WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new WelcomePageChangeListener());

		experienceButton = (Button) page.findViewById(R.id.experience_btn);
		experienceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//设置完体验后，后续不再展现欢迎页面
				PropertiesUtil.setProperties(PropertiesUtil.PropertyKey.WELCOME_PAGE_SHOW, "false");

				Intent in = new Intent(WelcomeActivity.this,LoginActivity.class);
				startActivity(in);

				// Called right after startActivity, so the fade animations apply to this
				// transition.
				WelcomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				WelcomeActivity.this.finish();

			}
		});

	}
	private void showPage(int position){
		if(position>=0 && position < pageViews.size()){
			
			viewPager.setCurrentItem(position);
		}
	}
	public class UpdateInfoAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<UpdateInfo> updateInfoList;

		public UpdateInfoAdapter(Context context) {
			this.context = context;
		}

		public UpdateInfoAdapter(Context context,
				ArrayList<UpdateInfo> updateInfoList) {
			this.context = context;
			this.updateInfoList = updateInfoList;
		}

		@Override
		public int getCount() {
			return updateInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return updateInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Both branches bind the same way. A new row is inflated only when no recycled view is
			// offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.welcome_page_list_item, null);
				TextView updatetitle = (TextView) convertView
						.findViewById(R.id.update_title);
				UpdateInfo entity = updateInfoList
						.get(position);
				updatetitle.setText(entity.getUpdateInfoTitle());
				
				TextView updateDescription  = (TextView) convertView
						.findViewById(R.id.update_description);
				String description = entity.getUpdateInfoDescription();
				// Visibility is set in both cases, because a recycled row may still be hidden from
				// an earlier item that had no description.
				if(description ==null){
					updateDescription.setVisibility(View.GONE);
				}else{
					updateDescription.setVisibility(View.VISIBLE);
					updateDescription.setText(description);
				}

			} else {
				TextView updatetitle = (TextView) convertView
						.findViewById(R.id.update_title);

				UpdateInfo entity = updateInfoList
						.get(position);
				updatetitle.setText(entity.getUpdateInfoTitle());
				
				TextView updateDescription  = (TextView) convertView
						.findViewById(R.id.update_description);
				String description = entity.getUpdateInfoDescription();
				if(description ==null){
					updateDescription.setVisibility(View.GONE);
				}else{
					updateDescription.setVisibility(View.VISIBLE);
					updateDescription.setText(description);
				}
			}
			return convertView;
		}
	}

	private void initPointIndicator() {

		LinearLayout layout = (LinearLayout) findViewById(R.id.point_layout);
		//设置功能引导点
		if (pageViews.size() > 1) {
			pointImages = new ImageView[pageViews.size()];
			ImageView pointImage = new ImageView(context);
			pointImage
					.setLayoutParams(new LinearLayout.LayoutParams(
							30,
							30));
			pointImage.setClickable(true);
			pointImage.setPadding(10, 10, 10, 10);
			pointImage.setImageResource(R.drawable.welcome_point);
			for (int i = 0; i < pageViews.size(); i++) {
				pointImages[i] = pointImage;
				pointImages[i].setEnabled(true);
				
				pointImages[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads back the index stored with setTag below, so each point knows which
						// page it selects.
						int position = (Integer)v.getTag();
						showPage(position);
						updatePointIndicator(position);
					}
					
				});
				
				pointImages[i].setTag(i);
			}

			// Index 0 starts as the current page, shown by the disabled state of its point.
			selectedPointIndex = 0;
			pointImages[selectedPointIndex].setEnabled(false);
		} else {
			layout.setVisibility(View.GONE);
		}

	}
	
	private void updatePointIndicator(int position){
		
		// Ignores out-of-range or unchanged positions. For example, with index 0 selected,
		// position 2 disables point 2, re-enables point 0 and stores 2.
		if (position < 0 || position > pageViews.size() - 1
				|| selectedPointIndex == position) {
			return;
		}
		//设置新选中的引导点处于不可用状态
		pointImages[position].setEnabled(false);
		pointImages[selectedPointIndex].setEnabled(true);
		
		selectedPointIndex = position;
	}
	
	public class WelcomePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// Fires repeatedly while dragging, with the index of the leftmost visible page, so the
			// points follow the scroll rather than waiting for a selection.
			updatePointIndicator(position);
		}

		@Override
		public void onPageSelected(int position) {



		}
	}

	public class WelcomePagerAdapter extends PagerAdapter {

		public List<View> views;

		public WelcomePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object v) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == v;
		}

		// 容器影藏的目标视图
		@Override
		public void destroyItem(ViewGroup container, int position, Object v) {
			container.removeView(pageViews.get(position));
		}

		// 第一次加载要显示的目标视图
		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(views.get(position), 0);
			// Returns the view as the page key, which isViewFromObject compares by identity.
			return views.get(position);
		}

	}
}
