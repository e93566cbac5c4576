/*
 * Shows a child's growth records, or pregnancy records for other account types, as four pages, one
 * per measurement, each with a chart, a list of entries and an add button. onResume starts
 * background task 1 to fetch records and cache the day's ranking prompts, and task 5 to submit
 * locally stored records. Every task completion reloads the list from the local store and rebuilds
 * the pager adapter, whose instantiateItem fills the reused page views. The radio tabs and the
 * pager keep each other in step, and deleting a row goes through a confirm dialog, task 3, then a
 * local delete and a reload.
 */
package com.jallerix.dailyparenting.activities.record;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.LoginActivity;
import com.jallerix.dailyparenting.db.GrowthRecordsHelper;
import com.jallerix.dailyparenting.http.RecordHttpHelper;
import com.jallerix.dailyparenting.models.GrowthRecord;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ScrollListViewHeightUtil;
import com.jallerix.dailyparenting.util.ToastUtils;
import com.jallerix.dailyparenting.view.ChartView;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GrowthRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Gets a new RecordPagerAdapter after every task completion, so it has no adapter until the
	 * first task finishes.
	 */
	private ViewPager mViewPager;

	/**
	 * Four page views inflated once in initValues and reused by every adapter; index n shows
	 * measurement type n.
	 */
	private List<View> listviews;

	private RadioGroup radioGroup;

	/**
	 * Records read from the local store in notifyTaskCompleted; null until the first task
	 * completes, which is why the page and click code check it.
	 */
	private List<GrowthRecord> list;

	private RecordPagerAdapter recordPagerAdapter;

	/**
	 * Last selected page, restored after each adapter rebuild so a reload does not jump back to
	 * the first tab.
	 */
	private int curposition = 0;

	/**
	 * Shared by the row's delete click, the confirm dialog and tasks 3 and 4; it holds the id of
	 * the most recently clicked row.
	 */
	private int deleteRecordId;

	/**
	 * Written by task 1 for today's date and stored in the preferences; rows read the prompts back
	 * from the preferences by their own date.
	 */
	private String descHeight;

	private String descWeight;

	private DialogInterface.OnClickListener deleteRecordPositiveListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// With no network, or an id of zero or less, the dialog just closes and nothing is
			// deleted anywhere.
			if (deleteRecordId > 0 && NetworkUtils.isNetworkConnected(GrowthRecordActivity.this)) {
				startTask(3, R.string.loading);
			}
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Account type 2 gets the growth layout and title; every other type gets the pregnancy
		// ones.
		if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
			setContentView(R.layout.activity_record_growth);
			getCurActionBar().setTitle(R.string.growth_record);
		}
		else {
			setContentView(R.layout.activity_record_pregnancy);
			getCurActionBar().setTitle(R.string.pregnancy_record);
		}
		getCurActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GrowthRecordActivity.this.onBackPressed();
			}
		});

		initViews();
		initValues();
	}

	/**
	 * for init the components
	 */
	public void initViews() {

		radioGroup = (RadioGroup) findViewById(R.id.record_tabbar_layout);
		mViewPager = (ViewPager) findViewById(R.id.record_viewpager);
	}

	/**
	 * for init the data
	 */
	public void initValues() {

		radioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(this);
		listviews = new ArrayList<View>();
		for (int i = 0; i < 4; i++) {
			// The same layout is inflated four times, one page per measurement type 0 to 3, to
			// match the four tabs.
			listviews.add(getLayoutInflater().inflate(R.layout.pager_record, null));
		}

		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);

	}

	@Override
	protected void onResume() {

		// task 1: load records, task 5: submit locally stored records
		startTask(1, R.string.loading_datas);
		// Both tasks start on each resume, so returning from the save screen also reloads the
		// records.
		startTask(5);
		super.onResume();
	}

	@Override
	protected int runTask(int task) {

		// Result codes: 1 fetch succeeded, 2 fetch failed, 3 delete succeeded, 4 delete failed, 5
		// local submit done; other tasks fall through to the base class.
		int result = -1;
		if (task == 1) {
			// A local, not the list field: notifyTaskCompleted of task 5 sets that field on the main
			// thread while this worker may still be asking for the ranking prompts.
			List<GrowthRecord> fetched = null;
			try {
				// If this call throws, the ranking prompts below are skipped too and the result is
				// 2.
				fetched = RecordHttpHelper.getGrowRecords(getBaseContext(),
						DailyParentingApplication.getCurAccountId(GrowthRecordActivity.this),
						DailyParentingApplication.getCurAccountType(GrowthRecordActivity.this));
				/**
				 * for a kid account, get today's ranking prompts and cache them in the preferences
				 */
				if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
					this.descHeight = DailyParentingPreferences.getInstance(
							getApplicationContext()).getRankingPromptHeight(DateUtils.getTodayStr());
					this.descWeight = DailyParentingPreferences.getInstance(
							getApplicationContext()).getRankingPromptWeight(DateUtils.getTodayStr());
					// The server is asked only when today's cached prompt is null or empty, so
					// later resumes on the same day reuse it.
					if (descHeight == null || "".equals(descHeight)) {
						this.descHeight = RecordHttpHelper.getRankingPrompt(
								getBaseContext(),
								DailyParentingApplication.getCurAccountId(GrowthRecordActivity.this) + "", "height",
								DailyParentingApplication.getCurAccount(GrowthRecordActivity.this).getGender() + "",
								DailyParentingApplication.getCurAccount(GrowthRecordActivity.this).getBirthday());
						DailyParentingPreferences.getInstance(getApplicationContext()).setRankingPromptHeight(
								DateUtils.getTodayStr(), descHeight);
					}
					if (descWeight == null || "".equals(descWeight)) {
						this.descWeight = RecordHttpHelper.getRankingPrompt(
								getBaseContext(),
								DailyParentingApplication.getCurAccountId(GrowthRecordActivity.this) + "", "weight",
								DailyParentingApplication.getCurAccount(GrowthRecordActivity.this).getGender() + "",
								DailyParentingApplication.getCurAccount(GrowthRecordActivity.this).getBirthday());
						DailyParentingPreferences.getInstance(getApplicationContext()).setRankingPromptWeight(
								DateUtils.getTodayStr(), descWeight);
					}
				}
			}
			catch (IOException e) {
				LogUtils.e(TAG, "getGrowRecords IOException", e);
			}
			if (fetched != null) {
				// Only a non-null fetch is stored, under flag 0; a failed fetch leaves the local
				// store as it was, and the page still shows it.
				GrowthRecordsHelper.addGrowthRecords(this, fetched, 0);
				result = 1;
			}
			else {
				result = 2;
			}
		}
		else if (task == 3) {
			try {
				if (RecordHttpHelper.deleteGrowRecord(getBaseContext(), deleteRecordId)) {

					// Returns at once so a successful delete reports 3; any false result or
					// IOException ends in 4.
					return 3;
				}
			}
			catch (IOException e) {
				LogUtils.e(TAG, "deleteGrowRecord IOException", e);
			}
			result = 4;
		}
		else if (task == 5) {
			GrowthRecordsHelper.submitLocaleDatas(this);
			result = 5;
		}
		else {
			result = super.runTask(task);
		}
		return result;
	}

	@Override
	protected void notifyTaskCompleted(int task) {

		// The list and adapter are rebuilt below after every task, not only record tasks, so all
		// pages redraw from the local store.
		super.notifyTaskCompleted(task);
		if (task == 3) {
			// On code 3 the row is removed locally with flag 0 and task 1 runs again to refresh
			// from the server.
			GrowthRecordsHelper.deleteGrowthRecordsById(this,
					deleteRecordId, 0);
			startTask(1, R.string.loading_datas);
		}
		else if (task == 4) {
			// On code 4 the local row is kept and updated through flag 3 instead of being removed.
			GrowthRecordsHelper.deleteGrowthRecordsById(this,
					deleteRecordId, 3);
		}

		list = GrowthRecordsHelper.getGrowthRecordLists(this.getBaseContext());
		recordPagerAdapter = new RecordPagerAdapter(listviews);
		// A new adapter makes the pager instantiate its pages again, which refilters records and
		// rebuilds charts and lists.
		mViewPager.setAdapter(recordPagerAdapter);
		mViewPager.setCurrentItem(curposition);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Tab n maps to page n; a tab ID outside these four leaves the page unchanged.
		switch (checkedId) {
		case R.id.record_tabbar_radio_1: {
			mViewPager.setCurrentItem(0);
		}
		break;
		case R.id.record_tabbar_radio_2: {
			mViewPager.setCurrentItem(1);
		}
		break;
		case R.id.record_tabbar_radio_3: {
			mViewPager.setCurrentItem(2);
		}
		break;
		case R.id.record_tabbar_radio_4: {
			mViewPager.setCurrentItem(3);
		}
		break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		LogUtils.ii(TAG, "onPageSelected " + position);
		this.curposition = position;

		// Buttons are taken at even child indexes of the radio group: page 2 checks child 4. The
		// isChecked test avoids a needless check call when the change came from the tab itself.
		if (!((RadioButton) radioGroup.getChildAt(position * 2)).isChecked()) {
			((RadioButton) radioGroup.getChildAt(position * 2)).setChecked(true);
		}
	}

	/**
	 * Serves the four reused page views; instantiateItem also refills each page's chart, list and
	 * labels from the current records.
	 */
	public class RecordPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public RecordPagerAdapter(List<View> listViews) {

			this.mListViews = listViews;
		}

		@Override
		public int getCount() {

			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Adds the same View object held in listviews, so destroyItem must remove it before
			// the page can be added again.
			container.addView(mListViews.get(position), 0);

			final ArrayList<GrowthRecord> filtered = new ArrayList<GrowthRecord>();
			// Keeps records whose value for this page's measurement parses to more than zero; null
			// or empty values are dropped.
			for (int i = 0; list != null && i < list.size(); i++) {

				String data = list.get(i).getTypeItem(position);
				if (data != null && !data.equals("") && Float.parseFloat(data) > 0) {
					// skip records dated before the baby's birthday (a pregnancy account has none)
					if (DailyParentingApplication.getCurAccountType(getApplicationContext()) != 2) {
						filtered.add(list.get(i));
						continue;
					}
					try {
						Map<String, Object> differ = DateUtils.getDiffer(DailyParentingApplication.getCurAccount(
								getApplicationContext()).getBirthday(), list.get(i).getCreateddate());
						// Keeps a growth record only when the year part of the birthday-to-record
						// gap is at least 0; a record whose dates fail to parse is dropped
						// quietly.
						if (differ != null && differ.get("year") != null
								&& Integer.parseInt(differ.get("year").toString()) > -1) {
							filtered.add(list.get(i));
						}
					}
					catch (Exception e) {
					}

				}
			}
			final TextView titleTextView = (TextView) listviews.get(position).findViewById(R.id.pager_record_title_text);
			int curyear = 0;
			// curyear is the child's age in whole years today, and stays 0 for pregnancy accounts
			// or when the birthday cannot be read.
			if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
				try {
					Map<String, Object> differ = DateUtils.getDiffer(DailyParentingApplication.getCurAccount(
							getApplicationContext()).getBirthday());
					curyear = Integer.parseInt(differ.get("year").toString());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (filtered != null && filtered.size() > 0) {
				// The chart shows the filtered records for this measurement and opens the full
				// chart screen on click, passing the page, the chart's current year and the same
				// filtered list.
				final ChartView chartView = new ChartView(GrowthRecordActivity.this.getBaseContext(), filtered,
						DailyParentingApplication.getCurAccount(getApplicationContext()), position, curyear, 1);
				chartView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(GrowthRecordActivity.this, GrowthRecordChartActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("curyear", chartView.getCuryear());
						intent.putExtra("list", filtered);
						startActivity(intent);
					}
				});
				final TextView previousTextView = (TextView) listviews.get(position).findViewById(
						R.id.pager_record_previous);
				final TextView nextTextView = (TextView) listviews.get(position).findViewById(R.id.pager_record_next);
				final LinearLayout yearlayoutLayout = (LinearLayout) listviews.get(position).findViewById(
						R.id.pager_record_year_layout);
				if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
					// The title spans the chart's year in months: curyear 1 gives "12-24月"
					// followed by the measurement label.
					titleTextView.setText(chartView.getCuryear() * 12 + 0 + "-" + (chartView.getCuryear() * 12 + 12)
							+ "月"
							+ getCMDesc(DailyParentingApplication.getCurAccountType(getApplicationContext()), position)
							+ "曲线图");
					yearlayoutLayout.setVisibility(View.VISIBLE);
					previousTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (chartView != null) {
								// Steps back one year with a floor at 0: 2 becomes 1, 0 stays 0.
								chartView.setCuryear(chartView.getCuryear() > 0 ? chartView.getCuryear() - 1 : 0);
								chartView.postInvalidate();
								titleTextView.setText(chartView.getCuryear() * 12 + 0 + "-"
										+ (chartView.getCuryear() * 12 + 12) + "月"
										+ getCMDesc(DailyParentingApplication.getCurAccountType(getApplicationContext()), position)
										+ "曲线图");
							}
						}
					});
					nextTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (chartView != null) {
								// Steps forward only while the year is 0 or 1, so 0 becomes 1, 1
								// becomes 2 and 2 stays 2.
								chartView.setCuryear(chartView.getCuryear() > 1 ? chartView.getCuryear() : chartView
										.getCuryear() + 1);
								chartView.postInvalidate();
								titleTextView.setText(chartView.getCuryear() * 12 + 0 + "-"
										+ (chartView.getCuryear() * 12 + 12) + "月"
										+ getCMDesc(DailyParentingApplication.getCurAccountType(getApplicationContext()), position)
										+ "曲线图");
							}
						}
					});
				}
				else {
					titleTextView
							.setText(getCMDesc(DailyParentingApplication.getCurAccountType(getApplicationContext()), position)
									+ "曲线图");
				}
				LinearLayout layout = (LinearLayout) listviews.get(position).findViewById(
						R.id.pager_record_chartlayout);
				// Clearing the chart layout first stops charts from piling up, since the same page
				// view is refilled on every rebuild.
				layout.removeAllViews();
				layout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			else {

				// With no matching records an empty chart is still drawn with year 0, so the title
				// reads "0-12月" for growth accounts.
				ChartView chartView = new ChartView(GrowthRecordActivity.this.getBaseContext(), filtered,
						DailyParentingApplication.getCurAccount(getApplicationContext()), position, 0, 1);
				LinearLayout layout = (LinearLayout) listviews.get(position).findViewById(
						R.id.pager_record_chartlayout);
				layout.removeAllViews();
				layout.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
					titleTextView.setText(chartView.getCuryear() * 12 + 0 + "-" + (chartView.getCuryear() * 12 + 12)
							+ "月"
							+ getCMDesc(DailyParentingApplication.getCurAccountType(getApplicationContext()), position)
							+ "曲线图");
				}
				else {
					titleTextView
							.setText(getCMDesc(DailyParentingApplication.getCurAccountType(getApplicationContext()),
									position) + "曲线图");
				}
			}
			TextView addTextView = (TextView) findViewById(R.id.pager_record_add_btn);
			addTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Account ids of 0 or less, and the configured default user id, count as
					// guests and are sent to the login screen.
					if (DailyParentingApplication.getCurAccountId(getApplicationContext()) > 0
							&& DailyParentingApplication.getCurAccountId(getApplicationContext()) != ProjectConfig.DEFAULT_USERID) {
						Intent intent = new Intent(GrowthRecordActivity.this, GrowthRecordSaveActivity.class);
						if (list != null && list.size() > 0 && list.get(0) != null
								&& !TextUtils.isEmpty(list.get(0).getTypeItem(mViewPager.getCurrentItem()))) {
							// "first" is the first loaded record's value for the current page's
							// measurement, when it has one.
							intent.putExtra("first",
									Float.parseFloat(list.get(0).getTypeItem(mViewPager.getCurrentItem())));
						}
						intent.putExtra("type", mViewPager.getCurrentItem());
						GrowthRecordActivity.this.startActivity(intent);
					}
					else {
						ToastUtils.show(getApplicationContext(), "游客请先登录账号");
						startActivity(new Intent(GrowthRecordActivity.this, LoginActivity.class));
					}
				}
			});

			// The list gets only the filtered records, so row positions refer to filtered, not to
			// list.
			ListView lv = (ListView) findViewById(R.id.pager_record_listview);
			lv.setAdapter(new RecordListAdapter(GrowthRecordActivity.this, filtered, position));

			/**
			 * 设置ListView内自适应高度
			 */
			new ScrollListViewHeightUtil().setListViewHeightBasedOnChildren(getApplicationContext(), lv);

			/**
			 * scroll the page back to the top
			 */
			ScrollView scrollView = (ScrollView) listviews.get(position).findViewById(R.id.pager_record_scrollview);
			// The reused page view may still hold the scroll offset from its previous use.
			scrollView.scrollTo(0, 0);

			TextView recordNull = (TextView) findViewById(R.id.pager_record_notext);

			// The empty-state hint shows only when no record passed the filter, with text chosen
			// by account type.
			if (filtered.size() == 0) {
				if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
					recordNull.setText("输入宝宝的成长数据，系统将自动生成成长曲线图，更直观、更方便知道宝宝发育情况！");
				}
				else {
					recordNull.setText("输入孕期记录数据，系统将自动生成曲线图，更清晰了解孕妈妈身体变化与胎儿发育！");
				}
				recordNull.setVisibility(View.VISIBLE);
			}
			else {
				recordNull.setVisibility(View.GONE);
			}

			return listviews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the page so the same view can be added again when the page is next
			// instantiated.
			container.removeView(listviews.get(position));
		}
	}

	/**
	 * Builds one row per filtered record for a single measurement type, with the change since the
	 * next record in the list, the ranking prompt, value and unit, date and age, and edit and
	 * delete actions.
	 */
	public class RecordListAdapter extends BaseAdapter {

		private List<GrowthRecord> records;

		Context context;

		int type;

		public RecordListAdapter(Context context, List<GrowthRecord> data, int type) {

			this.records = data;
			this.type = type;
			this.context = context;
		}

		@Override
		public int getCount() {

			return records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int position) {

			return records == null ? null : records.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.record_growth_lv_row3, null);

			TextView title = (TextView) view.findViewById(R.id.record_growth_lv_titlename);
			TextView content = (TextView) view.findViewById(R.id.record_growth_lv_content);
			TextView createtime = (TextView) view.findViewById(R.id.record_growth_lv_createtime);
			TextView birthtime = (TextView) view.findViewById(R.id.record_growth_lv_birthtime);
			TextView descView = (TextView) view.findViewById(R.id.record_growth_lv_desc);
			TextView update = (TextView) view.findViewById(R.id.record_growth_lv_update);
			TextView delete = (TextView) view.findViewById(R.id.record_growth_lv_delete);
			TextView contentdesc = (TextView) view.findViewById(R.id.record_growth_lv_content_desc);
			/*
			 * 比较新旧值，跟上次相比 增加（减少）多少公分
			 */
			if (records != null && position < records.size() - 1) {
				try {
					Date date1 = DateUtils.parse(records.get(position).getCreateddate());
					Date date2 = DateUtils.parse(records.get(position + 1).getCreateddate());

					// Whole days between the two record dates; the millisecond difference is
					// divided down and truncated.
					long day = (date1.getTime() - date2.getTime()) / 3600 / 24 / 1000;
					// Values are scaled by 10 and truncated so the change has one decimal: 75.36
					// and 74.9 become 753 and 749, giving a change of 0.4.
					int value = (int) (Float.parseFloat(records.get(position).getTypeItem(type)) * 10);
					int previousValue = (int) (Float.parseFloat(records.get(position + 1).getTypeItem(type)) * 10);
					float change = (value - previousValue) / 10f;
					// A negative change is shown as a positive amount after the "decreased"
					// wording.
					if (change < 0) {
						contentdesc.setText("距上次测量" + day + "天，减少了" + (-change)
								+ getCM(DailyParentingApplication.getCurAccountType(getApplicationContext()), type));
					}
					else {
						contentdesc.setText("距上次测量" + day + "天，增加了" + change
								+ getCM(DailyParentingApplication.getCurAccountType(getApplicationContext()), type));
					}
				}
				catch (ParseException e) {
					contentdesc.setVisibility(View.GONE);
				}
			}
			else {
				contentdesc.setVisibility(View.GONE);
			}

			update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(GrowthRecordActivity.this, GrowthRecordSaveActivity.class);
					if (list != null && list.size() > 0 && list.get(0) != null
							&& !TextUtils.isEmpty(list.get(0).getTypeItem(mViewPager.getCurrentItem()))) {
						intent.putExtra("first", Float.parseFloat(list.get(0).getTypeItem(mViewPager.getCurrentItem())));
					}
					intent.putExtra("type", mViewPager.getCurrentItem());
					intent.putExtra("record", records.get(position));
					// Opens the save screen with request code 1 for editing this row; onResume
					// then reloads the records when the screen closes.
					GrowthRecordActivity.this.startActivityForResult(intent, 1);
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The id is stored before the dialog opens because the positive listener and
					// task 3 read this field, not the row.
					deleteRecordId = records.get(position).getId();
					if (deleteRecordId > 0) {
						showConfirmDialog(getString(R.string.app_name), getString(R.string.delete_record),
								deleteRecordPositiveListener, true);
					}

				}
			});

			title
					.setText(getCMDesc(DailyParentingApplication.getCurAccountType(getApplicationContext()), type));
			String desc = null;
			// Only growth accounts have ranking prompts, and only for height (type 0) and weight
			// (type 1); other rows get an empty description.
			if (type == 0 && DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
				desc = DailyParentingPreferences.getInstance(getApplicationContext()).getRankingPromptHeight(
						records.get(position).getCreateddate());
			}
			else if (type == 1
					&& DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
				desc = DailyParentingPreferences.getInstance(getApplicationContext()).getRankingPromptWeight(
						records.get(position).getCreateddate());
			}
			if (desc == null) {
				desc = "";
			}
			descView.setText(desc);
			// An empty description hides both the text and the divider line under it.
			if ("".equals(desc)) {
				descView.setVisibility(View.GONE);
				view.findViewById(R.id.record_growth_lv_line).setVisibility(View.GONE);
			}
			SpannableString valueText = new SpannableString(records.get(position).getTypeItem(type)
					+ getCM(DailyParentingApplication.getCurAccountType(getApplicationContext()), type));
			if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 1 && type == 3) {
				// Enlarges the unit at the end of the value: three characters for the pregnancy
				// type 3 unit "次/分", two for "CM" or "KG".
				valueText.setSpan(new AbsoluteSizeSpan(24), valueText.length() - 3, valueText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else {
				valueText.setSpan(new AbsoluteSizeSpan(24), valueText.length() - 2, valueText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			content.setText(valueText);
			createtime.setText(records.get(position).getCreateddate());
			try {
				if (DailyParentingApplication.getCurAccountType(GrowthRecordActivity.this.getApplicationContext())==2) {// Kid
					Map<String, Object> differ = DateUtils.getDiffer(
							DailyParentingApplication.getCurAccount(getApplicationContext()).getBirthday(), records
									.get(position).getCreateddate());
					// Age at the record date in months and days: a gap of 1 year, 3 months and 5
					// days shows "15个月5天".
					birthtime.setText(Integer.parseInt(differ.get("month").toString())
							+ Integer.parseInt(differ.get("year").toString()) * 12 + "个月" + differ.get("day") + "天");
				}
				else {// Pregnancy
					DateUtils.getDiffer(
							DailyParentingApplication.getCurAccount(getApplicationContext()).getPregnantDay(), records
									.get(position).getCreateddate());

					int days = DailyParentingApplication.getPregnantDays(DailyParentingApplication.getCurAccount(
							getApplicationContext()).getPregnantDay(), records.get(position).getCreateddate());
					// Pregnancy week and day from the day count: 45 days gives week 6, day 4
					// ("第6周4天").
					birthtime.setText("第" + days / 7 + "周" + (days % 7 + 1) + "天");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * Maps the adapter's type to the record field: 0 height, 1 weight, 2 head, 3 bust; any
		 * other type, or null records, gives null.
		 */
		public String getTypeItem(int position) {

			if (records != null) {
				if (this.type == 0) {
					return records.get(position).getHeight();
				}
				else if (this.type == 1) {
					return records.get(position).getWeight();
				}
				else if (this.type == 2) {
					return records.get(position).getHead();
				}
				else if (this.type == 3) {
					return records.get(position).getBust();
				}
			}
			return null;
		}
	}

	/**
	 * Unit for a measurement; "CM" unless the type calls for another unit, so types outside 0 to 3
	 * also get "CM". Only pregnancy type 3 returns a three-character unit, which the row span
	 * length relies on.
	 */
	public String getCM(int accountType, int type) {

		String unit = "CM";
		if (accountType == 2) {
			if (type == 0) {
				unit = "CM";
			}
			else if (type == 1) {
				unit = "KG";
			}
			else if (type == 2) {
				unit = "CM";
			}
			else if (type == 3) {
				unit = "CM";
			}
		}
		else {// Pregnancy
			if (type == 0) {
				unit = "CM";
			}
			else if (type == 1) {
				unit = "KG";
			}
			else if (type == 2) {
				unit = "CM";
			}
			else if (type == 3) {
				unit = "次/分";
			}
		}
		return unit;
	}

	/**
	 * Label for a measurement; account type 2 uses growth labels and every other type uses
	 * pregnancy labels. Types outside 0 to 3 keep the starting value.
	 */
	public String getCMDesc(int accountType, int type) {

		String label = "宝宝身高";
		if (accountType == 2) {
			if (type == 0) {
				label = "身高";
			}
			else if (type == 1) {
				label = "体重";
			}
			else if (type == 2) {
				label = "头围";
			}
			else if (type == 3) {
				label = "胸围";
			}
		}
		else {// Pregnancy
			if (type == 0) {
				label = "宫高";
			}
			else if (type == 1) {
				label = "增重";
			}
			else if (type == 2) {
				label = "腹围";
			}
			else if (type == 3) {
				label = "胎心";
			}
		}
		return label;
	}
}
