/*
 * Shows the HTML content for one prenatal examination in a WebView. The action bar title comes
 * from the launching intent's "title" extra, and the "number" extra selects the content fetched
 * from PrenatalExaminationsHelper. Before loading, inline CSS sizes in the HTML are rewritten by
 * text replacement: a 320-pixel-wide display gets smaller fonts and heights, and other displays
 * only lower the 32px font to 30px.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.db.PrenatalExaminationsHelper;

public class PrenatalExaminationDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prenatalexamination_detail);
		
		getCurActionBar().setTitle(getIntent().getExtras().getString("title"));
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if(getIntent().getExtras()!=null){
			WebView webview=(WebView) findViewById(R.id.wvForPrenatalExaminationDetail);
			// A transparent background lets the layout behind the page show through.
			webview.setBackgroundColor(Color.TRANSPARENT);
			webview.setInitialScale(100);
			webview.getSettings().setSupportZoom(false);
			int _number=getIntent().getExtras().getInt("number");
			// The helper is asked for number + 1, so an extra of 0 requests content 1.
			String _content=PrenatalExaminationsHelper.getPrenatalExaminationContent(this, _number+1);
			// When the helper returns null nothing is loaded and the WebView stays blank.
			if(_content!=null){
				// Only a width of exactly 320 takes the smaller sizes, and each replacement
				// matches the exact CSS text, spacing included, so differently written rules stay
				// unchanged.
				if(getWindowManager().getDefaultDisplay().getWidth()==320){
					// replaceAll treats its first argument as a regular expression, but these
					// patterns hold no special characters and so match literally.
					webview.loadDataWithBaseURL("",_content.replaceAll("font-size: 28px;","font-size: 18px;").replace("height: 68px;","height: 48px;").replaceAll("line-height: 68px;","line-height: 48px").replaceAll("font-size: 30px;","font-size: 20px;").replaceAll("font-size: 32px;", "font-size: 20px;").replace("line-height:40px;","line-height:30px;") ,"text/html","UTF-8","");
				}else{
					webview.loadDataWithBaseURL("",_content.replaceAll("font-size: 32px;", "font-size: 30px;"),"text/html","UTF-8","");
				}
			}
		}
	}
}
