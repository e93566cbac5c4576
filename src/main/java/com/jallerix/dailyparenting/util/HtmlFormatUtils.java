package com.jallerix.dailyparenting.util;

public class HtmlFormatUtils {
	
	/**
	 * 提醒内容格式化
	 * @param content
	 * @return
	 */
	public static String toHtmlString(String content){
		String htmlString = "";
		
		htmlString = content.replaceAll("\u0001", "")
				 .replaceAll("\u0002", "")
				 .replaceAll("\u0003", "")
				 .replaceAll("\u0004", "")
				 .replaceAll("\u0005", "")
				 .replaceAll("\u0006", "")
				 .replaceAll("\u0007", "")
				 .replaceAll("\b", "")
				 .replaceAll("\u0010", "")
				 .replaceAll("\u000b", "")
				 .replaceAll("\f", "")
				 .replaceAll("\u000e", "")
				 .replaceAll("\u000f", "")
				 .replaceAll("\\s", "")
				 .replaceAll("&rdquo;","")
				 .replaceAll("&ldquo;","")
				 .replaceAll("<br>", "<span>")
				 .replaceAll("<br/>", "<span>")
				 .replaceAll("&mdash;", "到")
				 .replaceAll("。。。。。。", "......")
				 .replaceAll("<divclass", "<div class");
		
		return "<html><head><link rel = 'stylesheet' href='file:///android_asset/remind_content.css'/></head><body>" + htmlString + "<br/></body></html>";
	}
	
	public static String toHtml(String content){
		return content.replaceAll("\n\t", "")
				.replaceAll("\n", "")
				.replaceAll("&nbsp; &nbsp; &nbsp; &nbsp;", "&nbsp; &nbsp;")
				.replaceAll("都不同意 &nbsp; &nbsp; &nbsp;这么做", "都不同意这么做")
				.replaceAll("&nbsp; &nbsp; &nbsp; &nbsp; 可是，最聪明的老鼠", "&nbsp; &nbsp;可是，最聪明的老鼠")
				.replaceAll("&nbsp; &nbsp; &ldquo;嗯，嗯，", "&ldquo;嗯，嗯，")
				.replaceAll("吉吉鼠很快就来到了商店，", "&nbsp; &nbsp;吉吉鼠很快就来到了商店，")
				.replaceAll("有一天，小螃蟹在从舞蹈学校",	"&nbsp; &nbsp;有一天，小螃蟹在从舞蹈学校")
				.replaceAll("第二天一大早，奇奇狗就找到威威虎和",	"&nbsp; &nbsp;第二天一大早，奇奇狗就找到威威虎和")
				.replaceAll("&nbsp; &nbsp;", "&nbsp; &nbsp; &nbsp; &nbsp; ")
				.replaceAll("&nbsp;&nbsp;&nbsp; ", "&nbsp; &nbsp; &nbsp; &nbsp; ")
				.replaceAll("&ldquo;这苹果可好吃了", "&nbsp; &nbsp; &nbsp; &nbsp; &ldquo;这苹果可好吃了")
				.replaceAll("风就进不来了。&rdquo;", "风就进不来了。&rdquo;<br />")
				.replaceAll("大老虎一瞧，", "&nbsp; &nbsp; &nbsp; &nbsp; 大老虎一瞧，")
				.replaceAll("小熊再也不说自己会抓鱼了", "小熊再也不说自己会抓鱼了。")
				.replaceAll("，", ",")
				 .replaceAll("“", "\"")
				 .replaceAll("”", "\"")
				 .replaceAll("？", "?")
				 .replaceAll("：", ":")
				 .replaceAll("！", "!")
				 .replaceAll("。", ".");
	}
}
