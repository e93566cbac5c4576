/*
 * Shows one checklist image chosen by the "productionPackageID" extra. A value of 1 sets the
 * mother title and image, and 2 sets the baby ones.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class ProductionPackageDetailActivity extends BaseActivity {
	private ImageView packageImages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_production_package_dertail);
		
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		packageImages=(ImageView) findViewById(R.id.package_images);
		// Bundle.getInt returns 0 for a missing key, which matches neither branch and leaves the
		// layout's default image with no title set.
		if(getIntent().getExtras().getInt("productionPackageID")==1){
			getCurActionBar().setTitle(R.string.mother);
			packageImages.setImageResource(R.drawable.toolview_bgd_table_mother_articles);
		}else if(getIntent().getExtras().getInt("productionPackageID")==2){
			getCurActionBar().setTitle(R.string.bady);
			packageImages.setImageResource(R.drawable.toolview_bgd_table_baby_articles);
		}
	}
}
