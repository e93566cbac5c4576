/*
 * Shows one of three text articles, chosen by the integer extra "toolhealth" in the launching
 * intent. The values 1, 2 and 3 each set a matching title and a body text taken from string
 * resources and passed through Util.regexNumber. Any other value leaves the title and text as the
 * layout defines them.
 */
package com.jallerix.dailyparenting.activities.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.util.Util;

public class BasicKnowledgeConceptActivity extends BaseActivity {
	private TextView basicKnowledgeConceptContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_knowledge_concept);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		basicKnowledgeConceptContent = (TextView)findViewById(R.id.tvContent);
		//设置标题
		if(getIntent().getExtras().getInt("toolhealth") == 1){
			getCurActionBar().setTitle(R.string.basic_knowledge_concept);//养儿的基本知识和概念
			basicKnowledgeConceptContent.setText(Util.regexNumber(getResources().getString(R.string.basic_knowledge_concept_content)));
		}else if(getIntent().getExtras().getInt("toolhealth") == 2){
			getCurActionBar().setTitle(R.string.healthy_life);//健康的生活习惯
			// After that shared processing, the literal phrase containing "● ● ●" is rewritten so
			// the sentence lists the months 3, 6, 8 and 12.
			basicKnowledgeConceptContent.setText(Util.regexNumber(getResources().getString(R.string.healthy_life_content)).replaceAll("婴儿在● ● ● 12月龄时", "婴儿在3、6、8、12月龄时"));
		}else if(getIntent().getExtras().getInt("toolhealth") == 3){
			getCurActionBar().setTitle(R.string.basic_skills);//养儿的基本技能
			basicKnowledgeConceptContent.setText(Util.regexNumber(getResources().getString(R.string.basic_skills_content)));
		}
	}
	
}
