/*
 * Binds a cursor of recipes to list rows, reading the _id, title, summary and cover columns. Each
 * row keeps a ViewHolderForRecipe in its tag so its views are found once; title and summary go
 * straight into it, and the cover is fetched through AsyncImageLoader only if the network was
 * connected when the adapter was built.
 */
package com.jallerix.dailyparenting.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.util.AsyncImageLoader;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.view.holder.ViewHolderForRecipe;

/**
 * 菜品列表适配器
 *
 */
public class RecipesListAdapter extends SimpleCursorAdapter {
	
	private static final String TAG = RecipesListAdapter.class.getSimpleName();
	private boolean networkAvailable;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * With empty column mappings the base class copies no columns, so bindView sets every view
	 * itself.
	 */
	public RecipesListAdapter(Context context,int layout, Cursor c, LayoutInflater inflater) {
		super(context, layout, c, new String[]{}, new int[]{});
		this.networkAvailable = NetworkUtils.isNetworkConnected(context);
		this.asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolderForRecipe _holder;
		// A view without a tag has just come from newView and gets a holder; a recycled view
		// already carries one, which saves the three lookups.
		if ((view != null) && (view.getTag() == null)) {
			_holder = new ViewHolderForRecipe();
			_holder.tvForTitle = (TextView) view.findViewById(R.id.menu_name);
			_holder.tvForContent = (TextView) view.findViewById(R.id.menu_content);
			_holder.ivForRecipe = (ImageView) view.findViewById(R.id.menu_image);
			view.setTag(_holder);
		} else {
			_holder = (ViewHolderForRecipe) view.getTag();
		}
		
		_holder.recipeId = cursor.getInt(cursor.getColumnIndex("_id"));
		_holder.tvForTitle.setText(cursor.getString(cursor.getColumnIndex("title")));
		_holder.tvForContent.setText(cursor.getString(cursor.getColumnIndex("summary")));
		
		String _imagePath = cursor.getString(cursor.getColumnIndex("cover"));
		// A reused row first goes back to the default picture, and its image view is tagged with
		// the cover it now waits for, so a late image for the row's previous recipe is dropped.
		_holder.ivForRecipe.setImageResource(R.drawable.menuview_ic_picture_default);
		_holder.ivForRecipe.setTag(_imagePath);
		if (networkAvailable && _imagePath != null) {
			// A non-null return is drawn at once; otherwise the callback draws the loaded bitmap
			// only if it is not null and the view's tag still equals this path, so a null result
			// leaves the default picture.
			Bitmap _cachedImage = asyncImageLoader.loadDrawable(context, _imagePath, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Bitmap imageBitmap, String imagePath, ImageView imageView) {
                	if (imageView != null && imageBitmap != null && imagePath.equals(imageView.getTag())) {
                		try {
                			imageView.setImageBitmap(imageBitmap);
                		} catch (Exception e) {
                			LogUtils.e(TAG, "bindView Exception", e);
                		}
                    }
                }
            }, _holder.ivForRecipe, true);
			if (_cachedImage != null) {
				_holder.ivForRecipe.setImageBitmap(_cachedImage);
			}
		}
		
		// Runs last, after the holder is set; with no column mappings it changes no views.
		super.bindView(view, context, cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return super.newView(context, cursor, parent);
	}
}
