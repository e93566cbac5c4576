/*
 * Adapts a list of recipe maps for the favorites screen: the base SimpleAdapter binds the mapped
 * text columns, and getView then attaches a ViewHolderForRecipe to each row, stores the recipe id
 * in it and loads the cover through AsyncImageLoader. Whether covers are fetched at all is decided
 * once, from the network state when the adapter is built.
 */
package com.jallerix.dailyparenting.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.util.AsyncImageLoader;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.view.holder.ViewHolderForRecipe;

import java.util.List;
import java.util.Map;

/**
 * 我的收藏，食谱列表适配器
 *
 */
public class FavoriteRecipesListAdapter extends SimpleAdapter {
	
	private static final String TAG = FavoriteRecipesListAdapter.class.getSimpleName();
	
	private Context mContext;
	/**
	 * Set in the constructor and never refreshed, so if the device was offline then, rows keep the
	 * default picture even after the network returns.
	 */
	private boolean networkAvailable;
	private AsyncImageLoader asyncImageLoader;
	
	public FavoriteRecipesListAdapter(Context ctx, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(ctx, data, resource, from, to);
		this.mContext = ctx;
		this.networkAvailable = NetworkUtils.isNetworkConnected(mContext);
		this.asyncImageLoader = new AsyncImageLoader();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View _view = super.getView(position, convertView, parent);
		ViewHolderForRecipe _holder;
		@SuppressWarnings("unchecked")
		Map<String, String> _data = (Map<String, String>) getItem(position);
		if (_data != null) {
			// A row without a tag is new and gets a holder for its three views; a recycled row
			// reuses the holder it already carries, saving the lookups.
			if ((_view != null) && (_view.getTag() == null)) {
				_holder = new ViewHolderForRecipe();
				_holder.tvForTitle = (TextView) _view.findViewById(R.id.menu_name);
				_holder.tvForContent = (TextView) _view.findViewById(R.id.menu_content);
				_holder.ivForRecipe = (ImageView) _view.findViewById(R.id.menu_image);
				_view.setTag(_holder);
			} else {
				_holder = (ViewHolderForRecipe) _view.getTag();
			}
			
			// The id value must be a decimal string; a missing or non-numeric id makes parseInt
			// throw.
			_holder.recipeId = Integer.parseInt(_data.get("id"));
			
			String _imagePath = _data.get("cover");
			// A reused row first goes back to the default picture, and its image view is tagged
			// with the cover it now waits for, so a late image for the row's previous recipe is
			// dropped.
			_holder.ivForRecipe.setImageResource(R.drawable.menuview_ic_picture_default);
			_holder.ivForRecipe.setTag(_imagePath);
			if (networkAvailable && _imagePath != null) {
				// A non-null return is shown at once below; the callback draws a later image only
				// when it is not null and the view's tag still equals the path it was loaded for,
				// so a null image leaves the default picture.
				Bitmap _cachedImage = asyncImageLoader.loadDrawable(mContext, _imagePath, new AsyncImageLoader.ImageCallback() {
		            public void imageLoaded(Bitmap imageBitmap, String imagePath, ImageView imageView) {
		            	if (imageView != null && imageBitmap != null && imagePath.equals(imageView.getTag())) {
		            		try {
		            			imageView.setImageBitmap(imageBitmap);
		            		} catch (Exception e) {
		            			LogUtils.e(TAG, "getView Exception", e);
		            		}
		                }
		            }
		        }, _holder.ivForRecipe, true);
				if (_cachedImage != null) {
					_holder.ivForRecipe.setImageBitmap(_cachedImage);
				}
			}
		}
		return _view;
	}
}
