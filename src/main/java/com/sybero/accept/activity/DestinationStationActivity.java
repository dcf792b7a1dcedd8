/*
 * Looks up a destination department. It needs a "dict" extra, whose code is sent with every
 * search. The province button opens CitySelectActivity, and its result fills the button text and
 * the region-code field. A search sends the dict code, region code and keyword to DepartureService
 * and opens DestinationStationListActivity with the hits as maps; the chosen destEntity fills the
 * city, county, department and pickup-area views. Confirm requires a city to be shown, then
 * returns destEntity with result code 5.
 */
package com.sybero.accept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.CityEntity;
import com.sybero.accept.domain.DestinationEntity;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.DepartureService;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.ServiceException;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * @Description 部门查询Activity
 */
public class DestinationStationActivity extends BasicActivity {

    private final static String TAG = "DestinationStationActivity";

    private DepartureService destService;

    @ViewInject(R.id.station_region_code)
    private EditText regionCodeEdit;
    @ViewInject(R.id.station_keyword)
    private EditText keywordEdit;


    @ViewInject(R.id.tv_desitination_station_city)
    private TextView cityView;
    @ViewInject(R.id.tv_desitination_station_country)
    private TextView countryView;
    @ViewInject(R.id.tv_desitination_station_deptName)
    private TextView deptNameView;

    /**
     * 地址查询信息
     */
    @ViewInject(R.id.station_info)
    private TextView stationInfoView;
    @ViewInject(R.id.station_province)
    private Button provinceButton;

    /**
     * Its dict code is sent as the first search argument.
     */
    private DictItem dict;
    /**
     * The last city choice, passed back to the picker so it opens on it; it is null until the
     * first pick.
     */
    private CityEntity city;

    /**
     * Starts empty and is replaced when the list screen returns a destEntity.
     */
    private DestinationEntity destEntity = new DestinationEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, TAG + "------>>onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_station);
        destService = new DepartureService();
        Intent intent = getIntent();
        // The starting intent must carry extras holding "dict".
        dict = (DictItem) intent.getExtras().getSerializable("dict");
    }

    /**
     * Request code 5 is never checked; onActivityResult switches on the result code only.
     */
    public void onClickProvince(View v) {
        Intent intent = new Intent(this, CitySelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("city", this.city);
        intent.putExtras(bundle);
        startActivityForResult(intent, 5);
    }

    /**
     * 根据EditText的内容查询出部门信息
     *
     * @param view
     */
    public void onClickedSearch(View view) {
        // 点击查询后select关闭
        ActivityStack.get().finishActivity(CitySelectActivity.class);
        // 清空地址信息
        stationInfoView.setText("");
        String payCode = dict.getDictCode();
        String code = regionCodeEdit.getText().toString();
        // A blank region code only puts an error on the field; nothing is queried.
        if (StringUtils2.isBlank(code)) {
            regionCodeEdit.setError("区号不允许为空！");
        } else {
            String keywords = keywordEdit.getText().toString().trim();

            List<DestinationEntity> destList = null;
            // If the query throws, destList stays null and an empty list is passed on.
            try {
                destList = destService.queryDestinations(payCode, code, keywords);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            ArrayList<HashMap<String, String>>
                    list = new ArrayList<HashMap<String, String>>();
            if (CollectionUtils.isNotEmpty(destList)) {
                HashMap<String, String> hashMap = null;
                // Each result becomes one map of its display and code fields.
                for (DestinationEntity entity : destList) {
                    hashMap = new HashMap<String, String>();
                    hashMap.put("city", entity.getCity());
                    hashMap.put("country", entity.getCounty());
                    hashMap.put("deptName", entity.getDeptName());
                    hashMap.put("deliverare", entity.getDeliverare());
                    hashMap.put("pickarea", entity.getPickarea());
                    hashMap.put("deptNo", entity.getDeptNo());
                    hashMap.put("finaloutfieldno", entity.getFinaloutfieldno());
                    hashMap.put("deptCode", entity.getDeptCode());
                    hashMap.put("finaloutfieldCode", entity.getFinaloutfieldCode());
                    list.add(hashMap);
                }
            }
            // The list screen is started with request code 2; its answer arrives in the default
            // branch of onActivityResult.
            int REQUEST_CODE = 2;
            Intent intent = new Intent(this, DestinationStationListActivity.class);
            intent.putExtra("dict", dict);
            intent.putExtra("list", list);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * 展示城市数据
     *
     * @param bundle 传送过来的数据
     */
    public void onShowDataToUIFromCity(Bundle bundle) {

        // The button shows "province city" with the district added when present, and the
        // region-code field gets the district code if there is a district, otherwise the city
        // code. For example, province P, city C and district D give the text "P C D" and the
        // district code.
        city = (CityEntity) bundle.getSerializable("city");
        if (city != null) {
            String dest = city.getProvince() + " " + city.getCity() + " ";

            provinceButton.setText(dest);
            regionCodeEdit.setText(city.getCityCode());

            if (StringUtils2.isNotBlank(city.getDistrict())) {
                dest += city.getDistrict();
                provinceButton.setText(dest);
                regionCodeEdit.setText(city.getDistrictCode());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on the result code: 2 comes from CitySelectActivity, and every other code,
        // including a cancel, falls to the branch that looks for a destEntity.
        switch (resultCode) {
            case 2:
                if (data != null) {
                    Bundle cityBundle = data.getExtras();
                    onShowDataToUIFromCity(cityBundle);
                }
                break;
            default:
                if (data != null) {
                    destEntity = (DestinationEntity) data.getExtras().get("destEntity");
                    if (destEntity != null) {
                        cityView.setText(destEntity.getCity());
                        countryView.setText(destEntity.getCounty());
                        deptNameView.setText(destEntity.getDeptName());
                        stationInfoView.setText(destEntity.getPickarea());
                    }

                }
                break;
        }
    }

    /**
     * 点击返回按钮功能
     *
     * @param view
     */
    public void onClickedReturn(View view) {
        Logger.i(TAG, TAG + "------>>onClickedReturn");
        // Result code -10 marks a plain return.
        setResult(-10);
        finish();

    }

    /**
     * Closes any city picker still on the stack before returning destEntity with result code 5.
     */
    public void onClickedConfirm(View view) {
        if (!checkSelectDept()) {
            ToastUtils.showToast(this, "请选择一个目的站 !");
        } else {
            ActivityStack.get().finishActivity(CitySelectActivity.class);
            Logger.i(TAG, TAG + "------>>onClickedConfirm");
            Intent intent = new Intent(this, DriverBillingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("destEntity", destEntity);
            intent.putExtras(bundle);
            setResult(5, intent);
            finish();
        }

    }

    /**
     * @return boolean true 选择目的站成功
     */
    public boolean checkSelectDept() {
        // A selection counts as made when the city view has non-blank text, which is set only when
        // a destEntity is returned.
        String cityText = cityView.getText().toString();//得到市信息
        return StringUtils2.isNotBlank(cityText);
    }
}
