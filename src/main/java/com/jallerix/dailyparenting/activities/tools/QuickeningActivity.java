/*
 * Counts fetal movements during a timed session and saves each session to the database. The
 * start/stop button toggles isbegin. Starting resets the count, records the start time and
 * schedules a MyTimerTask every second; its background run formats the elapsed time into
 * continueTime and posts it to handler, which updates the clock on the main thread. While a
 * session runs, the count button raises number up to 99. Stopping cancels the task, saves a
 * Quickeing record through addQuickening, and reloads the list from a fresh cursor through
 * initListView.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.adapters.QuickeningAdapter;
import com.jallerix.dailyparenting.db.QuickeingHelper;
import com.jallerix.dailyparenting.models.Quickeing;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class QuickeningActivity extends BaseActivity {
	private LinearLayout listviewLinear;
	private Button quickeningNumberBtn,quickeingBegin, quickeingNumber;
	private ListView quickeningListview;
	private boolean isbegin = false;
	private int number = 0;
	private String time,continueTime;
	private MyTimerTask task;
	private TextView quickeingTime;// 时间显示
	/**
	 * One Timer serves every session on this screen; after onDestroy cancels it, it cannot
	 * schedule again.
	 */
	private Timer timer = new Timer();
	private final static int UPDATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickening);
		
		getCurActionBar().setTitle(R.string.quickeing);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		quickeningNumberBtn=(Button) findViewById(R.id.quickening_number_btn);
		quickeingTime = (TextView) findViewById(R.id.quickeing_time);
		quickeingBegin = (Button) findViewById(R.id.quickeing_begin);
		quickeingNumber = (Button) findViewById(R.id.quickeing_number);
		quickeningListview=(ListView) findViewById(R.id.quickening_listview);
		listviewLinear=(LinearLayout) findViewById(R.id.listview_linear);
		initListView();//加载listview
		
		
		quickeningNumberBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isbegin) {
					// The count is capped at 99: a tap at 99 only shows a toast and number stays
					// 99.
					if(number<99){
                  		number = number+1;
                  		quickeingNumber.setText(number + "");
					}else{
						ToastUtils.show(getApplicationContext(), "您的记录不正确");
					}
				}
			}
		});
		
		quickeingBegin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isbegin) {// 胎动开始
					number = 0;
					continueTime = "00:00:00";
					time = DateUtils.getNowTime();
					// Cancelling any earlier task keeps a single task driving the clock.
					if (task != null) {
						task.cancel();
					}
					task = new MyTimerTask();
					// The first tick comes after one second and then once a second, so the clock
					// reads 00:00:01 after the first second.
					timer.schedule(task, 1000, 1000);// 设置计时作用
					quickeingBegin.setBackgroundResource(R.drawable.pregnancy_bust_stop);
					isbegin = true;
				} else {// 胎动结束
					if(!task.cancel()){
						task.cancel();
					}
					// Saving must come before the reset below, since addQuickening reads number,
					// continueTime and time.
					addQuickening();//添加数据
					initListView();
					quickeingTime.setText("00:00:00");// time 设置为00时：00分：00秒
					number = 0;
					quickeingNumber.setText(number + "");// 显示数字
					quickeingBegin.setBackgroundResource(R.drawable.pregnancy_bust_begin);
					isbegin = false;// 点击一次按钮状态取反
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Ends the timer's thread, with any session still running, and closes the list's cursor.
		timer.cancel();
		if (quickeningListview.getAdapter() != null) {
			((QuickeningAdapter) quickeningListview.getAdapter()).getCursor().close();
		}
		super.onDestroy();
	}
/**
 * 添加胎动数据
 */
	private void addQuickening() {
		// A session with no taps is not saved; the user only gets a toast.
		if(number==0){
			ToastUtils.show(getApplicationContext(), "没有胎动记录");
		}else{
			Quickeing _quickeing=new Quickeing();
			_quickeing.setAccount_id(DailyParentingApplication.getCurAccountId(getApplicationContext()));
			_quickeing.setContinue_time(continueTime);
			_quickeing.setQuickening_number(number);
			// The record date is taken when the session stops, while start_time was taken when it
			// began.
			_quickeing.setRecord_date(DateUtils.getDate(new Date()));
			_quickeing.setStart_time(time);
			_quickeing.setType(DateUtils.getTimeQuantum());
			int _id=QuickeingHelper.addQuickeing(getApplicationContext(), _quickeing);
			// Only a positive id from the helper counts as a successful save; otherwise no message
			// appears.
			if(_id>0){
				ToastUtils.show(getApplicationContext(), "恭喜您保存成功");
			}
		}
	}
	
	/**
	 * 加载胎动数据
	 */
	private void initListView(){
		// A null cursor leaves the current list and its adapter in place.
		Cursor cursor=QuickeingHelper.getQuickeing(getApplicationContext());
		if(cursor!=null){
			// The list container is shown once rows exist but is never hidden here.
			if(cursor.getCount()>0){
				listviewLinear.setVisibility(View.VISIBLE);
			}
			// The new cursor replaces the previous list's, which is closed.
			if (quickeningListview.getAdapter() != null) {
				((QuickeningAdapter) quickeningListview.getAdapter()).getCursor().close();
			}
			QuickeningAdapter _adapter=new QuickeningAdapter(getApplicationContext(), R.layout.quickening_item, cursor, getLayoutInflater());
			quickeningListview.setAdapter(_adapter);
		}
	}
	
	/**
	 * Timer threads may not touch views, so the text is set here; the handler is bound to the
	 * thread that created the activity, the main thread.
	 */
	private Handler handler = new Handler() {// 当UI界面发生改变时由主线程处理
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE) {
				quickeingTime.setText(msg.obj.toString());// 显示时间
			}
			super.handleMessage(msg);
		}
	};

	class MyTimerTask extends TimerTask {
		/**
		 * Taken when the task is constructed, that is, when start is tapped.
		 */
		private long startTime = System.currentTimeMillis();

		@Override
		public void run() {
			Message message = new Message();
			message.what = UPDATE;
			long milliseconds = System.currentTimeMillis() - startTime;
			// For example, 3,725,000 ms gives 3725 seconds, formatted below as "01:02:05".
			long second = milliseconds / 1000;// 总秒数
			 // continueTime is written on the timer thread and read on the main thread when the
			 // session is saved.
			 continueTime = String.format("%02d:%02d:%02d", second / 3600,// 时
					(second / 60) % 60,// 分
					second % 60// 秒
			);
			message.obj = continueTime;
			handler.sendMessage(message);
		}
	}
}
