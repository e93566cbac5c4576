/*
 * Adapts a list of song maps for the favorites screen: SimpleAdapter binds the mapped columns, and
 * getView adds the cover image, loaded through AsyncImageLoader when the network was up at
 * construction, and a heart button showing whether the song is a favorite. The shared static
 * onFavoriteClickListener flips that state in FavoritesHelper, so the heart's tag must hold the
 * song id, which getView sets before attaching the listener.
 */
package com.jallerix.dailyparenting.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.util.AsyncImageLoader;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;

import java.util.List;
import java.util.Map;

/**
 * 我的收藏，音乐列表适配器
 *
 */
public class FavoriteSongsListAdapter extends SimpleAdapter {
	
	private static final String TAG = FavoriteSongsListAdapter.class.getSimpleName();
	
	private Context mContext;
	private boolean networkAvailable;
	private AsyncImageLoader asyncImageLoader;
	
	public FavoriteSongsListAdapter(Context context , List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mContext = context;
		this.networkAvailable = NetworkUtils.isNetworkConnected(context);
		this.asyncImageLoader = new AsyncImageLoader();
	}
	
	/**
	 * The heart's toggle, here and on the songs screen; it reads the song id from the heart's tag.
	 */
	public static final View.OnClickListener onFavoriteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// A heart with no tag is ignored; its selected state decides whether to delete or
			// create, so it must match the stored favorite, which getView ensures by setting it
			// from isFavorited on every bind.
			if (v.getTag() != null) {
				Context context = v.getContext();
				int _id = Integer.parseInt(v.getTag().toString());
				if (v.isSelected()) {
					// Kind code 3 must match the one getView passes to isFavorited, or the heart
					// and the stored favorites drift apart.
					FavoritesHelper.deleteFavoriteById(context, _id, 3);
					v.setSelected(false);
					Toast.makeText(context, "已取消收藏!", Toast.LENGTH_SHORT).show();
				} else {
					FavoritesHelper.createOrUpdateFavorite(context, _id, 3);
					v.setSelected(true);
					Toast.makeText(context, "收藏成功!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View _view = super.getView(position, convertView, parent);
		@SuppressWarnings("unchecked")
		Map<String, String> _data = (Map<String, String>) getItem(position);
		if (_data != null) {
			_view.setTag(_data);
			
			int _id = Integer.parseInt(_data.get("id"));
			// The row's tag is the Integer song id when getView returns; a missing or non-decimal
			// id makes parseInt throw.
			_view.setTag(_id);
			
			ImageView _ivForSong = (ImageView) _view.findViewById(R.id.ivForSong);
			// Reset to the default picture first so a reused row never shows the previous song's
			// cover while its own loads; the tag names the cover the row waits for, so a late image
			// for the previous song is dropped.
			_ivForSong.setImageResource(R.drawable.menuview_ic_picture_default);
			_ivForSong.setTag(_data.get("cover"));
			
			String _imagePath = _data.get("cover");
			if (networkAvailable && _imagePath != null) {
				// Unlike the recipe adapters, this callback puts the default picture back when the
				// loaded bitmap is null, still only if the view's tag equals the path.
				Bitmap _cachedImage = asyncImageLoader.loadDrawable(mContext, _imagePath, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageBitmap, String imagePath, ImageView imageView) {
						try {
							if (imageView != null && imagePath.equals(imageView.getTag())) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								} else {
									imageView.setImageResource(R.drawable.menuview_ic_picture_default);
								}
							}
						} catch (Exception e) {
							LogUtils.e(TAG, "getView Exception", e);
						}
					}
				}, _ivForSong, false);
				if (_cachedImage != null) {
					_ivForSong.setImageBitmap(_cachedImage);
				}
			}
		
			ImageView songFv = (ImageView) _view.findViewById(R.id.song_fv);
			songFv.setTag(_id);
			songFv.setOnClickListener(onFavoriteClickListener);
			// Set in both directions because a recycled row may still carry the previous song's
			// selected state.
			if (FavoritesHelper.isFavorited(mContext, _id, 3)) {
				songFv.setSelected(true);
			} else {
				songFv.setSelected(false);
			}
		}
		return _view;
	}
}
