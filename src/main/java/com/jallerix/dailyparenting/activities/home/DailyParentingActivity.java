package com.jallerix.dailyparenting.activities.home;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseMainActivity;
import com.jallerix.dailyparenting.activities.WarnStagesActivity;
import com.jallerix.dailyparenting.activities.family.RecipeActivity;
import com.jallerix.dailyparenting.activities.family.SongsActivity;
import com.jallerix.dailyparenting.activities.more.ModifyAccountInfoActivity;
import com.jallerix.dailyparenting.activities.remind.RemindDetailActivity;
import com.jallerix.dailyparenting.activities.tools.SmallToolActivity;
import com.jallerix.dailyparenting.adapters.HomeRemindsListAdapter;
import com.jallerix.dailyparenting.db.GrowthRecordsHelper;
import com.jallerix.dailyparenting.db.RemindHelper;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.models.Remind;
import com.jallerix.dailyparenting.models.Version;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.service.DailyParentingService;
import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.AES;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.NotificationUtils;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyParentingActivity extends BaseMainActivity {
	private ListView homeListView;
	private ImageView btnHealthPoint;
	private ImageView btnRecipe;
	private ImageView btnSmallTool;
	private ImageView btnSongs;
	private String localDatasUpdatedDate;
	private int currentLoadedUpdatedDatasPage = 1;// 同步数据的起始页
	private List<Map<String, String>> datas;
	private Version version;
	private List<Remind> remindsFromLocal;
	private boolean flagBackFromRemindDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 启动百度推送服务
		PushManager.startWork(getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");

		// 获取上次同步数据时的日期，如空字符串，则设置默认值。
		localDatasUpdatedDate = DailyParentingPreferences.getInstance(
				getApplicationContext()).getDataUpdatedDate();
		if (null == localDatasUpdatedDate || localDatasUpdatedDate.length() == 0)
			localDatasUpdatedDate = ProjectConfig.CUR_DATE;// 从服务器取数据或删除数据时，传递此初始日期
		currentSelectedButtonId = HOME_BUTTON_ID;
		initMenuButtons();
		setselectBtn(HOME_BUTTON_ID);

		homeListView = (ListView) this.findViewById(R.id.home_listview);
		btnHealthPoint = (ImageView) this
				.findViewById(R.id.homeview_btn_health_point);
		btnRecipe = (ImageView) this.findViewById(R.id.homeview_btn_menu);
		btnSmallTool = (ImageView) this
				.findViewById(R.id.homeview_btn_small_tool);
		btnSongs = (ImageView) this.findViewById(R.id.homeview_btn_songs);

		if (DailyParentingApplication.getCurAccountType(this.getApplicationContext()) == 2) {
			getDay(DailyParentingApplication.getCurAccount(
					getApplicationContext()).getBirthday());

			btnHealthPoint
					.setImageResource(R.drawable.homeview_btn_health_point);
			btnRecipe.setImageResource(R.drawable.homeview_btn_menu);
			btnSmallTool.setImageResource(R.drawable.homeview_btn_small_tool);
			btnSongs.setImageResource(R.drawable.homeview_btn_songs);
		} else {
			btnHealthPoint
					.setImageResource(R.drawable.pregnancy_homeview_btn_health_poin);
			btnRecipe.setImageResource(R.drawable.pregnancy_homeview_btn_menu);
			btnSmallTool.setImageResource(R.drawable.pregnancy_homeview_btn_tool);
			btnSongs.setImageResource(R.drawable.pregnancy_homeview_btn_songs);
		}

		btnHealthPoint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DailyParentingActivity.this,
						WarnStagesActivity.class);
				DailyParentingActivity.this.startActivity(intent);
			}
		});
		btnRecipe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DailyParentingActivity.this,
						RecipeActivity.class);
				intent.putExtra("flagFromMain", "true");
				DailyParentingActivity.this.startActivity(intent);
			}
		});
		btnSmallTool.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DailyParentingActivity.this,
						SmallToolActivity.class);
				DailyParentingActivity.this.startActivity(intent);
			}
		});
		btnSongs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DailyParentingActivity.this,
						SongsActivity.class);
				intent.putExtra("flagFromMain", "true");
				DailyParentingActivity.this.startActivity(intent);
			}
		});

		homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null != view.getTag()) {
					flagBackFromRemindDetail = true;
					Map<String, String> data = (Map<String, String>) view
							.getTag();
					Intent i = new Intent(DailyParentingActivity.this,
							RemindDetailActivity.class);
					i.putExtra("flagFromMain", "true");
					if (data.get("flagFromServer") != null) {
						i.putExtra("title", data.get("title"));
						i.putExtra("body", data.get("body"));
						i.putExtra("flagFromServer", true);
					} else {
						i.putExtra("remindId",
								Integer.parseInt(data.get("id")));
					}
					DailyParentingActivity.this.startActivity(i);
				}
			}

		});

		startTask(1);// 延时处理
		startTask(2);// 启动获取本地提醒的异步任务
		// 定时启动后台服务
		AlarmManager am = (AlarmManager) getBaseContext().getSystemService(
				Context.ALARM_SERVICE);
		Intent i = new Intent(getBaseContext(), DailyParentingService.class);
		PendingIntent pi = PendingIntent.getService(getBaseContext(), 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);
		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.AlertDialog);
		UmengUpdateAgent.update(this);
		handleIntent(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentSelectedButtonId = HOME_BUTTON_ID;
		if (flagBackFromRemindDetail) {
			flagBackFromRemindDetail = false;
			setHomeRemindsListAdapter();
		}
		startTask(8);// 启动更新软件的异步任务
		startTask(5); // 启动获取服务器上更新数据的异步任务
		startTask(10);

		if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 1) {
			if (DailyParentingApplication.getWeekFromNow2Pregnant() <= 0) {
				showConfirmDialog(getString(R.string.app_name), "您的预产期到了,是否修改信息?",
						positiveListener, true);
				this.getCurActionBar().setRightButton("您的预产期已经到了");
			} else if (DailyParentingApplication.getWeekFromNow2Pregnant() >= 40) {
				this.getCurActionBar().setRightButton("宝宝还有40多周就出生了~");
			} else {
				this.getCurActionBar().setRightButton(
						"宝宝还有"
								+ DailyParentingApplication
										.getWeekFromNow2Pregnant() + "周就出生了~");
			}

			btnHealthPoint
					.setImageResource(R.drawable.pregnancy_homeview_btn_health_poin);
			btnRecipe.setImageResource(R.drawable.pregnancy_homeview_btn_menu);
			btnSmallTool.setImageResource(R.drawable.pregnancy_homeview_btn_tool);
			btnSongs.setImageResource(R.drawable.pregnancy_homeview_btn_songs);
		} else {
			btnHealthPoint
					.setImageResource(R.drawable.homeview_btn_health_point);
			btnRecipe.setImageResource(R.drawable.homeview_btn_menu);
			btnSmallTool.setImageResource(R.drawable.homeview_btn_small_tool);
			btnSongs.setImageResource(R.drawable.homeview_btn_songs);
			getDay(DailyParentingApplication.getCurAccount(
					getApplicationContext()).getBirthday());
		}
	}

	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(DailyParentingActivity.this,
					ModifyAccountInfoActivity.class);
			intent.putExtra("flagAccountInfo", true);
			DailyParentingActivity.this.startActivity(intent);
		}
	};

	public void getDay(String date) {
		StringBuffer ret = new StringBuffer();
		try {
			Map<String, Object> map = DateUtils.getDiffer(date);
			int years = (Integer) map.get("year");
			int months = (Integer) map.get("month");
			int days = (Integer) map.get("day");

			if (years == 0 && months == 0 && days == 0) {
				days = 1;
			}

			ret.append("宝宝已经");
			if (years != 0) {
				ret.append(years + "岁");
			}
			if (months != 0) {
				ret.append(months + "个月");
			}
			if (days != 0) {
				ret.append(days + "天");
			}
			this.getCurActionBar().setRightButton(ret + "了~");
		} catch (Exception e) {
			LogUtils.e(TAG, "getDay Exception", e);
		}
	}

	private void setHomeRemindsListAdapter() {
		if (datas == null || datas.size() < 1)
			return;
		HomeRemindsListAdapter adapter = new HomeRemindsListAdapter(this,
				datas, R.layout.home_lv_row, new String[] { "id", "title" },
				new int[] { R.id.home_id, R.id.home_lv_row_title });
		homeListView.setAdapter(adapter);
	}

	private void prepareAdapterData(List<Remind> reminds,
			boolean flagFromServer) {
		if (reminds == null || reminds.size() < 1)
			return;
		List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
		int count = 0;
		for (Remind r : reminds) {
			if (flagFromServer && count == 3)
				break;
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", r.getId() + "");
			if (!flagFromServer && r.getTitle() != null) {
				map.put("title",
						AES.decrypt(r.getTitle()).replaceAll("\u0004", ""));
			} else {
				map.put("title", r.getTitle());
			}
			map.put("body", r.getBody());
			if (flagFromServer) {
				map.put("flagFromServer", "true");
			}
			temp.add(map);
			count++;
		}

		// 不足4条时用本地提醒补足
		if (datas != null && temp.size() < 4) {
			int remaining = 4 - temp.size();
			for (int index = 0; index < remaining && index < remindsFromLocal.size(); index++) {
				Remind r = remindsFromLocal.get(index);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", r.getId() + "");
				map.put("title",
						AES.decrypt(r.getTitle()).replaceAll("\u0004", ""));
				map.put("body", r.getBody());
				temp.add(map);
			}
		}
		datas = temp;
	}

	@Override
	protected int runTask(int taskId) {
		int result = 1;
		if (taskId == 1) {// 延时3秒
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				LogUtils.e(TAG, "runTask InterruptedException", e);
			}
		} else if (taskId == 2) {// 获取首屏提醒列表数据
			remindsFromLocal = RemindHelper.getRemindsForHome(this);
			prepareAdapterData(remindsFromLocal, false);
			result = 2;
		} else if (taskId == 3) {// 从服务器获取通知消息
			try {
				prepareAdapterData(DailyParentingHttpHelper.getNotifications(
						getBaseContext(),
						DailyParentingApplication.getCurAccount(this)
								.getProvinceId()), true);
				result = 3;
			} catch (IOException e) {
				LogUtils.e(TAG, "runTask IOException", e);
				result = 4;
			}
		} else if (taskId == 5) {
			LogUtils.ii(TAG, "runTask  taskId = 5;" + localDatasUpdatedDate
					+ "," + currentLoadedUpdatedDatasPage);
			try {
				if (DailyParentingHttpHelper.getUpdatedDatas(
						getBaseContext(), localDatasUpdatedDate,
						currentLoadedUpdatedDatasPage)) {
					currentLoadedUpdatedDatasPage++;
					startTask(5);
				}
				result = 5;
			} catch (Exception e) {
				LogUtils.e(TAG, "runTask Exception", e);
				result = 6;
			}
		} else {
			if (taskId == 7) {
				GrowthRecordsHelper.submitLocaleDatas(this);
			} else if (taskId == 8) {// 准备更新软件,每天最多调用一次
				try {
					if ("".equals(DailyParentingPreferences
							.getInstance(getApplicationContext())
							.getSoftUpdateTime())
							|| !DateUtils.isToday(DailyParentingPreferences
									.getInstance(getApplicationContext())
									.getSoftUpdateTime())) {
						version = DailyParentingHttpHelper.updateSoftware(
								getBaseContext(),
								DailyParentingApplication.getCurDevice(this).app_version);
						if (null == version) {
							result = 9;
						} else {
							result = 8;
						}
						return result;
					}
				} catch (IOException e) {
					LogUtils.e(TAG, "runTask Exception 8", e);
					return 9;
				}
				if (!DateUtils.isToday(DailyParentingPreferences
						.getInstance(getApplicationContext())
						.getSoftUpdateTime())) {
					return 8;
				}
			} else if (taskId == 10) {
				try {
					DailyParentingHttpHelper.getDeleteDatas(
							getBaseContext(), localDatasUpdatedDate);
				} catch (Exception e) {
					e.printStackTrace();
					return 6;
				}
			}
			result = super.runTask(taskId);
		}
		return result;
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		if (taskId == 1) {
			if (NetworkUtils
					.isNetworkConnected(this.getApplicationContext())) {
				startTask(5);
				startTask(7);
				startTask(10);
			}
		} else if (taskId == 2 || taskId == 3) {
			// 本地提醒加载完成后，启动获取服务器数据任务
			if (taskId == 2
					&& NetworkUtils.isNetworkConnected(this
							.getApplicationContext()))
				startTask(3);
			setHomeRemindsListAdapter();
		} else if (taskId == 5) {
			String time;

			if (DateUtils.isDatasUpdatedDate(DateUtils.getTodayStr())) {
				time = ProjectConfig.CUR_DATE;
			} else {
				time = DateUtils.getTodayStr();
			}
			DailyParentingPreferences.getInstance(this.getApplicationContext())
					.setDataUpdatedDate(time);
		} else if (taskId == 8 && version != null && version.getUrl() != null) {
			downFile(version.getUrl());
			DailyParentingPreferences.getInstance(getApplicationContext())
					.setSoftUpdateTime(DateUtils.getTodayStr()); // 缓存当天的日期，当天不再检查更新
		}
	}

	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("希望《天天育儿》能给您的孕育生活带来帮助！");
		builder.setCancelable(true);
		builder.setTitle("天天育儿");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				com.jallerix.dailyparenting.db.DataBaseHelper.getInstance(
						DailyParentingActivity.this.getApplicationContext())
						.closeDataBase();
				com.jallerix.dailyparenting.db.UserDataBaseHelper.getInstance(
						DailyParentingActivity.this.getApplicationContext())
						.closeDataBase();
				dialog.dismiss();
				DailyParentingActivity.this
						.sendBroadcast(new Intent(
								FINISH_ACTIVITY));
				DailyParentingActivity.this.finish();
				DailyParentingActivity.this.overridePendingTransition(
						R.anim.fade_in, R.anim.hold);
			}
		});
		builder.setNegativeButton("再看一会",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.create().show();
	}

	private void downFile(final String url) {
		new Thread() {
			public void run() {

				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					int progress = 0;
					is = entity.getContent();
					File file = null;
					if (is != null) {

						file = new File(
								Environment.getExternalStorageDirectory(),
								ProjectConfig.APK_NAME);
						LogUtils.ii(TAG, file.getAbsolutePath());
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							int tempProgress = (int) (count * 100.0 / length);
							if (tempProgress != progress) {
								progress = tempProgress;
							}
						}
						// Without a content length (-1) the end of the stream is the end of the file.
						if (length < 0) {
							progress = 100;
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					if (file != null && progress == 100) {
						if (hasSameSignature(file)) {
							NotificationUtils
									.getInstance(getApplicationContext())
									.showDownloadNotification(
											R.drawable.ic_launcher,
											R.drawable.ic_launcher,
											Notification.FLAG_AUTO_CANCEL,
											"天天育儿有新版本啦",
											"天天育儿提醒您",
											"点击立即安装最新版本天天育儿!",
											file.getAbsolutePath());
						} else {
							file.delete();
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					NotificationUtils.getInstance(getApplicationContext())
							.cancelNotification(R.string.app_name);
				} catch (IOException e) {
					e.printStackTrace();
					NotificationUtils.getInstance(getApplicationContext())
							.cancelNotification(R.string.app_name);
				} finally {
					// Closes the response stream, and the file when a read or write failed.
					try {
						if (is != null) {
							is.close();
						}
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 百度消息推送
	public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		String action = intent.getAction();

		if (ACTION_MESSAGE.equals(action)) {
			String message = intent.getStringExtra(EXTRA_MESSAGE);
			String contentStr = message;
			// 消息为JSON时格式化显示
			try {
				contentStr = new JSONObject(message).toString(4);
			} catch (JSONException e) {
			}
			String messageString = ("Receive message from server:\n\t")
					+ contentStr;
			// 用对话框显示消息
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(messageString);
			builder.setCancelable(true);
			Dialog dialog = builder.create();
			// 点击对话框外部时关闭
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
}
