/*
 * Loads bitmaps by path off the UI thread and keeps them in a soft-reference cache that memory
 * pressure can clear. loadDrawable returns a cached bitmap at once. Otherwise it starts a thread
 * that fetches through loadImageFromUrl, caches the result and posts it back through a Handler, so
 * the ImageCallback runs on the thread that called loadDrawable. That thread must have a Looper,
 * normally the UI thread, because the Handler is created there.
 */
package com.jallerix.dailyparenting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

	// Written by the loading threads and read on the UI thread, so every access is synchronized.
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private final static String TAG = AsyncImageLoader.class.getSimpleName();

	public Bitmap loadDrawable(final Context context, final String imagePath,
			final ImageCallback imageCallback, final ImageView iv, final boolean flagCompress) {

		// 如果缓存过就会从缓存中取出数据
		if (imageCache.containsKey(imagePath)) {
			SoftReference<Bitmap> softReference = imageCache.get(imagePath);
			// The soft reference may already be cleared; a null result falls through to a fresh
			// load rather than returning null from the cache.
			Bitmap cached = softReference.get();
			if (cached != null) {
				return cached;
			}
		}

		// Created on the calling thread so that handleMessage, and therefore the callback, runs on
		// that thread's Looper.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				Bundle bundle = message.getData();
				if(bundle != null){
					imageCallback.imageLoaded((Bitmap) message.obj, bundle.getString("imagePath"),iv);
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				String _url = imagePath;
				Bundle bundle = new Bundle();
				if(_url != null){
					bundle.putString("imagePath", _url);
				}
				try {
					Bitmap _bitmap = loadImageFromUrl(context, _url, flagCompress);
					// A null bitmap from a failed fetch or decode is cached too, but its reference
					// yields null, so the next call for the same path loads again.
					imageCache.put(_url, new SoftReference<Bitmap>(_bitmap));

					// 将bitmap 发送回 handler
					Message message = handler.obtainMessage(0, _bitmap);
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (Exception e) {
					LogUtils.e(TAG, "loadDrawable Exception", e);
					// The callback still runs, with no bitmap.
					Message message = handler.obtainMessage(0, null);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		}.start();

		// Null tells the caller that the image will arrive later through imageCallback.
		return null;
	}

	// 图片加载完成后的回调接口
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imagePath,
				ImageView imageView);
	}

	/**
	 * Returns null when the stream is null, when the data cannot be decoded, or when an
	 * IOException occurs.
	 */
	public static Bitmap loadImageFromUrl(Context context, String imagePath, boolean flagCompress) {
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			in = DailyParentingHttpHelper.getImage(imagePath);
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		} catch (IOException e) {
			LogUtils.e(TAG, "loadImageFromUrl Exception", e);
		}
		return bitmap;
	}
}
