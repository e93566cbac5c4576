/*
 * Shows one recipe's title, materials, ingredients, steps and summary from RecipeHelper, with a
 * favorite toggle (type 1) and a cover image. fillViews reads the "menuId" extra and fills each
 * section, hiding those whose text is empty. When the network is connected and the row has a
 * cover2 path, MyThread streams the image bytes only to report progress through handler. Task 1
 * (runTask, then notifyTaskCompleted) fetches and decodes the bitmap through
 * DailyParentingHttpHelper and displays it. The progress bar, its label and loadedSize are shared
 * by the handler's progress path and the task's completion path.
 */
package com.jallerix.dailyparenting.activities.family;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.client.parser.ParseRecipeMaterial;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.db.RecipeHelper;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;
import com.jallerix.dailyparenting.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class RecipeDetailActivity extends BaseActivity {

    private TextView menuName, menuMain, menuStep, menuAccessories, menuSummary;
    private RelativeLayout menuContent,menuIngredient,summary;
    private LinearLayout menuMaterial;
    private ImageView menuImage;

    /**
     * The bar and its percentage label are updated by setProgressBar and hidden both when the
     * stream ends and when task 1 or 2 completes.
     */
    private ProgressBar pb;
    private TextView pb_tv;
    private Bitmap imageBitmap;
    private String imagePath;
    private int menuId;
    /**
     * Running byte total across progress messages. It is never reset, so each screen instance
     * counts one download.
     */
    private int loadedSize = 0;

    /**
     * Called for handler message 1, which is sent after the stream has been read to its end.
     */
    public void hideProgressbar() {
        pb.setVisibility(View.GONE);
        pb_tv.setVisibility(View.GONE);
    }

    /**
     * max is the content length and progress is one chunk's size, added to the running total. For
     * example, with max 4096 and chunks of 1024, the label reads 25%, 50%, 75%, 100%. A value over
     * 100 hides the label, as does an unknown length (-1, which the bar keeps as 0).
     */
    public void setProgressBar(int max, int progress) {
        pb.setMax(max);
        loadedSize += progress;
        pb.setProgress(loadedSize);
        int _percent = pb.getMax() > 0 ? loadedSize * 100 / pb.getMax() : Integer.MAX_VALUE;
        if (_percent <= 100) {
            pb_tv.setText(_percent + "%");
        } else {
            pb_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and can touch
     * views. Message 0 carries the content length in arg1 and the chunk size in arg2. The null
     * check covers messages arriving before the bar is bound.
     */
    private Handler handler = new Handler() { // 定义一个Handler，用于处理下载线程与UI间通讯
        @Override
        public void handleMessage(Message msg) {
            if (pb != null) {
                if (msg.what == 0) {
                    setProgressBar(msg.arg1, msg.arg2);
                } else if (msg.what == 1) {
                    hideProgressbar();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recipe_detail);

        getCurActionBar().setTitle(R.string.recipes_list);
        getCurActionBar().setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuName = (TextView) findViewById(R.id.menu_name);
        menuMain = (TextView) findViewById(R.id.menu_main);
        menuAccessories = (TextView) findViewById(R.id.menu_accessories);
        menuStep = (TextView) findViewById(R.id.menu_step);
        menuImage = (ImageView) findViewById(R.id.menu_image);
        menuSummary = (TextView) findViewById(R.id.menu_summary);

        menuMaterial = (LinearLayout) findViewById(R.id.menu_material);
        menuIngredient = (RelativeLayout) findViewById(R.id.menu_ingredient);
        menuContent = (RelativeLayout) findViewById(R.id.menu_content);
        summary = (RelativeLayout) findViewById(R.id.summary);
        pb = (ProgressBar) findViewById(R.id.pb);
        pb_tv = (TextView) findViewById(R.id.pb_tv);

        fillViews();

        startTask(1);
    }

    /**
     * Reads the image in chunks of at most 1024 bytes and discards them, posting a progress
     * message per chunk and a final message 1. An exception is only logged, so message 1 is
     * skipped and the bar waits for task completion to hide it.
     */
    public class MyThread extends Thread {

        @Override
        public void run() {
            try {
                // Every "/upload" loses its leading slash so the path joins the base URL. For
                // example "/upload/a.jpg" becomes "upload/a.jpg".
                URL url = new URL("http://api.sample-server.example/" + imagePath.replaceAll("/upload", "upload")); // 创建一个URL对象
                URLConnection con = url.openConnection();// 创建一个URL连接对象
                con.connect();
                InputStream is = con.getInputStream();
                // Content length is -1 when the server sends none; setProgressBar handles that
                // case.
                int len = con.getContentLength(); // 获取字节长度
                if (is != null) {
                    byte[] bs = new byte[1024]; // 创建缓存数据
                    int count = 0;
                    while ((count = is.read(bs)) != -1) {
                        Message m = new Message();
                        m.arg1 = len;
                        m.what = 0;
                        m.arg2 = count;
                        handler.sendMessage(m);
                    }
                    Message m = new Message();
                    m.what = 1;
                    handler.sendMessage(m);
                    is.close();
                }
            } catch (Exception e) {
            	LogUtils.e(TAG, "MyThread Exception", e);
            }
            super.run();
        }

    }

    private void fillViews() {

        if (getIntent().getExtras() != null) {
            // Bundle.getInt gives 0 when the extra is missing.
            menuId = getIntent().getExtras().getInt("menuId");
            Cursor _cursor = RecipeHelper.getRecipesById(this, menuId);

            // favorite type 1 = recipes
            if (FavoritesHelper.isFavorited(this, menuId, 1)) {
                getCurActionBar().getRightNevButtonView().setSelected(true);
            } else {
                getCurActionBar().getRightNevButtonView().setSelected(false);
            }
            getCurActionBar().setRightNevButton(getResources().getDrawable(R.drawable.btn_actionbar_favorite), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click rechecks the store, so the button's state follows what is saved.
                    if (FavoritesHelper.isFavorited(RecipeDetailActivity.this, menuId, 1)) {
                        FavoritesHelper.deleteFavoriteById(RecipeDetailActivity.this, menuId, 1);
                        getCurActionBar().getRightNevButtonView().setSelected(false);
                        ToastUtils.show(getApplicationContext(), "已取消收藏!");
                    } else {
                        FavoritesHelper.createOrUpdateFavorite(RecipeDetailActivity.this, menuId, 1);
                        getCurActionBar().getRightNevButtonView().setSelected(true);
                        ToastUtils.show(getApplicationContext(), "收藏成功!");
                    }
                }
            });

            // A null or empty cursor leaves every section untouched.
            if (_cursor != null && _cursor.getCount() > 0) {
                // When offline, neither the download nor the default picture is applied, so the
                // image view keeps its layout content.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    imagePath = _cursor.getString(_cursor.getColumnIndex("cover2"));
                    if (imagePath == null) {
                        menuImage.setBackgroundResource(R.drawable.menuview_ic_picture_default_l);
                    } else {
                        new MyThread().start();
                        startTask(1);
                    }
                }
                menuName.setText(_cursor.getString(_cursor.getColumnIndex("title")));

                // Material JSON becomes the joined names, and a null result hides the whole
                // material block.
                String _material = getRecipeMaterialString(_cursor.getString(_cursor.getColumnIndex("material")));
                if (_material == null) {
                    menuMaterial.setVisibility(View.GONE);
                } else {
                    menuMain.setText(_material);
                }

                String _accessories = getRecipeMaterialString(_cursor.getString(_cursor.getColumnIndex("ingredient")));
                if (_accessories == null) {
                    menuIngredient.setVisibility(View.GONE);
                } else {
                    menuAccessories.setText(_accessories);
                }

                String _step = _cursor.getString(_cursor.getColumnIndex("content"));
                if(_step == null || "".equals(_step.trim())) {
                    menuContent.setVisibility(View.GONE);
                } else {
                    // Paragraph tags and "<br />&nbsp;" runs are stripped before Html rendering.
                    // The patterns are non-greedy, so each tag is removed separately.
                    menuStep.setText(Html.fromHtml(_step.replaceAll("<p.*?>", "").replaceAll("</p.*?>", "").replaceAll("<br />&nbsp;", "")));
                }

                String _summary = _cursor.getString(_cursor.getColumnIndex("summary"));
                // A null or blank summary hides its section. Otherwise two tabs indent the text, and
                // the concatenation keeps only plain text.
                if (_summary == null || "".equals(_summary.trim())) {
                    summary.setVisibility(View.GONE);
                } else {
                    menuSummary.setText("\t\t" + Html.fromHtml(Util.replaceHtmlTag2Null(_summary)));
                }
                
                // The cursor is closed only on this path, after every column has been read.
                _cursor.close();
            }
        }
        
    }

    @Override
    protected int runTask(int taskId) {
        // Result 2 is returned when the stream is null or an IOException is caught, and 1 only
        // when decoding produced a bitmap.
        int result = 2;
        if (taskId == 1) {
            InputStream in;
            try {
                in = DailyParentingHttpHelper.getImage(imagePath); // 创建一个InputStream对象
                if (in == null) {
                    return result;
                }
                imageBitmap = BitmapFactory.decodeStream(in);
                result = imageBitmap == null ? 2 : 1;
            } catch (IOException e) {
            	LogUtils.e(TAG, "runTask Exception", e);
            }
        } else {
            result = super.runTask(taskId);
        }
        return result;
    }

    @Override
    protected void notifyTaskCompleted(int taskId) {
        // Task 1 shows the decoded bitmap and hides the progress views, and task 2 only hides
        // them.
        super.notifyTaskCompleted(taskId);
        if (taskId == 1) {
            menuImage.setImageBitmap(imageBitmap);
            pb.setVisibility(View.GONE);
            pb_tv.setVisibility(View.GONE);

        } else if (taskId == 2) {
            pb.setVisibility(View.GONE);
            pb_tv.setVisibility(View.GONE);

        }
    }

    /**
     * Joins the non-empty "name" values from the parsed list with three spaces, returning null
     * when none remain. For example "rice", "" and "egg" give "rice   egg". Callers use null to
     * hide the section.
     */
    private String getRecipeMaterialString(String json) {
        ParseRecipeMaterial _parser = new ParseRecipeMaterial();
        List<Map<String, String>> _data = _parser.parser(json);
        String _str = null;
        for (int _i = 0, _l = _data.size(); _i < _l; ++_i) {
            if (!_data.get(_i).get("name").toString().equalsIgnoreCase("")) {
                if (_str == null) {
                    _str = _data.get(_i).get("name").toString();
                } else {
                    _str += "   " + _data.get(_i).get("name").toString();
                }
            }
        }
        return _str;
    }

}
