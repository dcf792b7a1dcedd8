/*
 * Shows a list of destination stations passed in through the launching intent's extras and returns
 * the chosen one to the caller as an activity result. onCreate reads a dictionary item and a list
 * of string maps, binds each map's city, country and deptName keys to three row views, and
 * registers tap and long-press handlers. A tap copies the row's map into the shared destEntity and
 * returns at once. A long press also copies it, but first shows a dialog with the pickup area and
 * returns only if the user confirms. rtn sends destEntity and the dictionary back, while
 * onClickedReturn finishes with result code -10 instead.
 */
package com.sybero.accept.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybero.R;
import com.sybero.accept.domain.DestinationEntity;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DestinationStationAdapter;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.ViewInject;

public class DestinationStationListActivity extends BasicActivity {
    private static final String TAG = null;

    @ViewInject(R.id.station_listView_list)
    private ListView stationListView;

    private DestinationStationAdapter adapter = null;

    /**
     * Starts as an empty list so the adapter gets a non-null list when the intent has no extras;
     * otherwise it is replaced by the "list" extra.
     */
    private ArrayList<HashMap<String, String>> stationList = new ArrayList<HashMap<String, String>>();

    /**
     * A single instance is reused for every selection, and fillEntity overwrites its fields each
     * time, so rtn always sends the most recently selected row.
     */
    private DestinationEntity destEntity = new DestinationEntity();
    DictItem dictionary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_destination_station_list);

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            // Both fields are replaced only when the intent carries a bundle; otherwise dictionary
            // stays null.
            dictionary = (DictItem) bundle.get("dict");
            stationList = (ArrayList<HashMap<String, String>>) bundle.get("list");
        }

        // The key array and the view-id array pair up by position, so "city" goes to
        // detination_city, "country" to detination_country and "deptName" to detination_dept.
        adapter = new DestinationStationAdapter(DestinationStationListActivity.this, stationList,
                R.layout.activity_detination_item, new String[] { "city", "country", "deptName" }, new int[] { R.id.detination_city,
                        R.id.detination_country, R.id.detination_dept });

        // 为ListView加载适配器
        stationListView.setAdapter(adapter);

        // 设置ListView列表的item点击事件
        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 注意要加载适配器之后才能设置选择的ITEM
                adapter.setSelectItem(position);
                adapter.notifyDataSetInvalidated();

                // position indexes stationList directly because the same list backs the adapter.
                HashMap<String, String> map = stationList.get(position);
                String pickarea;

                if (dictionary.getDictCode().equals("SELF_PICKUP")) {
                    pickarea = map.get("pickarea");

                } else {
                    pickarea = map.get("deliverare");
                }

                // The return value is not needed here, because fillEntity writes into the
                // destEntity field that rtn then sends back.
                fillEntity(map);

                rtn();

            }
        });

        // 设置ListView列表的item长按事件
        stationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 注意要加载适配器之后才能设置选择的ITEM
                adapter.setSelectItem(position);
                adapter.notifyDataSetInvalidated();

                HashMap<String, String> map = stationList.get(position);
                destEntity = fillEntity(map);

                AlertDialog.Builder alertDialgBuilder = new AlertDialog.Builder(DestinationStationListActivity.this);
                alertDialgBuilder.setTitle(getApplicationContext().getText(R.string.station_arriving_scope_delivery));
                // The dialog shows the row's pickarea value whatever the dictionary code is.
                alertDialgBuilder.setMessage(destEntity.getPickarea());
                // The negative button has the confirm text and returns the selection, while the
                // positive button has the return text and only closes the dialog, leaving the list
                // open.
                alertDialgBuilder.setNegativeButton(getText(R.string.station_ensure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rtn();
                    }
                });

                alertDialgBuilder.setPositiveButton(getText(R.string.station_return), new DialogInterface.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialgBuilder.create();
                alertDialog.show();

                // Returning true consumes the long press, so the tap handler does not also fire
                // and return immediately.
                return true;
            }
        });

    }

    /**
     * Copies nine keys from the row map into destEntity; a missing key sets that field to null.
     * The map's "country" value is stored through setCounty.
     */
    private DestinationEntity fillEntity(HashMap<String, String> map) {

        String city = map.get("city");
        String country = map.get("country");
        String deptName = map.get("deptName");
        String deliverare = map.get("deliverare");
        String pickarea = map.get("pickarea");
        String deptNo = map.get("deptNo");
        String finaloutfieldno = map.get("finaloutfieldno");
        String deptCode = map.get("deptCode");
        String finaloutfieldCode = map.get("finaloutfieldCode");

        destEntity.setCity(city);
        destEntity.setCounty(country);
        destEntity.setDeptName(deptName);
        destEntity.setDeliverare(deliverare);
        destEntity.setPickarea(pickarea);
        destEntity.setDeptNo(deptNo);
        destEntity.setFinaloutfieldno(finaloutfieldno);
        destEntity.setDeptCode(deptCode);
        destEntity.setFinaloutfieldCode(finaloutfieldCode);

        return destEntity;

    }

    /**
     * 目的网点返回
     */
    public void onClickedReturn(View view) {
        Logger.i(TAG, TAG + "------>>onClickedReturn");
        // -10 is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
        setResult(-10);
        finish();
    }

    public void onClickedConfirm(View view) {
        Logger.i(TAG, TAG + "------>>onClickedConfirm");
        // Sends back the current destEntity; if no row has been picked yet, it still holds the
        // fields of a newly constructed DestinationEntity.
        rtn();
    }

    public void rtn() {
        Intent i = new Intent(DestinationStationListActivity.this, DestinationStationActivity.class);
        i.putExtra("destEntity", destEntity);
        // The dictionary is returned next to the entity, so the result carries the same dict extra
        // that came in.
        i.putExtra("dict", dictionary);
        // The intent's target class is not used to start anything; it only carries the extras
        // back to the caller.
        setResult(RESULT_OK, i);
        finish();
    }

}
