/*
 * Base class for the app's screens. Work is run off the main thread: startTask optionally shows a
 * progress dialog, starts a BaseThread that calls runTask, and the thread posts runTask's return
 * value to a main-thread Handler that invokes notifyTaskCompleted. Each instance also listens for
 * a FINISH_ACTIVITY broadcast that closes it, reports resume and pause to MobclickAgent analytics,
 * applies slide transitions on start and finish, and lazily builds the title bar wrapper.
 */
package com.jallerix.dailyparenting.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.view.CurActionBar;
import com.umeng.analytics.MobclickAgent;

/**
 * Base Activity 完成几个基础功能
 * <ul>
 * 	<li>后台执行Task，并且有进度条</li>
 * 	<li>根据广播处理事件</li>
 * 	<li>注册 onResume, onPause 供友盟统计</li>
 * 	<li>返回和前进的动画</li>
 * 	<li>titlebar的基本功能</li>
 * </ul>
 *
 */
public class BaseActivity extends Activity {
	/**
	 * Static, so each onCreate overwrites it with the newest subclass name, and log lines from
	 * older instances carry that name.
	 */
	public static String TAG;
	public static final String FINISH_ACTIVITY = "com.jallerix.action.FINISH_ACTIVITY";
	private BaseReceiver baseReceiver;
	private CurActionBar curActionBar;
	private Dialog progressDlg;
	/**
	 * Created with the activity, so messages are handled on the main thread where dialogs may be
	 * touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries runTask's return value, not necessarily the task id.
			notifyTaskCompleted(msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 禁用屏幕自动旋转
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		TAG = this.getClass().getSimpleName();
		LogUtils.ii(TAG, "onCreate");
		// 注册广播
		baseReceiver = new BaseReceiver();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(FINISH_ACTIVITY);
		// Every live instance receives FINISH_ACTIVITY, so one broadcast closes all of them; the
		// receiver is unregistered in onDestroy.
		this.registerReceiver(baseReceiver, localIntentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.ii(TAG, "onResume");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.ii(TAG, "onPause");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(baseReceiver);// 移除广播
		// Dismissing here keeps a still-open progress dialog from outliving the activity's window.
		hideProgressDialog();
		LogUtils.ii(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		LogUtils.ii(TAG, "startActivity");
		// overridePendingTransition must follow the start call to replace the default animation.
		this.overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.push_in_from_right, R.anim.hold);
	}

	@Override
	public void onBackPressed() {
		LogUtils.ii(TAG, "onBackPressed");
		// Routed through finish so the slide-out transition is applied.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		LogUtils.ii(TAG, "finish");
		this.overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
	}

	public CurActionBar getCurActionBar() {
		if (curActionBar == null) {
			curActionBar = new CurActionBar(getWindow());
		}
		return curActionBar;
	}

	/**
	 * 广播的拦截
	 * 
	 */
	public class BaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.ii(TAG, "onReceive " + intent.getAction());
			String action = intent.getAction();
			if (FINISH_ACTIVITY.equals(action)) {
				BaseActivity.this.finish();
			}
		}
	}

	/**
	 * 启动对话框
	 * 
	 * @param titleresid
	 * @param flagCancelable
	 * @param m_cancelListener
	 */
	protected void showProgressDialog(int titleresid, boolean flagCancelable,
			OnCancelListener m_cancelListener) {
		if (progressDlg == null) {
			// Built only once and reused, so the title from the first call stays; later title ids
			// are ignored, while cancelable and the listener are reset on every call.
			progressDlg = new Dialog(this, R.style.AppProgressDialog);
			LayoutInflater mInflator = getLayoutInflater();
			View mView = mInflator.inflate(R.layout.progress, null);
			if (titleresid > 0) {
				TextView tvTitle = (TextView) mView
						.findViewById(R.id.progress_title);
				tvTitle.setText(titleresid);
			}
			progressDlg.setContentView(mView);
		}
		progressDlg.setCancelable(flagCancelable);
		progressDlg.setOnCancelListener(m_cancelListener);
		progressDlg.show();
	}

	/**
	 * 取消
	 */
	protected void hideProgressDialog() {
		if (progressDlg != null) {
			progressDlg.dismiss();
		}
	}

	protected void startTask(int taskId) {
		startTask(taskId, 0, false, null);
	}

	protected void startTask(int taskId, int message) {
		startTask(taskId, message, false, null);
	}

	protected void startTask(int taskId, int message, boolean flagCancelable,
			OnCancelListener m_cancelListener) {
		// A message id of 0 or less starts the task with no dialog.
		if (message > 0) {
			showProgressDialog(message, flagCancelable, m_cancelListener);
		}
		BaseThread task = new BaseThread();
		// The task id travels to the worker as the thread name and is parsed back in run.
		task.setName("" + taskId);
		task.start();
	}

	/**
	 * 执行任务
	 * 
	 * @param taskId
	 * @return
	 */
	protected int runTask(int taskId) {
		// Runs on the worker thread; subclasses override it and return the code passed to
		// notifyTaskCompleted.
		return 0;
	}

	/**
	 * 任务结束时回调，由子类覆写(重写)完善
	 * 
	 * @param taskId
	 */
	protected void notifyTaskCompleted(int taskId) {
		// Overrides should call super so the progress dialog is dismissed.
		synchronized (this) {
			hideProgressDialog();
		}
	}

	class BaseThread extends Thread {

		@Override
		public void run() {
			int taskId = Integer.parseInt(getName());
			BaseActivity.this.handler.sendEmptyMessage(runTask(taskId));
		}
	}

	/**
	 * 根据提示内容显示Alert对象
	 */
	public void showConfirmDialog(String title, String message,
			DialogInterface.OnClickListener positiveListener, boolean headBtn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", positiveListener);
		
		if (headBtn) {
			// Its empty listener only closes the dialog, which the button does by itself.
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
		builder.create().show();
	}

}
