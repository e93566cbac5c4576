/*
 * Displays one pregnancy stage's development table, choosing the action-bar title and the image
 * from the "fetalDevelopmentId" extra sent by FetalDevelopmentActivity.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class FetalDevelopmentDetailActivity extends BaseActivity{
	private ImageView fetalDevelopmentImages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fetal_development_detail);
		getCurActionBar().setUpListener(new View.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   onBackPressed();
			   }
		});
		fetalDevelopmentImages=(ImageView) findViewById(R.id.fetal_images);
		// Values 1, 2 and 3 pick the early, middle and late stage. Any other value matches no
		// branch, so neither setTitle nor setImageResource runs. Bundle.getInt yields 0 when the
		// key is absent, which also falls through.
		if(getIntent().getExtras().getInt("fetalDevelopmentId")==1){//早期
			getCurActionBar().setTitle(R.string.early_pregnancy);	
			fetalDevelopmentImages.setImageResource(R.drawable.toolview_bgd_table_dev_of_fetus);
		}else if(getIntent().getExtras().getInt("fetalDevelopmentId")==2){//中期
			getCurActionBar().setTitle(R.string.metaphase_pregnancy_title);
			fetalDevelopmentImages.setImageResource(R.drawable.toolview_bgd_table_mid_term);
		}else if(getIntent().getExtras().getInt("fetalDevelopmentId")==3){//晚期
			getCurActionBar().setTitle(R.string.advanced_pregnancy_title);
			fetalDevelopmentImages.setImageResource(R.drawable.toolview_bgd_table_later_period);
		}
	}

}
