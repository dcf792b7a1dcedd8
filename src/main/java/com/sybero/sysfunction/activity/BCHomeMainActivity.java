/*
 * Runs the e-waybill home screen. It fills the header with the title, staff code and plate number
 * from PropertiesUtil. A two-item grid built from the parallel iconIds and iconNames arrays opens
 * either the scan screen or the pickup list. A worker thread starts AsyncInitService so that
 * startup does not wait on it.
 */
package com.sybero.sysfunction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.async.service.AsyncInitService;
import com.sybero.ewaybill.activity.AcctListActivity;
import com.sybero.ewaybill.activity.EWayBillScanActivity;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import unnamed.PropertiesUtil;

/**
 * 电子运单主页面
 */
public class BCHomeMainActivity extends BasicActivity {

    private TextView mainTitleView; // 电子运单
    private TextView userCodeView; // 工号
    private TextView truckCodeView; // 车牌号

    private GridView gridView;
    private Context context;
    /**
     * Parallel to iconNames. getCount uses iconNames.length, so the two arrays must stay the same
     * length or getView indexes out of bounds.
     */
    private int[] iconIds = {
            R.drawable.ewaybill_scan, // 运单扫描
            R.drawable.eway_list // 接货清单
    };
    private String[] iconNames = {"运单扫描", "接货清单"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bc_home);

        initTopViews();
        initContext();
        // Runs after initContext, because the adapter and the click listener use context.
        initGridView();

        // 启动初始化服务
        new Thread(new StartServiceTask()).start();
    }

    /**
     * 初始化上下文对象
     */
    private void initContext() {
        context = this;
    }

    /**
     * 初始化电子运单功能列表对象
     */
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gv_bc_driver);
        gridView.setAdapter(new DriverGridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the array index: 0 is scan and 1 is the pickup list. Any
                // other position does nothing.
                switch (position) {
                    case 0: // 电子运单扫描
                        Intent intent = new Intent(context, EWayBillScanActivity.class);
                        startActivity(intent);
                        break;
                    case 1: // 接货清单
                        Intent intent2 = new Intent(context, AcctListActivity.class);
                        startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Caches the two child views of a grid cell so that recycled cells skip findViewById.
     */
    private class GridItemHolder {
        private ImageView iconView;
        private TextView nameView;
    }

    private class DriverGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return iconNames.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, because the grid only needs index-based lookups.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            GridItemHolder holder;

            // Inflates and tags a new cell when there is none to recycle. Otherwise it reuses the
            // holder stored on the recycled view.
            if (convertView == null) { // 处理第一次加载时
                view = View.inflate(context, R.layout.item_bc_driver_gridview, null);
                holder = new GridItemHolder();
                holder.iconView = (ImageView) view.findViewById(R.id.iv_bc_icon);
                holder.nameView = (TextView) view.findViewById(R.id.tv_bc_icon_name);
                view.setTag(holder);
            } else { // 处理重用时
                view = convertView;
                holder = (GridItemHolder) view.getTag();
            }

            holder.iconView.setBackgroundResource(iconIds[position]);
            holder.nameView.setText(iconNames[position]);

            return view;
        }
    }

    /**
     * 初始化顶部布局文件中的值
     */
    private void initTopViews() {
        mainTitleView = (TextView) findViewById(R.id.main_top_view);
        mainTitleView.setTextColor(getResources().getColor(R.color.black));
        mainTitleView.setText("电子运单");
        userCodeView = (TextView) findViewById(R.id.main_top_usercode);
        truckCodeView = (TextView) findViewById(R.id.main_top_truckcode);
        // Both header values come from the stored login properties, with a staff-code or plate
        // label in front.
        userCodeView.setText("工号：" + PropertiesUtil.getProperties("loginInfo.userCode"));
        userCodeView.setTextColor(getResources().getColor(R.color.black));
        truckCodeView.setText("车牌：" + PropertiesUtil.getProperties("loginInfo.truckCode"));
        truckCodeView.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * 启动初始化任务
     */
    private class StartServiceTask implements Runnable {
        /**
         * Only calls startService. Running it through a Thread keeps it off onCreate's path.
         */
        @Override
        public void run() {
            startService(new Intent(BCHomeMainActivity.this, AsyncInitService.class));
        }
    }
}
