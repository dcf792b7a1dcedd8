/*
 * Shows mobile data usage as a table of per-day totals for the last seven days, plus a seven-day
 * total and a total for the current calendar month. onCreate sets up the screen and creates the
 * DAO, then calls loadStatistics. loadStatistics builds date keys, fills the table through
 * ScanRowManager from the DAO's result and writes both totals into the two input fields. Byte
 * counts become megabytes by dividing by 1024 twice.
 */
package com.sybero.system.flowstatistics;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.DictItem;
import unnamed.ScanRowManager;
import unnamed.ViewInject;

public class FlowStatisticsActivity extends BasicActivity{
	@ViewInject(R.id.top_title)
	private TextView topTitle;
	
	@ViewInject(R.id.flow_statistics_table)
	private LinearLayout statisticsTable; 
	
	@ViewInject(R.id.et_flow)
	private EditText flowInput;
	
	@ViewInject(R.id.et_flow_month)
	private EditText monthFlowInput;
	private FlowStatisticsDao flowStatisticsDao;
	private ScanRowManager tableRowHelper = new ScanRowManager();
	private List<FlowStatistics> flowStatisticsList = new ArrayList<FlowStatistics>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_statistics);
		// Registering with ActivityStack lets onClickedReturnbtn close this screen through the
		// same stack.
		ActivityStack.get().addActivity(this);
		topTitle.setText(getText(R.string.flow_statistics));
		flowStatisticsDao=new FlowStatisticsDao();
		loadStatistics();
	}
	
	private void loadStatistics() {
		// Each DictItem pairs a "yyyy-MM-dd" code, used as the query key, with a Chinese display
		// name for the same day.
		List<DictItem> list = new ArrayList<DictItem>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy年MM月dd日");
		format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// one entry per day for the last seven days, today first
		for(int i=0;i<7;i++){
		String day = format.format(new Date());
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// i runs 0..6, so the list goes from today back to six days ago. Calendar rolls across
			// month ends: from March 3, i=4 gives February 27 in a non-leap year.
			c.add(Calendar.DATE, -i);
			DictItem d =new DictItem();
			d.setDictCode(format.format(c.getTime()));
			d.setDictName(shownFormat.format(c.getTime()));
			list.add(d);
		}
		// The table rows come from the DAO's result, not directly from the date list built above.
		flowStatisticsList = flowStatisticsDao.queryFlowStatisticsByDate7(list);
		long totalBytes=0;
		// Clearing the table first keeps a reload from appending a second set of rows.
		tableRowHelper.removeAll(statisticsTable);
		for(FlowStatistics f : flowStatisticsList){
			// A null or empty total is shown as "0.0 M" and adds nothing to the weekly sum.
			if(f.getT_total() != null && !f.getT_total().equals("") ){
				tableRowHelper.addRowWithoutLine(this, statisticsTable, new Object[] {
						f.getT_time(),
						Integer.parseInt(f.getT_total()) / 1024f / 1024f + " M" });
				totalBytes += Long.parseLong(f.getT_total());
			}else{
				tableRowHelper.addRowWithoutLine(this, statisticsTable, new Object[] {
						f.getT_time(),
						"0.0" + " M" });
			}
		}
		// "#.##" keeps at most two decimals and drops trailing zeros, so 1.5 prints "1.5" and 2.0
		// prints "2".
		DecimalFormat megabyteFormat = new DecimalFormat("#.##");
		 double weekMegabytes = totalBytes / 1024f / 1024f;
		flowInput.setText(megabyteFormat.format(weekMegabytes) + " M");
		
		
		// The month query is bounded by the first and last day of the current month, both as
		// "yyyy-MM-dd" strings.
		String endDayOfMonth=getMonthLastDay();
		String beginDayOfMonth=getMonthFirstDay();
		double monthMegabytes = flowStatisticsDao.queryFlowStatisticsMonth(beginDayOfMonth,endDayOfMonth) / 1024f / 1024f;
		monthFlowInput.setText(megabyteFormat.format(monthMegabytes) + " M");

	}
	
	 public String getMonthFirstDay(){  
	        //获取当前月第一天：  
	        Calendar c = Calendar.getInstance();    
	        c.set(Calendar.DAY_OF_MONTH,c.getActualMinimum(Calendar.DAY_OF_MONTH));  
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");    
	          
	        return dateFormat.format(c.getTime());
	    }
	 
	 public String getMonthLastDay(){  
		 	//获取当前月最后一天
	        Calendar ca = Calendar.getInstance();    
	        // getActualMaximum follows the real month length, e.g. 29 for February in a leap year
	        // and 30 for April.
	        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));    
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");    
	          
	        return dateFormat.format(ca.getTime());
	    }
	public void onClickedReturnbtn(View v){
		ActivityStack.get().finishActivity(this);
	}
}
