/*
 * A three-level province, city and district picker that edits one CityEntity and hands it back to
 * the caller. It reads the caller's current choice from the "city" extra, shows its names in three
 * tab labels, and asks RegionLoader for the province list. The handler given to RegionLoader
 * receives each loaded list, stores it in regions and refills the adapter. Tapping a row records
 * it at the current level, clears lower levels when the choice changes, and loads the next level;
 * picking a district returns the selection. Tapping a tab jumps back to that level if the codes it
 * needs are already set. currentLevel and previousLevel track which tab is highlighted.
 */
package com.sybero.accept.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.CityEntity;
import com.sybero.accept.domain.RegionEntity;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;

import unnamed.RegionLoader;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

/**
 *@Description 市级别选择
 */
public class CitySelectActivity extends BasicActivity implements View.OnClickListener {

    private ListView cityListView;
    /**
     * The list last delivered by the handler; item clicks index it by row position, so it must
     * stay in step with the adapter's contents.
     */
    private ArrayList<RegionEntity> regions;
    private CitySelectAdapter cityAdapter;
    private RegionLoader regionLoader;

    //标签：省，市，区

    private int[] levelLabelIds = new int[]{R.id.rb_province, R.id.rb_city, R.id.rb_district};


    /**
     * These values index both levelLabelIds and levelLabels, so they must stay 0, 1 and 2 in that
     * order.
     */
    private static int LEVEL_PROVINCE = 0, LEVEL_CITY = 1, LEVEL_DISTRICT = 2;

    //当前级别和上一级别
    int currentLevel, previousLevel;

