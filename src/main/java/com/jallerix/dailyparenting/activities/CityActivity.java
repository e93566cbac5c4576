/*
 * Lets the user pick a province, then a city, then a district and a hospital from four cascading
 * spinners, and hands the chosen names and ids back to the screen that opened it. Each list is
 * read from an AddressHelper cursor and starts with a placeholder entry whose id is 0. Picking a
 * province reloads the city list. Picking a city reloads both the district and hospital lists. The
 * selection listeners write into the shared name and id fields. The confirm button checks those
 * fields and returns them through setResult rather than starting a new screen.
 */
package com.jallerix.dailyparenting.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.more.ModifyAccountInfoActivity;
import com.jallerix.dailyparenting.db.AddressHelper;
import com.jallerix.dailyparenting.models.CityList;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {

    // 宣告省份清單
    private Spinner spProvince;
    private Spinner spCity;
    private Spinner spDistrict;
    private Spinner spHospital;
    private Button cancelBtn;
    private Button confrimBtn;
    private LinearLayout cityHospital;
    // 省份資料
    private List<CityList> listProvince;
    // 城市資料
    private List<CityList> listCity;
    private List<CityList> listDistrict;
    private List<CityList> listHospital;
    
    /**
     * Holds only the province adapter; the city, district and hospital adapters are local to their
     * loader methods.
     */
    ArrayAdapter<CityList>  adapter;
    /**
     * An id of 0 means the placeholder entry (or nothing) is selected, since every list puts an
     * id-0 "please choose" item at index 0.
     */
    private int provinceId;
    private int cityId;
    private int districtId;
    private int hospitalId;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String hospitalName;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        
        // Sizes the window to 90% of the display width and centres it, so the screen looks like a
        // dialog; for example, a 1080px-wide display gives a 972px window.
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.9);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
               
        this.setTitle(R.string.location);
        startTask(1,R.string.login);
        
	        // Preloads the province, city and district from the caller's extras; the hospital is
	        // never read from extras and is only set by its spinner.
	        if (getIntent().getExtras() != null) { 
	        	provinceId = getIntent().getExtras().getInt("provinceId"); 
	        	cityId = getIntent().getExtras().getInt("cityId");
	        	districtId = getIntent().getExtras().getInt("districtId");
	        	provinceName = getIntent().getExtras().getString("provinceName"); 
	        	cityName = getIntent().getExtras().getString("cityName");
	        	districtName = getIntent().getExtras().getString("districtName");
	        }
	    	// 物件與相關資料的連結
	    	spProvince = (Spinner)findViewById(R.id.spprovince);
	    	spCity = (Spinner)findViewById(R.id.spcity);
	    	spDistrict = (Spinner) findViewById(R.id.sparea);
	    	spHospital = (Spinner) findViewById(R.id.hospital);
	    	cityHospital = (LinearLayout) findViewById(R.id.city_hospital);
	    
	    	// These strings are the titles shown above each spinner's dropdown.
	    	spProvince.setPrompt("省");
	    	spDistrict.setPrompt("区");
	    	spCity.setPrompt("市");	    	
	    	spHospital.setPrompt("医院");
	    	// 取得省份資料
	    	// 設定省份資料轉換器
	    	getProvince();
	    	// 當下拉框某項目被選擇的時候。的監聽器
    	
			spProvince.setOnItemSelectedListener(new spProvinceItemSelectedListener());
	    	spCity.setOnItemSelectedListener(new spCityItemSelectedListener());
	    	spDistrict.setOnItemSelectedListener(new spDistrictItemSelectedListener());
	    	spHospital.setOnItemSelectedListener(new spHospitalItemSelectedListener());
	    // When the caller passed a city or district, its name replaces the generic dropdown title.
	    if(cityId>0){
        	spCity.setPrompt(cityName);
        }
	    if(districtId>0){
	    	spDistrict.setPrompt(districtName);
	    }
	 
        
	    cancelBtn = (Button) this.findViewById(R.id.city_cancel_btn);
	    cancelBtn.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                CityActivity.this.finish();
               
            }
        });
	    confrimBtn = (Button) this.findViewById(R.id.city_confrim_btn);
	    confrimBtn.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
            	// The checks run in order and stop at the first failure. Province and city are
            	// checked by id, while district and hospital are checked by comparing the name
            	// with its placeholder text. getDistricts and getHospital set the name to "" when
            	// no rows exist, which does not match the placeholder.
            	if(provinceId==0){
            		ToastUtils.show(getApplicationContext(), "请选择省");
            		
            	}else if(cityId==0){
            		ToastUtils.show(getApplicationContext(), "请选择市");
            		
            	}else if(districtName.trim().equals("请选择区(镇)")){
            		ToastUtils.show(getApplicationContext(), "请选择区(镇)");
            	}else if(hospitalName.trim().equals("选择您就诊的医院")){
            		ToastUtils.show(getApplicationContext(), "选择您就诊的医院");
            		
            	}else{
	            	Intent intent = new Intent(CityActivity.this, RegisterActivity.class);
	            	
	            	// The "register" extra picks the class put into the result intent; the intent
	            	// goes back through setResult and is not started from here.
	            	if(CityActivity.this.getIntent().getExtras().getBoolean("register")){
	            		intent.setClass(CityActivity.this, RegisterActivity.class);	
	            	}else{
	            		intent.setClass(CityActivity.this, ModifyAccountInfoActivity.class);
	            	}
	            	
	            	intent.putExtra("provinceName", provinceName); 
	            	intent.putExtra("districtName", districtName);
	            	intent.putExtra("cityName", cityName); 
	            	intent.putExtra("hospitalName", hospitalName);
	            	intent.putExtra("provinceId", provinceId);
	            	intent.putExtra("districtId", districtId);
	            	intent.putExtra("cityId", cityId); 
	            	intent.putExtra("hospitalId", hospitalId); 
	                 
	                // Returns all four names and ids to the caller with RESULT_OK, then closes.
	                CityActivity.this.setResult(RESULT_OK, intent);
	            	CityActivity.this.finish();	            	
            	}
            	
            }
            
        });
	    
    }
    
    /**
     * Builds the province list in two passes: pass 0 adds the id-0 placeholder, and pass 1 copies
     * every cursor row using its "name" and "id" columns. For example, 3 rows give 4 entries, with
     * the real provinces at positions 1 to 3. If the cursor is null, no adapter is set.
     */
    private void getProvince(){
    	Cursor _cursor = AddressHelper.getProvinceCursors(this);  
    	if(_cursor == null){
    		return;
    	}
    	listProvince = new ArrayList<CityList>();
        for (int i = 0; i < 2; i++) {
			if (i == 0) {
				CityList _cityLIst = new CityList(0, "请选择省");
				listProvince.add(_cityLIst);
			} else {
				_cursor.moveToFirst();
				while (!_cursor.isAfterLast()) {
					String _provinceName = _cursor.getString(_cursor
							.getColumnIndex("name"));
					int _provinceId = _cursor.getInt(_cursor
							.getColumnIndex("id"));
					CityList _cityLIst = new CityList(_provinceId,
							_provinceName);
					listProvince.add(_cityLIst);
					_cursor.moveToNext();
				}
			}
		}
		_cursor.close();

		 adapter = new ArrayAdapter<CityList>(this,android.R.layout.simple_spinner_item, listProvince);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spProvince.setAdapter(adapter);
    }
    
    /**
     * A province id of 0 gives a list holding only the placeholder, so choosing the placeholder
     * province empties the city choices without a query. Otherwise the list is built the same
     * two-pass way as the provinces.
     */
    private void getCities(int provinceId){
    	listCity = new ArrayList<CityList>();
    	if(provinceId!=0){
        	Cursor _cursor = AddressHelper.getCitieCursors(this, provinceId);  
        	if(_cursor == null){
        		return;
        	}
			
			
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					CityList _cityLIst = new CityList(0, "请选择市");
					listCity.add(_cityLIst);
				} else {
					_cursor.moveToFirst();
					while (!_cursor.isAfterLast()) {
						String _citiesName = _cursor.getString(_cursor
								.getColumnIndex("name"));
						int _citiesId = _cursor.getInt(_cursor
								.getColumnIndex("id"));
						CityList _cityLIst = new CityList(_citiesId,
								_citiesName);
						listCity.add(_cityLIst);
						_cursor.moveToNext();
					}
				}

			}
			_cursor.close();
		} else {
			CityList cityLIst = new CityList(0, "请选择市");
			listCity.add(cityLIst);
		}
    	// Setting a new adapter replaces the previous city entries; the city listener then reads
    	// positions from listCity, which must be the same list given to this adapter.
    	ArrayAdapter<CityList> _cityAdapter = new ArrayAdapter<CityList>(this,android.R.layout.simple_spinner_item, listCity);
    	_cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCity.setAdapter(_cityAdapter);
    }
    
    /**
     * A city id of 0 gives only the placeholder, and the spinner's visibility is left as it was.
     * For a real city, the query result decides visibility before the list is built.
     */
    private void getDistricts(int citiesId){
    	listDistrict = new ArrayList<CityList>();
		if (citiesId == 0) {
			CityList cityLIst = new CityList(0, "请选择区(镇)");
			listDistrict.add(cityLIst);
		} else {
			Cursor _cursor = AddressHelper.getDistrictCursors(this, citiesId);
			if (_cursor == null) {
				return;
			}
			// A city with no district rows hides the spinner and clears the stored district name
			// and id. The adapter still gets a one-item list holding the placeholder.
			if (_cursor.getCount() == 0) {
				spDistrict.setVisibility(View.GONE);
				districtName = "";
				districtId = 0;
			} else {
				spDistrict.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					CityList _cityLIst = new CityList(0, "请选择区(镇)");
					listDistrict.add(_cityLIst);
				} else {
					_cursor.moveToFirst();
					while (!_cursor.isAfterLast()) {
						String _areaName = _cursor.getString(_cursor
								.getColumnIndex("name"));
						int _areaId = _cursor.getInt(_cursor
								.getColumnIndex("id"));
						CityList _cityLIst = new CityList(_areaId, _areaName);
						listDistrict.add(_cityLIst);
						_cursor.moveToNext();
					}
					// The cursor is closed inside the second pass, after all rows are copied.
					_cursor.close();
				}

			}

		}

		ArrayAdapter<CityList> _areaAdapter = new ArrayAdapter<CityList>(this,
				android.R.layout.simple_spinner_item, listDistrict);
		_areaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDistrict.setAdapter(_areaAdapter);

	}
	//get hospital information
	public void getHospital(int cityId) {
		Cursor _cursor = AddressHelper.getHospitalinfoCursors(this, cityId);
		if (_cursor != null) {
			
			if (_cursor.getCount() == 0) {
				cityHospital.setVisibility(View.GONE);
				hospitalName = "";
				hospitalId = 0;
			} else {
				cityHospital.setVisibility(View.VISIBLE);
			}
			//hospital choice is only shown when registering
			if(getIntent().getExtras().getBoolean("register") == false){
				cityHospital.setVisibility(View.GONE);
			}
			
			listHospital = new ArrayList<CityList>();
			for (int i = 0; i < 3; i++) {
				if (i == 0) {
					CityList _cityLIst = new CityList(0, "选择您就诊的医院");
					listHospital.add(_cityLIst);
				} else if (i == 1) {
					_cursor.moveToFirst();

					while (!_cursor.isAfterLast()) {
						String _hospitalName = _cursor.getString(_cursor
								.getColumnIndex("name"));
						int _hospitalId = _cursor.getInt(_cursor
								.getColumnIndex("id"));
						CityList _cityLIst = new CityList(_hospitalId,
								_hospitalName);
						listHospital.add(_cityLIst);
						_cursor.moveToNext();

					}
					_cursor.close();
				} else {
					CityList _cityLIst = new CityList(0, "其他");
					listHospital.add(_cityLIst);
				}

			}
			// The closed spinner uses the app's own mysprinner layout, while the dropdown uses the
			// platform layout like the other spinners.
			ArrayAdapter<CityList> _areaAdapter = new ArrayAdapter<CityList>(
					this, R.layout.mysprinner, listHospital);
			_areaAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spHospital.setAdapter(_areaAdapter);

		}

	}
	
	/**
	 * Each listener turns the selected position into a name and id from the list that backs its
	 * spinner, so each list and its adapter must be replaced together.
	 */
	private class spProvinceItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			provinceName = listProvince.get(position).getName();
					provinceId =  listProvince.get(position).getId();
					// Choosing a province rebuilds the city spinner, which in turn fires the city
					// listener for the new list.
					getCities(provinceId);
			}	
			
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
	
	private class spCityItemSelectedListener implements AdapterView.OnItemSelectedListener {
		
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// The city is the one that drives two lists: it refreshes both districts and
			// hospitals.
			cityName = listCity.get(position).getName();cityId=  listCity.get(position).getId();
			getDistricts(cityId);
			getHospital(cityId);
		
			
		}

		public void onNothingSelected(AdapterView<?> parent) {
			
		}

	}
	private class spDistrictItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only records the choice; nothing is loaded below the district level.
			districtName = listDistrict.get(position).getName();
			districtId =  listDistrict.get(position).getId();	
			}	
			
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
	private class spHospitalItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Records the choice; the "other" entry gives id 0 with its own name, and that name
			// passes the confirm check.
			hospitalName = listHospital.get(position).getName();
			hospitalId =  listHospital.get(position).getId();
			
			}	
			
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
}
