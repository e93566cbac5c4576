/*
 * Shows the text of one permit guide, chosen by the "permitguide" extra that PermitGuideActivity
 * sets to the list position. The action-bar title is the same for every guide.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class PermitGuideDetailActivity extends BaseActivity{

	private TextView permit_guide_detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permit_guide_detail);
		getCurActionBar().setTitle(R.string.permit_guide);
		getCurActionBar().setUpListener(new View.OnClickListener(){					   
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		permit_guide_detail=(TextView) findViewById(R.id.permit_guide_detail);
		// Only values 0 to 4 set text. A negative value skips the whole block and a value above 4
		// matches no branch, so the TextView keeps its layout text. Bundle.getInt returns 0 for a
		// missing key, which shows the first guide.
		if(getIntent().getExtras().getInt("permitguide")>=0){
			if(getIntent().getExtras().getInt("permitguide")==0){//准生证
				permit_guide_detail.setText(getResources().getString(R.string.zhunshengzheng_content));
			}else if(getIntent().getExtras().getInt("permitguide")==1){//出生证
				permit_guide_detail.setText(getResources().getString(R.string.chuShengZheng_content));
			}else if(getIntent().getExtras().getInt("permitguide")==2){//上户口
				permit_guide_detail.setText(getResources().getString(R.string.shangHuKou_content));
			}else if(getIntent().getExtras().getInt("permitguide")==3){//独生子女
				permit_guide_detail.setText(getResources().getString(R.string.duShengZiNv_content));
			}else if(getIntent().getExtras().getInt("permitguide")==4){//预防接种
				permit_guide_detail.setText(getResources().getString(R.string.yuFangJieZhong_content));
			}
		}
	}

}
