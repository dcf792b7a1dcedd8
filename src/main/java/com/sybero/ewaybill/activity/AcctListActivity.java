/*
 * Lists finished tasks read from TaskDao.selectFinish. Each row shows a task's code, its finish
 * time and totals summed over its waybills, and tapping a row opens EwayListDetailActivity for
 * that task. The list is read once in initViews, and the inner adapter reads the activity's
 * waybillGroups field directly, so the field and the adapter stay in step. The back button just
 * finishes the activity.
 */
package com.sybero.ewaybill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.text.DecimalFormat;
import java.util.List;

import unnamed.TaskDao;
import unnamed.TaskSummary;

public class AcctListActivity extends BasicActivity implements View.OnClickListener{
	Button backButton;
	ListView listView;
	/**
	 * Holds one entry per finished task; the adapter's count and rows come straight from this
	 * list.
	 */
	List<TaskSummary> waybillGroups;
	TaskDao taskDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eway_acct_list_activity);
		ActivityStack.get().addActivity(this);
		initViews();
	}
	void initViews() {
		backButton = (Button) findViewById(R.id.button_eway_acct_list_button);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.eway_list_listView);
		taskDao = new TaskDao();
		// Loaded once at creation; nothing shown here queries again while the activity lives.
		waybillGroups = taskDao.selectFinish();
		listView.setAdapter(new AcctListAdapter());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_eway_acct_list_button:
			this.finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Adapter over waybillGroups whose item id is simply the position.
	 */
	private class AcctListAdapter extends BaseAdapter{
		private LayoutInflater inflater  = LayoutInflater.from(AcctListActivity.this);
		public AcctListAdapter() {
			
		}
		@Override
		public int getCount() {
			return waybillGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return waybillGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates only when none exists. Every
			// text and the click listener are then set again, so a reused row keeps no data from
			// its former position.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_eway_acct_list, null);
			}
			TextView taskCode = (TextView) convertView.findViewById(R.id.eway_task_code);
			TextView finishTime = (TextView) convertView.findViewById(R.id.eway_finish_time);
			TextView pieces = (TextView) convertView.findViewById(R.id.eway_lis_pieces_count);
			TextView weightText = (TextView) convertView.findViewById(R.id.eway_list_wegit);
			TextView volumeText = (TextView) convertView.findViewById(R.id.eway_list_mmm);
			convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_item_bg));
			taskCode.setText(waybillGroups.get(position).getTaskCode());
			finishTime.setText(waybillGroups.get(position).getFinishTime());
			int pieceCount = 0;
			double weight = 0.0;
			double volume = 0.0;
			// Sums pieces, weight and volume across the task's waybills. For example, two waybills
			// of 2 and 3 pieces weighing 1.5 and 2.25 give 5 pieces and a weight of 3.75.
			for(int i=0;i<waybillGroups.get(position).getList().size();i++){
				pieceCount += waybillGroups.get(position).getList().get(i).getPieces();
				weight += waybillGroups.get(position).getList().get(i).getWeight();
				volume += waybillGroups.get(position).getList().get(i).getVolume();
			}
			DecimalFormat df = new DecimalFormat("0.00");
			
			// Pieces are shown as the total pieces over the waybill count, so the example reads
			// "5/2". Weight and volume use two decimals, so 3.75 shows as "3.75" and 0.1 as
			// "0.10".
			pieces.setText(pieceCount + "/" +waybillGroups.get(position).getList().size());
			weightText.setText( df.format(weight));
			volumeText.setText(df.format(volume));
			
			// The final position is captured by the listener, and that row's task summary is
			// passed as the "entity" extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(AcctListActivity.this,EwayListDetailActivity.class);
					i.putExtra("entity", waybillGroups.get(position));
					startActivity(i);
				}
			});
			return convertView;
		}
		
	}
}
