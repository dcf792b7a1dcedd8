/*
 * Lists the value-added services: onCreate loads the entities through ServiceQueryHelper and then
 * calls initData, which turns each entity into a name/price/remark map and binds the maps to the
 * injected ListView through a SimpleAdapter. The return handler removes the activity through
 * ActivityStack, the same registry it joins in onCreate.
 */
package com.sybero.query.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.AddServiceEntity;
import unnamed.Logger;
import unnamed.ServiceQueryHelper;
import unnamed.ViewInject;

/**
 * 增值服务查询
 * @Description: 增值服务查询
 */
public class AddServiceActivity extends BasicActivity {
    private static final String logTag = "AddServiceActivity";
    
    @ViewInject(R.id.value_add_query_listView)
    private ListView serviceListView;
    private ServiceQueryHelper queryHelper;
    private List<AddServiceEntity> addServices;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_add_query);
        ActivityStack.get().addActivity(this);
        Logger.i(logTag, "onCreate");
        queryHelper = new ServiceQueryHelper();
        // addServices must be assigned before initData, which reads it; a null or empty result
        // gives an empty list instead of an error, because CollectionUtils.isNotEmpty treats null
        // as empty.
        addServices = queryHelper.queryAddServices();
        initData();
    }
    
    private void initData(){
        Logger.i(logTag, "initData : 列表数据初始化中...........");
        List<HashMap<String,String>> hashMapList = new ArrayList<HashMap<String,String>>();
        if(CollectionUtils.isNotEmpty(addServices)){
            for(AddServiceEntity entity:addServices){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", entity.getName());
                map.put("price", entity.getPrice());
                map.put("remark", entity.getRemark());
                hashMapList.add(map);
            }
        }
        // The key array and the view id array pair by position (name to value_add_query_name,
        // price to value_add_query_value, remark to value_add_query_remarks), so a new column
        // needs an entry in both arrays at the same index.
        SimpleAdapter adapter = new SimpleAdapter(this,
                hashMapList,
                R.layout.activity_value_add_query_item,
                new String[]{"name", "price", "remark"},
                new int[]{R.id.value_add_query_name, 
                    R.id.value_add_query_value, 
                    R.id.value_add_query_remarks});
        serviceListView.setAdapter(adapter);
    }
    
    public void addValueReturn(View view) {

        ActivityStack.get().finishActivity(this);

    }
}