    /**
     * The value handed back in onSubmit; its province and city codes also decide whether the city
     * and district tabs may be opened.
     */
    private CityEntity selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_city);
        ActivityStack.get().addActivity(this);
        setupViews();
    }

    /**
     * Filled in setupViews in the same order as levelLabelIds, so index i is the tab for level i.
     */
    private TextView[] levelLabels = new TextView[3];

    private void setupViews() {

        selection = new CityEntity();

        Intent in = getIntent();
        // The caller passes its last selection under "city", which can be null on first use; the
        // extras bundle itself must be present.
        selection = (CityEntity) in.getExtras().getSerializable("city");

        for (int i = 0; i < levelLabels.length; i++) {

            levelLabels[i] = (TextView) this.findViewById(levelLabelIds[i]);
            levelLabels[i].setOnClickListener(this);
        }

        // With no earlier choice the names are set to empty strings rather than left null; the
        // codes are not set here.
        if (selection == null) {
            selection = new CityEntity();
            selection.setProvince("");
            selection.setCity("");
            selection.setDistrict("");

        } else {
            // A label keeps its layout text when that part of the selection is blank.
            if (StringUtils2.isNotBlank(selection.getProvince()))
                levelLabels[0].setText(selection.getProvince());
            if (StringUtils2.isNotBlank(selection.getCity()))
                levelLabels[1].setText(selection.getCity());
            if (StringUtils2.isNotBlank(selection.getDistrict()))
                levelLabels[2].setText(selection.getDistrict());
        }

        //加载二级省、市、县区域的ListView
        findViewById(R.id.scrollview).setVisibility(View.GONE);
        // The handler field is assigned during construction, before onCreate runs, so it is
        // already set when it is passed here.
        regionLoader = new RegionLoader(handler);
        //初始化省的数据
        regionLoader.initProvince();

        // currentLevel starts at 0, so the province tab is highlighted first.
        levelLabels[currentLevel].setBackgroundColor(0xff999999);

        cityListView = (ListView) findViewById(R.id.lv_city);
        regions = new ArrayList<RegionEntity>();
        // The adapter starts empty; rows arrive only through the handler.
        cityAdapter = new CitySelectAdapter(this);
        cityListView.setAdapter(cityAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The row listener is set again on every start.
        cityListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Returns the selection under "city" with result code 2, which is the code
     * DestinationStationActivity checks for; the result goes back to whichever activity started
     * this one.
     */
    public void onSubmit() {
        Intent in = new Intent(this, DestinationStationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("city", this.selection);
        in.putExtras(bundle);
        setResult(2, in);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_select_return://返回
                finish();
                break;
            case R.id.city_select_ok://确定
                onSubmit();
                break;
            default:
                break;
        }

        // The province tab can always be reopened; it reloads provinces and moves the highlight
        // there.
        if (levelLabelIds[0] == v.getId()) {//重选省
            currentLevel = 0;
            regionLoader.initProvince();

            levelLabels[previousLevel].setBackgroundColor(0xffffffff);
            levelLabels[currentLevel].setBackgroundColor(0xff888888);
            previousLevel = currentLevel;
        } else if (levelLabelIds[1] == v.getId()) {//重选市
            // Without a province code only currentLevel changes: the list and the highlight stay
            // as they were.
            if (StringUtils2.isBlank(this.selection.getProvinceCode())) {
                currentLevel = LEVEL_PROVINCE;
                ToastUtils.showToast(this, "您还没有选择省份");
            } else {
                regionLoader.initCities(this.selection.getProvinceCode());
                currentLevel = LEVEL_CITY;
                levelLabels[previousLevel].setBackgroundColor(0xffffffff);
                levelLabels[currentLevel].setBackgroundColor(0xff888888);
                previousLevel = currentLevel;
            }
        } else if (levelLabelIds[2] == v.getId()) {//重选区
            // The district tab needs both codes; when one is missing, the level falls back to
            // province or city and that list is loaded, but the highlight is not moved.
            if (StringUtils2.isBlank(this.selection.getProvinceCode())) {
                ToastUtils.showToast(this, "您还没有选择省份");
                currentLevel = LEVEL_PROVINCE;
                regionLoader.initProvince();
            } else if (StringUtils2.isBlank(this.selection.getCityCode())) {
                ToastUtils.showToast(this, "您还没有选择城市");
                currentLevel = LEVEL_CITY;
                regionLoader.initCities(this.selection.getProvinceCode());
            } else {
                currentLevel = LEVEL_DISTRICT;
                regionLoader.initDistricts(this.selection.getCityCode());

                levelLabels[previousLevel].setBackgroundColor(0xffffffff);
                levelLabels[currentLevel].setBackgroundColor(0xff888888);
                previousLevel = currentLevel;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes 1, 2 and 3 are handled alike: the list in obj replaces both regions
            // and the adapter rows. Other codes are ignored.
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                    regions = (ArrayList<RegionEntity>) msg.obj;
                    cityAdapter.clear();
                    cityAdapter.addAll(regions);
                    cityAdapter.update();

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Resource id 0 is passed because getView inflates its own row layout; a new row is inflated
     * on every call, and it shows only the region's name.
     */
    class CitySelectAdapter extends ArrayAdapter<RegionEntity> {

        LayoutInflater inflater = LayoutInflater.from(CitySelectActivity.this);

        public CitySelectAdapter(Context con) {
            super(con, 0);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view = inflater.inflate(R.layout.activity_city_item, null);
            TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
            tv_city.setText(getItem(position).getName());
            return view;
        }

        public void update() {
            notifyDataSetChanged();
        }

    }

    /**
     * Each tap moves the picker down one level. For example, at province level, tapping a province
     * whose name differs from the current one stores its name and id, clears the city and district
     * names and codes, resets those two tab labels, then loads that province's cities. Tapping the
     * same name keeps the lower choices but still loads the cities.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (currentLevel == LEVEL_PROVINCE) {
                String newProvince = regions.get(position).getName();
                if (!newProvince.equals(selection.getProvince())) {//非重新选择时，则置空市区
                    selection.setProvince(newProvince);
                    levelLabels[0].setText(regions.get(position).getName());
                    selection.setRegionId(regions.get(position).getId());
                    selection.setProvinceCode(regions.get(position).getId());
                    selection.setCityCode("");
                    selection.setCity("");
                    selection.setDistrict("");
                    selection.setDistrictCode("");
                    levelLabels[1].setText("市");
                    levelLabels[2].setText("区 ");
                }
                currentLevel = LEVEL_CITY;
                regionLoader.initCities(selection.getProvinceCode());
            } else if (currentLevel == LEVEL_CITY) {
                String newCity = regions.get(position).getName();
                if (!newCity.equals(selection.getCity())) {//非重新选择时，则置空区
                    selection.setCity(newCity);
                    levelLabels[1].setText(regions.get(position).getName());
                    selection.setRegionId(regions.get(position).getId());
                    selection.setCityCode(regions.get(position).getId());
                    selection.setDistrictCode("");
                    selection.setDistrict("");
                    levelLabels[2].setText("区 ");
                }
                regionLoader.initDistricts(selection.getCityCode());
                currentLevel = LEVEL_DISTRICT;

            } else if (currentLevel == LEVEL_DISTRICT) {
                // A district tap finishes the choice: it is stored and returned at once.
                currentLevel = LEVEL_DISTRICT;

                selection.setDistrictCode(regions.get(position).getId());
                selection.setRegionId(regions.get(position).getId());
                selection.setDistrict(regions.get(position).getName());
                levelLabels[2].setText(regions.get(position).getName());
                onSubmit();
            }

            // The highlight moves from the previous tab to the current one in every branch,
            // including after a district tap has already called onSubmit.
            levelLabels[previousLevel].setBackgroundColor(0xffffffff);
            levelLabels[currentLevel].setBackgroundColor(0xff888888);
            previousLevel = currentLevel;
        }
    };
}
