/*
 * Searches reminds by keyword. The user types a term or taps one from a preset keyword list, and a
 * background task asks the server for matching reminds for the current account type. runTask
 * returns a code that notifyTaskCompleted turns into the UI. Code 1 shows the results list in
 * place of the keyword list, a follow-up task 2 toasts that nothing was found, 3 reports no
 * network and 4 a 403 response. Tapping a result opens RemindDetailActivity with its id, and
 * onResume refreshes the list so read markers set there show on return.
 */
package com.jallerix.dailyparenting.activities.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.db.ReadedRemindsHelper;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.models.Remind;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRemindActivity extends BaseActivity{
	private ImageButton remindBtnSearch,commonSearchBack;
	private EditText etRemind;
	private ListView searchRemindListview;
	private String searchName;
	private String[]remindStock;
	private List<Remind>_remind;
	private SimpleAdapter adapter;
	private List<Map<String, String>> _listRemind;
	private ListView searchStockListView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_search_remind);
		
		etRemind=(EditText) findViewById(R.id.et_remind);
		remindBtnSearch=(ImageButton) findViewById(R.id.remind_btn_search);
		searchRemindListview=(ListView) findViewById(R.id.search_remind_listview);
		searchStockListView = (ListView) findViewById(R.id.search_stock_listView);
		commonSearchBack=(ImageButton) findViewById(R.id.common_search_back);
		
		
		// Account type 2 gets baby-care keywords; every other value gets pregnancy keywords.
		int accountType=DailyParentingApplication.getCurAccountType(getApplicationContext());
		if(accountType==2){
			remindStock = new String[] { "吐奶", "腹泻", "疫苗","黄疸", "长牙", "辅食", "微量元素", "补钙","睡眠","早教","入园"};
		}else{
			remindStock = new String[] { "产检", "排卵", "孕吐","妊娠纹", "抽筋", "水肿", "顺产","流产","胎动","胎教","待产包","剖宫产","唐氏筛查","糖尿病筛查"};
		}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_list_item_1,
				remindStock);
		searchStockListView.setAdapter(arrayAdapter);
 		
		
		remindBtnSearch.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				searchName=etRemind.getText().toString();
				// Blank or whitespace-only input never starts the search; only a toast is shown.
				if(searchName!=null&&!searchName.trim().equals("")){
					startTask(1,R.string.loading);
				}else{
					ToastUtils.show(getApplicationContext(), "您还没有输入查询的值！请重新输入");
				}
			}
		});
		
		commonSearchBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		searchStockListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the tapped keyword into both searchName, which runTask reads, and the
				// text field, then searches at once.
				searchName = (String) searchStockListView.getItemAtPosition(position);
				etRemind.setText(searchName);
				startTask(1,R.string.loading);
			}
		});
		
		searchRemindListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is read back from the row's remindId TextView and sent as a positive
				// "remindId" extra. That makes RemindDetailActivity load the remind from the local
				// database and mark it read.
				TextView remindIdTv=(TextView) view.findViewById(R.id.remindId);
				Intent intent=new Intent(SearchRemindActivity.this,RemindDetailActivity.class);
				intent.putExtra("remindId", Integer.parseInt(remindIdTv.getText().toString()));
				startActivity(intent);
			}
		});
	}
	
	protected int runTask(int taskId) {
		if(taskId==1){
			try {
				if(NetworkUtils.isNetworkConnected(getApplicationContext())){
					// A thrown exception whose message contains "403 Forbidden" becomes code 4.
					// Any other exception falls through to the base runTask with _remind left as
					// it was.
					_remind = DailyParentingHttpHelper.getSearchRemind(getBaseContext(), searchName, DailyParentingApplication.getCurAccountType(this));					
					return 1;
				}else{
					return 3;
				}
			} catch(Exception e) {
				LogUtils.e(TAG, "getSearchRemind IOException", e);
				if ( e.getMessage() != null) {
					if (e.getMessage().contains("403 Forbidden")) {
						return 4;
					}
				}
			}
		}else if(taskId==2){
			// Task 2 does no work; it exists so that its completion shows the nothing-found toast.
			return 2;
		}
		return super.runTask(taskId);
	}
	
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		if(taskId==1){
			if(_remind.size()>0){
				//显示搜索结果列表
				searchStockListView.setVisibility(View.GONE);
				searchRemindListview.setVisibility(View.VISIBLE);
				_listRemind = new ArrayList<Map<String, String>>();
				// Ids are stored as strings because SimpleAdapter binds them as TextView text;
				// getView parses them back.
				for (Remind remind : _remind) {
					Map<String,String> map = new HashMap<String, String>();
					map.put("id", String.valueOf(remind.getId()));
					map.put("title", remind.getTitle());
					_listRemind.add(map);
				}
				adapter = new SimpleAdapter(this,_listRemind, R.layout.remind_day_row,
					new String[]{"id", "title"}, new int[]{R.id.remindId, R.id.remind_day_row_title_tv }){
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view= super.getView(position, convertView, parent);
						ImageView hasReadImageView=(ImageView) view.findViewById(R.id.remind_day_row_img);
						int id=Integer.parseInt(_listRemind.get(position).get("id"));
						view.setTag(id);
						boolean flagReaded = ReadedRemindsHelper.isRemindReaded(getApplicationContext(), id);
						hasReadImageView.setSelected(flagReaded);
						return view;
					}
				};
				searchRemindListview.setAdapter(adapter);
			}else{
				// An empty result starts task 2 for the toast and puts the keyword list back in
				// view.
				startTask(2);
				searchStockListView.setVisibility(View.VISIBLE);
				searchRemindListview.setVisibility(View.GONE);
			}
		}else if(taskId==2){
			ToastUtils.show(getApplicationContext(), "没有搜索到相关内容！");
		}else if(taskId==3){
			ToastUtils.show(getApplicationContext(), "无网络连接！");
		}else if(taskId ==4){
			ToastUtils.show(getApplicationContext(), R.string.error_intent);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows so each getView call re-checks read state, for example after opening a
		// remind in RemindDetailActivity has marked it read.
		if(null != adapter)adapter.notifyDataSetChanged();
	}
	
	
}
