/*
 * Offers two buttons that both open ProductionPackageDetailActivity with a "productionPackageID"
 * extra: 1 for the mother button and 2 for the baby button. The detail screen picks its title and
 * image from that value, so these numbers must stay in step with its checks.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;

public class ProductionPackageActivity extends BaseActivity {
	private Button mother,bady;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_production_package);
		
		getCurActionBar().setTitle(R.string.production_package_title);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mother=(Button) findViewById(R.id.mother);
		bady=(Button) findViewById(R.id.bady);
		mother.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent _intent=new Intent(ProductionPackageActivity.this,ProductionPackageDetailActivity.class);
				// The detail screen maps 1 to the mother title and checklist image.
				_intent.putExtra("productionPackageID", 1);
				startActivity(_intent);
			}
		});
		bady.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent _intent=new Intent(ProductionPackageActivity.this,ProductionPackageDetailActivity.class);
				// The detail screen maps 2 to the baby title and checklist image.
				_intent.putExtra("productionPackageID", 2);
				startActivity(_intent);
			}
		});
	}
}
