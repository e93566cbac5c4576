/*
 * Shows one game's details and lets the user toggle it as a favorite. onCreate sets the layout and
 * action bar, then fillViews reads the "gamesId" extra, sets the favorite button's selected state
 * from FavoritesHelper (type 2), wires the toggle, and fills four text views from the RecipeHelper
 * row for that id. When the intent carries no extras, the views stay empty and no favorite button
 * is set up.
 */
package com.jallerix.dailyparenting.activities.family;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.db.RecommendHelper;
import com.jallerix.dailyparenting.util.ToastUtils;
import com.jallerix.dailyparenting.util.Util;

public class GameDetailActivity extends BaseActivity {
	
	private TextView gameName, gameAge, gameObjective, gameMethod;
	
	private int _gameId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_game_datail);
		
		getCurActionBar().setTitle(R.string.game_title);
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		fillViews();

	}

	private void fillViews() {
		if (getIntent().getExtras() != null) {
			gameName = (TextView) findViewById(R.id.game_name);
			gameAge = (TextView) findViewById(R.id.game_age);
			gameObjective = (TextView) findViewById(R.id.game_objective);
			gameMethod = (TextView) findViewById(R.id.game_method);

			// Bundle.getInt returns 0 when the key is absent, so a missing id becomes 0 rather
			// than an error.
			_gameId = getIntent().getExtras().getInt("gamesId");
			
			// favorite type 2 = games
			if(FavoritesHelper.isFavorited(this, _gameId, 2)) {
				getCurActionBar().getRightNevButtonView().setSelected(true);
			}else{
				getCurActionBar().getRightNevButtonView().setSelected(false);
			}
			getCurActionBar().setRightNevButton(getResources().getDrawable(R.drawable.btn_actionbar_favorite), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click asks the store again instead of trusting the button's selected
					// state, so the toggle always follows what is saved.
					if(FavoritesHelper.isFavorited(GameDetailActivity.this, _gameId, 2)) {
						FavoritesHelper.deleteFavoriteById(GameDetailActivity.this, _gameId, 2);
						getCurActionBar().getRightNevButtonView().setSelected(false);
						ToastUtils.show(getApplicationContext(), "已取消收藏!");
					} else {
						FavoritesHelper.createOrUpdateFavorite(GameDetailActivity.this, _gameId, 2);
						getCurActionBar().getRightNevButtonView().setSelected(true);
						ToastUtils.show(getApplicationContext(), "收藏成功!");
					}
				}
			});

			// The row is read straight from the returned cursor, and a null cursor leaves every
			// text view blank.
			Cursor _cursor = RecommendHelper.getRecommendsById(this, _gameId);
			if (_cursor != null) {
				gameName.setText(_cursor.getString(_cursor.getColumnIndex("title")));
				gameAge.setText("适用年龄：" + _cursor.getString(_cursor.getColumnIndex("suiages")));
				gameObjective.setText("游戏目的：" + _cursor.getString(_cursor.getColumnIndex("summary")));
				// Tags are removed by Util, then entities are rendered by Html. Adding the result
				// to a String keeps only its plain text.
				gameMethod.setText("游戏方法：" + Html.fromHtml(Util.replaceHtmlTag2Null(_cursor.getString(_cursor.getColumnIndex("content")))));
				_cursor.close();
			}
		}
	}

}
