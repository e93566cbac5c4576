/*
 * Shows a three-page swipe tour in a ViewFlipper with a row of indicator dots. Touches on the
 * flipper and on the activity both reach one GestureDetector, and only onFling acts: it moves one
 * page per horizontal fling and updates the dots. The activity runs in two modes, chosen by the
 * flagFromSoftwareIntroduction extra. With it, the tour was opened from MoreActivity and returns
 * there. Without it, this is the first-run path: the installed version is stored if none is stored
 * yet, and the button continues to RegstatusActivity.
 */
package com.jallerix.dailyparenting.activities.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.RegstatusActivity;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件介绍界面
 */
public class WelcomeActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private ViewFlipper flipper;
    private GestureDetector detector;
    /**
     * Starts true but is cleared in onCreate unless the intent carries the extra set to true, so a
     * missing extra means first-run mode.
     */
    private boolean flagFromSoftwareIntroduction = true;
    private LinearLayout llForWelcomePoints;
    private List<ImageView> welcomeImageViews;
    /**
     * One-based number of the page on screen, 1 to 3, stepped in onFling together with the flipper
     * so it matches the flipper's own view tags.
     */
    private int currentTag = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.ii(TAG, "WelcomeActivity onCreate");
        Bundle bundle = this.getIntent().getExtras();
        // No extras at all and an extra set to false both select first-run mode.
        if (bundle == null || !bundle.getBoolean("flagFromSoftwareIntroduction")) {
            flagFromSoftwareIntroduction = false;
            // The version is stored only when the stored value is empty, so later launches keep
            // the first recorded version.
            if (DailyParentingPreferences.getInstance(getApplicationContext()).getSoftwareVersion().length() == 0) {
                DailyParentingPreferences.getInstance(getApplicationContext()).setSoftwareVersion(
                        DailyParentingApplication.getCurDevice(this).app_version);
            }
        }
        setContentView(R.layout.activity_welcome);
        flipper = (ViewFlipper) findViewById(R.id.vfForSplash);

        Button intomainButton = (Button) findViewById(R.id.btnForSplash);
        intomainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches end in finish(), so the tour is removed from the back stack and
                // plays the fade and rotate exit.
                if (flagFromSoftwareIntroduction) {
                    startActivity(new Intent(WelcomeActivity.this, MoreActivity.class));
                } else {
                    startActivity(new Intent(WelcomeActivity.this, RegstatusActivity.class));
                }
                finish();
            }
        });

        flipper.setOnTouchListener(this);

        // The activity itself is the gesture listener; the flipper's touch listener and
        // onTouchEvent both feed this detector.
        detector = new GestureDetector(getApplicationContext(), this);

        llForWelcomePoints = (LinearLayout) findViewById(R.id.llForSplashPoints);
        // Dots are added in page order, so the dot for page n sits at index n - 1, as
        // showSplashPoints expects.
        welcomeImageViews = new ArrayList<ImageView>();
        welcomeImageViews.add((ImageView) findViewById(R.id.ivPointForSplash1));
        welcomeImageViews.add((ImageView) findViewById(R.id.ivPointForSplash2));
        welcomeImageViews.add((ImageView) findViewById(R.id.ivPointForSplash3));
    }

    @Override
    public void onBackPressed() {
        // In introduction mode MoreActivity is started before the default back handling finishes
        // this activity; in first-run mode back only closes it.
        if (flagFromSoftwareIntroduction) {
            startActivity(new Intent(this, MoreActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish is overridden, every exit path, including the button, uses these
        // transition animations.
        overridePendingTransition(R.anim.fade_in_long, R.anim.rotate_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * On pages 1 and 2 every dot is reset to normal and then the current one is marked selected;
     * on page 3 the whole dot row is hidden.
     */
    private void showSplashPoints() {
        if (currentTag != 3) {
            int imageViewSize = welcomeImageViews.size();
            for (int i = 0; i < imageViewSize; i++) {
                welcomeImageViews.get(i).setImageResource(R.drawable.splash_point_normal);
            }
            welcomeImageViews.get(currentTag - 1).setImageResource(R.drawable.splash_point_selected);
            llForWelcomePoints.setVisibility(View.VISIBLE);
        } else {
            llForWelcomePoints.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Each flipper child must carry a numeric tag from 1 to 3; the tag bounds the swipe, while
        // currentTag drives the dots.
        int tag = Integer.parseInt(flipper.getCurrentView().getTag().toString());
        // A leftward fling needs more than 50 px and a rightward one more than 80 px. Example:
        // down at x 300 and up at x 240 gives 60, which moves to the next page. Down at 100 and up
        // at 160 also gives 60, which is below 80, so nothing happens.
        if (e1.getX() - e2.getX() > 50) {
            // The last page ignores further left flings and the first page ignores right flings,
            // so currentTag never leaves 1 to 3.
            if (tag == 3) {
                return false;
            }
            currentTag++;
            flipper.setInAnimation(inFromRightAnimation());
            flipper.setOutAnimation(outToLeftAnimation());
            flipper.showNext();
            showSplashPoints();
        } else if (e2.getX() - e1.getX() > 80) {
            if (tag == 1) {
                return false;
            }
            currentTag--;
            flipper.setInAnimation(inFromLeftAnimation());
            flipper.setOutAnimation(outToRightAnimation());
            flipper.showPrevious();
            showSplashPoints();
        }
        // Flings under either threshold change nothing but still report the event as handled.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * All four slide animations take 200 ms with acceleration and move horizontally by whole
     * parent widths. This one enters from one width to the right (+1.0) to rest (0).
     */
    protected Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(200);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Leaving page slides from rest to one width left, paired with inFromRightAnimation for a
     * forward swipe.
     */
    protected Animation outToLeftAnimation() {
        Animation outToLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outToLeft.setDuration(200);
        outToLeft.setInterpolator(new AccelerateInterpolator());
        return outToLeft;
    }

    /**
     * Entering page for a backward swipe starts one width to the left.
     */
    protected Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(200);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Leaving page for a backward swipe moves one width to the right, paired with
     * inFromLeftAnimation.
     */
    protected Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(200);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Touches on the flipper go to the same detector as the activity's own onTouchEvent, so flings
     * on the pages are recognised.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

}
