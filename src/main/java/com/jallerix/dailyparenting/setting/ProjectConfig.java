/*
 * Holds app-wide constants read by other classes, such as the download folder name and the cutoff
 * date used by the old-data check.
 */
package com.jallerix.dailyparenting.setting;

public class ProjectConfig {
	
	public static final boolean LOG_OUT = true;
	/**
	 * Folder name under external storage where DownloadUtil creates and writes downloaded files.
	 */
	public static final String DOWNLOAD_DIR = "tiantianyuer";
	public static final String APK_NAME = "taintainyuer.apk";
	public static final String HEHU_BASE_PATH = "http://www.parenting.example";
	
	public static final int    DEFAULT_USERID = 1000000000;
	public static final String DEFAULT_USERNAME = "手机游客";
	public static final String DEFAULT_APPID = "1";
    
	// 数据库版本号
        public static final int DB_VERSION    = 6;
        /**
         * Must stay in yyyy-MM-dd form, because DateUtils.isDatasUpdatedDate parses it with that
         * pattern.
         */
        public static final String CUR_DATE    = "2013-03-13";
        

	public static final String ROOT_URL = "http://api.parenting.example/";

	public static final String ROOT_URL_DEV = "http://api-dev.parenting.example/";
}
