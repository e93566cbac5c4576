/*
 * Reads a whole text file, either from a File or from the app's assets, into one String.
 */
package com.jallerix.dailyparenting.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
	public final static String TAG = FileUtils.class.getSimpleName();
	/**
	 * 根据文件路径读取某个文件的内容.
	 */
	public static String getFileContent(File destFile){
		String result = null;
		// Null is returned for a null or missing file; a read error instead returns whatever text
		// was read before it.
		if(destFile == null){
			return result;
		}
		StringBuffer content = new StringBuffer();
		try {
			if(destFile.exists()){
				FileInputStream fis = new FileInputStream(destFile);
				// Decodes with the platform default charset, whereas the asset reader below always
				// decodes UTF-8.
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String line = null;
				// readLine drops line breaks, so the lines are joined with nothing between them.
				while((line = br.readLine()) != null){
					content.append(line);
				}
				br.close();
				fis.close();
			} else {
				return result;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "getFileContent Exception 3", e);
		}
		result = content.toString();
		
		return result;
	}
	
	/**
	 * 根据文件名称读取相应assets中相应的文件内容.
	 */
	public static String openAssetFileToString(Context context,String assetFileName){
		  StringBuilder sb = new StringBuilder();
		  try {
		   // A missing asset or a read error is logged, and the text read so far, possibly empty,
		   // is returned.
		   InputStream in = context.getAssets().open(assetFileName);
		   BufferedReader br = new BufferedReader(new InputStreamReader(
		     in, "UTF-8"));
		   String line;
		   while ((line = br.readLine()) != null) {
		    sb.append(line);
		   }
		  } catch (IOException e) {
			  LogUtils.e(TAG, "openAssetFileToString Exception", e);
		  }
		  return sb.toString();
		 }
}
