/*
 * Shows the software introduction page. The up button behaves like the back key, two text views
 * open external web pages in a browser through ACTION_VIEW, and a label shows the current device's
 * app_version.
 */
package com.jallerix.dailyparenting.activities.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class SoftwareIntroductionActivity extends BaseActivity {
    private TextView hehuText;

    private TextView weiboText;

    private TextView softwareVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_introduction);
        getCurActionBar().setTitle(R.string.software_introduction);
        // Up navigation is routed through onBackPressed, so both exits share the default back
        // behaviour of BaseActivity.
        getCurActionBar().setUpListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        hehuText = (TextView) findViewById(R.id.hehu_btn);
        weiboText = (TextView) findViewById(R.id.weibo_btn);
        softwareVersion = (TextView) findViewById(R.id.software_version);

        hehuText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.sample-parenting.example");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        weiboText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://weibo.com/sampleparenting");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        // Same app_version value that MoreActivity sends to the server in its update check.
        softwareVersion.setText("版本: v " + DailyParentingApplication.getCurDevice(this).app_version);
    }
}
