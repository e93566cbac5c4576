/*
 * Hub screen that shows one of two button groups depending on the account type. Both groups open
 * the recipe, game, song or bedtime-story list screens. Pressing back returns to
 * DailyParentingActivity instead of walking the back stack.
 */
package com.jallerix.dailyparenting.activities.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseMainActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;

public class FamilyActivity extends BaseMainActivity {

    private Button pregnancyMenu;
    private Button fetalEducation;

    LinearLayout famileMenuBtn;
    LinearLayout famileGameBtn;
    LinearLayout famileSongsBtn;
    LinearLayout famileRemindBtn;
    private LinearLayout motherType;
    private LinearLayout babyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);
        getCurActionBar().setTitle(R.string.parenting_time);
        // Assigned before initMenuButtons(), which comes from BaseMainActivity and runs right
        // after.
        currentSelectedButtonId = 3;
        initMenuButtons();

        famileMenuBtn = (LinearLayout) findViewById(R.id.famile_menu_btn);
        famileGameBtn = (LinearLayout) findViewById(R.id.famile_game_btn);
        famileSongsBtn = (LinearLayout) findViewById(R.id.famile_songs_btn);
        famileRemindBtn = (LinearLayout) findViewById(R.id.famile_remind_btn);
        pregnancyMenu = (Button) findViewById(R.id.pregnancy_menu);
        fetalEducation = (Button) findViewById(R.id.fetal_education);
        motherType = (LinearLayout) findViewById(R.id.mother_type);
        babyType = (LinearLayout) findViewById(R.id.baby_type);
        // Account type 2 shows only babyType. Any other value shows only motherType, so exactly
        // one group is visible.
        if (DailyParentingApplication.getCurAccountType(getApplicationContext()) == 2) {
            babyType.setVisibility(View.VISIBLE);
            motherType.setVisibility(View.GONE);
        } else {
            motherType.setVisibility(View.VISIBLE);
            babyType.setVisibility(View.GONE);
        }
        // pregnancyMenu and famileMenuBtn both open RecipeActivity, and fetalEducation and
        // famileSongsBtn both open SongsActivity, so the two groups share destinations.
        pregnancyMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(FamilyActivity.this, RecipeActivity.class));

            }
        });
        fetalEducation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(FamilyActivity.this, SongsActivity.class));
            }
        });

        famileMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FamilyActivity.this, RecipeActivity.class));
            }
        });

        famileGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FamilyActivity.this, GameActivity.class));
            }
        });

        famileSongsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FamilyActivity.this, SongsActivity.class));
            }
        });

        // Despite its name, this button opens the bedtime story list.
        famileRemindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FamilyActivity.this, BedtimeStoriesActivity.class));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings back an existing DailyParentingActivity in the task and removes the
        // screens above it. finish() then drops this screen, and the hold animation is used for
        // both sides of the transition.
        Intent indexIntent = new Intent(FamilyActivity.this, DailyParentingActivity.class);
        indexIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(indexIntent);
        finish();
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

}
