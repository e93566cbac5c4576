/*
 * Builds the tools menu. Depending on the current account type, one of two fixed sets of seven
 * icon, title and summary triples becomes a list of maps shown through a SimpleAdapter. A tap is
 * routed by comparing the tapped row's title text with each known title and starting the matching
 * tool activity. Within each set the three arrays are parallel: index i in the images, titles and
 * contents arrays describes the same row.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小工具Activity
 * 
 */
public class SmallToolActivity extends BaseActivity {
	
	private ListView toolLv;
	/**
	 * Each map holds the keys "image", "title" and "content", which fillViews binds to the row's
	 * views.
	 */
	private List<Map<String, Object>> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_small_tool);

		getCurActionBar().setTitle(R.string.gadget);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toolLv = (ListView)findViewById(R.id.tool_lv);
		//儿童小工具图片
		int[]imagesBady = new int[]{R.drawable.toolview_ic_health,
							  R.drawable.toolview_ic_guardian,
							  R.drawable.toolview_ic_blood_type,
							  R.drawable.toolview_ic_vaccinum,
							  R.drawable.toolview_ic_pass,
							  R.drawable.toolview_ic_medicine_box,
							  R.drawable.toolview_ic_calculator};
		
		//儿童小工具标题
		String[]toolTitlesBady = new String[]{"母婴健康素养",
										   "儿童监护人须知",
										   "宝宝血型测试",
										   "疫苗接种时间表",
										   "办证指南",
										   "宝宝常用家庭小药箱",
										   "身高预测"};
		
		//儿童小工具内容
		String[]toolContentsBady = new String[]{"由卫生部妇幼保健与社区卫生司委托中国...",
											"预防接种是预防控制传染病最经济、最有效...",
											"ABO血型系统是以A、B、O三种遗传因子的...",
											"免疫接种时间表可以让父母更加直白地了解...",
											"宝宝出生前后要办很多证件，如准生证、出...",
											"日常生活中，宝宝难免会有磕着碰着、感冒...",
											"宝宝的身高和遗传有一定的关系，可通过父..."};
		
		
		//孕期小工具图片
		int[]imagesMother = new int[]{R.drawable.pregnancy_toolview_ic_reference,
							  R.drawable.pregnancy_toolview_ic_time,
							  R.drawable.pregnancy_toolview_ic_baby_weight,
							  R.drawable.pregnancy_toolview_ic_list,
							  R.drawable.pregnancy_toolview_ic_calendar,
							  R.drawable.pregnancy_toolview_ic_mother_weight,
							  R.drawable.ic_quickening};
		
		//孕期小工具标题
		String[]toolTitlesMother = new String[]{"胎儿发育标准参考",
										   "产检时间及项目查询",
										   "胎儿体重计算器",
										   "待产包清单",
										   "预产期计算",
										   "孕期体重计算器",
										   "胎动计数器"};
		
		//孕期小工具内容
		String[]toolContentsMother = new String[]{"怀孕是一个复杂的过程，从卵子受精进入宫腔....",
											"您是否还在为不清楚每次产前检查的时间及项目...",
											"妈妈们是否很想知道肚子里宝宝的体重呢...",
											"经历了近十个月的艰辛孕程，很快就要见到宝宝...",
											"预产期与实际的分娩时间可能会相差1—2周...",
											"你想知道孕期自己的体重增加多少是合理的吗...",
											"帮孕妈妈轻松记录宝宝每一次胎动"};
		
		datas = new ArrayList<Map<String, Object>>();
		// Account type 2 selects the child tools; any other value selects the pregnancy tools.
		if(DailyParentingApplication.getCurAccountType(getApplicationContext())==2){
			// The loop runs over the titles' length and indexes the image and content arrays with
			// the same i, so all three arrays must keep equal length; a shorter one throws
			// ArrayIndexOutOfBoundsException.
			for(int i=0; i<toolTitlesBady.length; i++){
				Map<String, Object> _map = new HashMap<String, Object>();
				// The value is an int drawable id, which SimpleAdapter sets on the ImageView as an
				// image resource.
				_map.put("image", imagesBady[i]);
				_map.put("title", toolTitlesBady[i]);
				_map.put("content", toolContentsBady[i]);
				datas.add(_map);
			}
		}else{
			// Same parallel-array rule as the child loop: images, titles and contents must all
			// hold seven entries.
			for(int i=0; i<toolTitlesMother.length; i++){
				Map<String, Object> _map = new HashMap<String, Object>();
				_map.put("image", imagesMother[i]);
				_map.put("title", toolTitlesMother[i]);
				_map.put("content", toolContentsMother[i]);
				datas.add(_map);
			}
		}
		// datas must be filled before this call, since the adapter is built over that list.
		fillViews();
		toolLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Routing goes by the displayed title, not the position, so one handler serves
				// both sets, whose positions mean different tools. A title that matches no branch
				// starts nothing, and renaming a title in the arrays needs the same change in
				// these comparisons.
				TextView _title=(TextView) view.findViewById(R.id.tvToolName);
				if(_title.getText().toString().equals("母婴健康素养")){
					// The first seven branches cover the child set's titles and the last seven the
					// pregnancy set's, one activity per title.
					startActivity(new Intent(SmallToolActivity.this,ToolHealthActivity.class));
				}else if(_title.getText().toString().equals("儿童监护人须知")){
					startActivity(new Intent(SmallToolActivity.this,GuardianNoticeActivity.class));
				}else if(_title.getText().toString().equals("宝宝血型测试")){
					startActivity(new Intent(SmallToolActivity.this,BloodTypeActivity.class));
				}else if(_title.getText().toString().equals("疫苗接种时间表")){
					startActivity(new Intent(SmallToolActivity.this,VaccinationScheduleActivity.class));
				}else if(_title.getText().toString().equals("办证指南")){
					startActivity(new Intent(SmallToolActivity.this,PermitGuideActivity.class));
				}else if(_title.getText().toString().equals("宝宝常用家庭小药箱")){
					startActivity(new Intent(SmallToolActivity.this,MedicineBoxActivity.class));
				}else if(_title.getText().toString().equals("身高预测")){
					startActivity(new Intent(SmallToolActivity.this,BabyHeightActivity.class));
				}else if(_title.getText().toString().equals("胎儿发育标准参考")){
					startActivity(new Intent(SmallToolActivity.this,FetalDevelopmentActivity.class));
				}else if(_title.getText().toString().equals("产检时间及项目查询")){
					startActivity(new Intent(SmallToolActivity.this,PrenatalExaminationActivity.class));
				}else if(_title.getText().toString().equals("胎儿体重计算器")){
					startActivity(new Intent(SmallToolActivity.this,FetalWeightActivity.class));
				}else if(_title.getText().toString().equals("待产包清单")){
					startActivity(new Intent(SmallToolActivity.this,ProductionPackageActivity.class));
				}else if(_title.getText().toString().equals("预产期计算")){
					startActivity(new Intent(SmallToolActivity.this,ExpectedChildbirthActivity.class));
				}else if(_title.getText().toString().equals("孕期体重计算器")){
					startActivity(new Intent(SmallToolActivity.this,PregnancyWeightActivity.class));
				}else if(_title.getText().toString().equals("胎动计数器")){
					startActivity(new Intent(SmallToolActivity.this,QuickeningActivity.class));
				}
			}
		});
	}
	
	private void fillViews(){
		// SimpleAdapter pairs each key in the from array with the view id at the same index: image
		// to ivTool, title to tvToolName and content to tvToolContent.
		SimpleAdapter _adapter = new SimpleAdapter(this,
				  datas,
				  R.layout.tool_lv_row,
				  new String[] { "image", "title", "content" },
				  new int[] { R.id.ivTool,  R.id.tvToolName, R.id.tvToolContent });
		toolLv.setAdapter(_adapter);
	}
}
