/*
 * Builds the More screen, a menu of buttons that open account, feedback, introduction,
 * recommendation and gift screens, with an update check. The upgrade button starts task 1.
 * runTask(1) fetches a Version for the device's current app_version into the shared version field.
 * notifyTaskCompleted(1) then offers it in a confirm dialog. Accepting the dialog passes
 * version.getUrl() to downFile. downFile downloads the package on its own thread, shows progress
 * notifications and hands the finished file to the system installer. The back key returns to
 * DailyParentingActivity rather than the previous screen.
 */
package com.jallerix.dailyparenting.activities.more;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseMainActivity;
import com.jallerix.dailyparenting.activities.LoginActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.models.Version;
import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.NotificationUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MoreActivity extends BaseMainActivity {
    private Button moreAboutBtn;
    private Button moreExpertBtn;
    private Button moreTuijianBtn;

    private Button moreUpdateBtn;
    private Button moreUpdatePasswordBtn;
    private Button moreUserFeedbackBtn;
    private Button moreSoftwareUpgradeBtn;
    private Button moreAboutUs;
    private TextView changeAccountBtn;
    private Button moreReceiveGiftBtn;
    /**
     * Written by runTask and read by notifyTaskCompleted, the dialog listener and the download
     * thread; it stays null until an update check returns a result.
     */
    private Version version;
    /**
     * Positive button of the new-version dialog: starts the download of the URL held in version,
     * then closes the dialog.
     */
    private DialogInterface.OnClickListener updateSoftwarePositiveListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            downFile(version.getUrl());
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);

        getCurActionBar().setTitle(R.string.more);

        currentSelectedButtonId = MORE_BUTTON_ID;
        initMenuButtons();

        moreAboutBtn = (Button) findViewById(R.id.more_about_btn);
        moreExpertBtn = (Button) findViewById(R.id.more_expert_btn);
        changeAccountBtn = (TextView) findViewById(R.id.change_account_btn);

        moreUpdateBtn = (Button) findViewById(R.id.more_update_info_btn);
        moreUpdatePasswordBtn = (Button) findViewById(R.id.more_update_password_btn);
        moreUserFeedbackBtn = (Button) findViewById(R.id.more_user_feedback_btn);
        moreSoftwareUpgradeBtn = (Button) findViewById(R.id.more_software_upgrade_btn);
        moreAboutUs = (Button) findViewById(R.id.more_about_us_btn);
        moreReceiveGiftBtn = (Button) findViewById(R.id.more_receive_gift_btn);
        changeAccountBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An account counts as logged in only when its id is positive and differs from
                // ProjectConfig.DEFAULT_USERID; otherwise a toast is shown and the login screen
                // opens instead of account switching.
                if (DailyParentingApplication.getCurAccountId(getApplicationContext()) > 0
                        && DailyParentingApplication.getCurAccountId(getApplicationContext()) != ProjectConfig.DEFAULT_USERID) {
                    startActivity(new Intent(MoreActivity.this, ChangeAccountActivity.class));
                } else {
                    ToastUtils.show(getApplicationContext(), "游客请先登录账号");
                    startActivity(new Intent(MoreActivity.this, LoginActivity.class));
                }
            }
        });

        moreTuijianBtn = (Button) findViewById(R.id.more_tuijian_btn);
        moreAboutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, SoftwareIntroductionActivity.class));
            }
        });

        moreExpertBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, ExpertIntroductionActivity.class));

            }
        });

        moreUpdateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(MoreActivity.this, ModifyAccountInfoActivity.class));
            }
        });

        moreUpdatePasswordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same logged-in test as the change-account button; guests are routed to
                // LoginActivity instead of the password screen.
                if (DailyParentingApplication.getCurAccountId(getApplicationContext()) > 0
                        && DailyParentingApplication.getCurAccountId(getApplicationContext()) != ProjectConfig.DEFAULT_USERID) {
                    startActivity(new Intent(MoreActivity.this, ChangePasswordActivity.class));
                } else {
                    ToastUtils.show(getApplicationContext(), "游客请先登录账号");
                    startActivity(new Intent(MoreActivity.this, LoginActivity.class));
                }
            }
        });

        moreUserFeedbackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, FeedbackActivity.class));

            }
        });

        moreSoftwareUpgradeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The update check is started only with a connection, so runTask never calls the
                // server while offline.
                if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    ToastUtils.show(getApplicationContext(), R.string.network_not_available);
                } else {
                    // Task id 1 is the id that runTask and notifyTaskCompleted below treat as the
                    // update check.
                    startTask(1, R.string.loading);
                }
            }
        });

        moreAboutUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this, WelcomeActivity.class);
                // WelcomeActivity reads this extra to run as an introduction that returns to
                // MoreActivity, instead of its first-run path to registration.
                intent.putExtra("flagFromSoftwareIntroduction", true);
                startActivity(intent);
            }
        });

        moreReceiveGiftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreActivity.this, ReceiveGiftActivity.class));

            }
        });

        moreTuijianBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a connection only a toast is shown and ApplyRecommendActivity is not
                // opened.
                if (NetworkUtils.isNetworkConnected(MoreActivity.this)) {
                    startActivity(new Intent(MoreActivity.this, ApplyRecommendActivity.class));
                } else {
                    ToastUtils.show(getApplicationContext(), "您还没有连接网络");
                }
            }
        });
    }

    /**
     * Task 1 returns 1 when the server sent a Version and 2 when it sent none or an IOException
     * occurred. Other ids go to BaseMainActivity.
     */
    @Override
    protected int runTask(int taskId) {
        if (taskId == 1) {
            try {
                version = DailyParentingHttpHelper.updateSoftware(getBaseContext(), DailyParentingApplication
                        .getCurDevice(this).app_version);
            } catch (IOException e) {
                LogUtils.e(TAG, "runTask IOException", e);
                return 2;
            }

            // A null result is reported the same way as an IOException.
            return version != null ? 1 : 2;
        } else {
            return super.runTask(taskId);
        }
    }

    /**
     * For task 1 the dialog appears only when both version and its URL are non-null, so an empty
     * answer shows nothing. Any other task id shows the software-is-newest toast.
     */
    @Override
    protected void notifyTaskCompleted(int taskId) {
        super.notifyTaskCompleted(taskId);
        if (taskId == 1) {
            if (version != null && version.getUrl() != null) {

                showConfirmDialog("发现新版本", version.getExplain(), updateSoftwarePositiveListener, true);

            }
        } else {
            ToastUtils.show(getApplicationContext(), R.string.software_is_newest);
        }
    }

    /**
     * Brings the existing DailyParentingActivity forward with CLEAR_TOP and REORDER_TO_FRONT
     * instead of stacking a new one. It then finishes this screen, using the hold animation for
     * both directions.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, DailyParentingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    /**
     * Runs the whole download on a new thread so the blocking HTTP and file I/O stay off the UI
     * thread. The file is written to external storage under ProjectConfig.APK_NAME. The installer
     * is launched only when progress reached 100.
     */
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
                    // Content length comes from the response; it is -1 when the server sends none,
                    // which the check after the loop handles.
                    long filelength = entity.getContentLength();
                    int progress = 0;
                    is = entity.getContent();
                    File file = null;
                    if (is != null) {

                        // A fixed name in the external storage root means each download overwrites
                        // the previous package file.
                        file = new File(Environment.getExternalStorageDirectory(), ProjectConfig.APK_NAME);
                        LogUtils.ii(TAG, file.getAbsolutePath());
                        fileOutputStream = new FileOutputStream(file);

                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        // Reads in 1 KB chunks and writes exactly the ch bytes read, since the
                        // last chunk is usually shorter than the buffer.
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            // Example: filelength 2048, first chunk 1024 gives count 1024 and
                            // progress 50; second chunk gives 2048 and progress 100.
                            int tempProgress = (int) ((count * 100.0) / filelength);
                            // The notification is rebuilt only when the whole percentage changes,
                            // not once per chunk.
                            if (tempProgress != progress) {
                                progress = tempProgress;
                                NotificationUtils.getInstance(getApplicationContext()).showDownloadNotification(
                                        R.drawable.ic_launcher, R.drawable.ic_launcher, Notification.FLAG_NO_CLEAR,
                                        "开始下载新版本", "天天育儿", "正在下载新版本," + progress + "% 已下载", version.getUrl());
                            }

                            // At 100 percent the progress notification is removed before the
                            // installer opens.
                            if (progress == 100) {
                                NotificationUtils.getInstance(getApplicationContext()).cancelAllNotifications();
                            }
                        }
                        // Without a content length (-1) the end of the stream is the end of the file.
                        if (filelength < 0) {
                            progress = 100;
                            NotificationUtils.getInstance(getApplicationContext()).cancelAllNotifications();
                        }
                    }
                    // Flushing and closing before the install intent makes sure the installer
                    // reads the complete file.
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    // A transfer that stopped short of 100 percent leaves the file on disk without
                    // starting the installer.
                    if (progress == 100) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the downloaded file with the Android package MIME type so the
                        // system package installer handles it.
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                } catch (ClientProtocolException e) {
                    // On a protocol or I/O failure the notification keyed by R.string.app_name is
                    // cancelled and no installer is started.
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
            }
        }.start();
    }
}
