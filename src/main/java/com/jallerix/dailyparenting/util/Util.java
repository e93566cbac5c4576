/*
 * Gathers unrelated static helpers that keep no state and can be called in any order: stripping
 * HTML markup to plain text, finding a non-loopback IP address, checking external storage, turning
 * numbered list markers into bullets, and two lookup tables. getMaxAndMin returns a unit with
 * minimum and maximum strings picked by account type, measurement type and year. getStandardValues
 * returns a fresh 13-value series picked by year, gender, type and upper. Both tables signal
 * unsupported selectors with null rather than an exception.
 */
package com.jallerix.dailyparenting.util;

import android.os.Environment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Util {
	
	/** 
	 * 去除字符串html标签
	 */  
	public static String replaceHtmlTag2Null(String html){	
		// On any exception, including a null html reaching Pattern.matcher, the method returns the
		// initial empty string, because _textStr is assigned only after every pattern has run.
		String _htmlStr=html;
        String _textStr ="";  
        java.util.regex.Pattern p_script;  
        java.util.regex.Matcher m_script;  
        java.util.regex.Pattern p_style;  
        java.util.regex.Matcher m_style;  
        java.util.regex.Pattern p_html;  
        java.util.regex.Matcher m_html;  
         
        try {  
            // The lazy [\s\S]*? stops at the first closing tag, so two script blocks are removed
            // separately and the text between them stays.
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式
            // Everything from a < to the next > is treated as a tag, so plain text such as 1 < 2 >
            // 0 loses its middle and ends as 10 once spaces are removed.
            String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式  
            
            // Script and style blocks go first, with their contents, because the generic tag
            // pattern alone would drop only the tags and leave the code inside as text.
            p_script = Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);  
            m_script = p_script.matcher(_htmlStr);  
            _htmlStr = m_script.replaceAll(""); //过滤script标签  
            
            p_style = Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);  
            m_style = p_style.matcher(_htmlStr);  
            _htmlStr = m_style.replaceAll(""); //过滤style标签  
             
            p_html = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);  
            m_html = p_html.matcher(_htmlStr);  
            _htmlStr = m_html.replaceAll(""); //过滤html标签  
               
            // Removes every space, including those between words: <p>a b</p> ends as ab.
            _textStr = _htmlStr.replaceAll(" ","");// 按正则表达式过滤不需要的  
            _textStr = _textStr.replaceAll("<","<");
            _textStr = _textStr.replaceAll(">",">"); 
            _textStr = _textStr.replaceAll("®","®");
            
        } catch(Exception e) {  
            // The error goes to System.err rather than Android logging, and the caller still gets
            // a string back, never null.
            System.err.println("Html2Text: " + e.getMessage());  
        }  
        return _textStr;//返回文本字符串 
	}
	
	/**
	 * 获取ip
	 */
	public static String getLocalIpAddress() {  
        try {  
            // Returns the first non-loopback address in the order the interfaces and their
            // addresses are enumerated, which may be IPv4 or IPv6; null when none exists or
            // enumeration throws SocketException.
            for(Enumeration<NetworkInterface> en=NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {  
                NetworkInterface intf=en.nextElement();  
                for(Enumeration<InetAddress> enumIpAddr=intf.getInetAddresses();enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress=enumIpAddr.nextElement();  
                    if(!inetAddress.isLoopbackAddress()) {  
                        return inetAddress.getHostAddress();  
                    }  
                }  
            }  
        } catch(SocketException ex) {  
            ex.toString();  
        }  
        return null;  
	}
	/** 判断sd卡是否存在
	 */
	public static boolean isSDExiets(){
		// Only the fully mounted state counts; a read-only mount or any other state yields false.
		return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取几个数字+、的正则内容
	 */
	public static String regexNumber(String str){
        // One or two digits followed by one or more 、 become a bullet, e.g. 1、A2、、B gives ● A● B.
        // A longer number keeps its leading digits: 123、 becomes 1● , since the match starts at
        // 23.
        String pat="\\d{1,2}、+";
        Pattern p = Pattern.compile(pat); 
        return  p.matcher(str).replaceAll("● ");
	}
	
	/**
	 * @param accountType 怀孕：1   宝爸：2
	 * @param type  0 查询身高   1 查询体重   2 查询头围  3 脉搏
	 * @param curyear 0：0-1 
	 * @return key="unit"
	 * @return key="max"
	 * @return key="min"
	 */
	public static Map<String, String> getMaxAndMin(int accountType, int type,
			int curyear) {

		// All three keys are always present, but their values are null when type is outside 0 to
		// 3. Only accountType 2 looks at curyear, and any curyear other than 0 to 2 takes the default
		// row. Example: (2, 1, 1) gives "KG", min "6", max "18".
		Map<String, String> range = new HashMap<String, String>();

		String unit = null;
		String max = null;
		String min = null;

		if (accountType == 2) {
			switch (type) {
			case 0: // 身高专用值：类型unit值是cm 最小值min 和最大值 max
				switch (curyear) {
					case 0:unit = "CM"; min = "40"; max = "80";break;
					case 1:unit = "CM"; min = "70"; max = "100";break;
					case 2:unit = "CM"; min = "70"; max = "110";break;
					default:unit = "CM"; min = "0"; max = "110";break;
				}break;
			case 1:// 体重专用值：类型unit值是kg 最小值min 和最大值 max
				switch (curyear) {
					case 0:unit = "KG";min = "0";max = "16";break;
					case 1:unit = "KG";min = "6";max = "18";break;
					case 2:unit = "KG";min = "8";max = "20";break;
					default:unit = "KG";min = "0";max = "30";break;
				}break;
			case 2:// 头围专用值：类型unit值是cm 最小值min 和最大值 max
				switch (curyear) {
					case 0:unit = "CM";min = "0";max = "50";break;
					case 1:unit = "CM";min = "20";max = "70";break;
					case 2:unit = "CM";min = "30";max = "80";break;
					default:unit = "CM";min = "0";max = "80";break;
				}break;
			// Type 3 reports CM under accountType 2 but 次/分 for every other accountType.
			case 3:
				switch (curyear) {
					case 0:unit = "CM";min = "10";max = "60";break;
					case 1:unit = "CM";min = "20";max = "70";break;
					case 2:unit = "CM";min = "30";max = "80";break;
					default:unit = "CM";min = "0";max = "80";break;
				}break;
			}
		} else {
			// Every accountType other than 2, not only 1, uses one row per type and ignores
			// curyear.
			switch (type) {
				case 0:unit = "CM";min = "0";max = "50";break;
				case 1:unit = "KG";min = "0";max = "15";break;
				case 2:unit = "CM";min = "60";max = "110";break;
				case 3:unit = "次/分";min = "100";max = "200";break;
			}
		}

		range.put("unit", unit);
		range.put("min", min);
		range.put("max", max);

		return range;
	}

	/**
	 * Returns a new 13-element array, or null when year is not 0 to 2 or type is not 0 or 1. Only
	 * gender 1 and upper 1 pick the first table of each pair; every other value falls to the second.
	 */
	public static Float[] getStandardValues(int year, int gender, int type,
			int upper) {
		Float[] mean = null;
		if (year == 0) {
			if (type == 0) {// 身高单位 cm
				if (gender == 1) {// 男
					if (upper == 1) {// 取2-3
						// upper 1 selects the higher series: its first entry 52.8 exceeds the 48.2
						// that opens the other gender 1 height series.
						mean = new Float[] { 52.8f, 57.0f, 60.7f, 63.7f, 66.4f,
								68.6f, 70.8f, 72.1f, 73.6f, 75.0f, 76.3f, 77.6f,
								78.8f };
					} else {
						mean = new Float[] { 48.2f, 52.1f, 55.5f, 58.5f, 61.0f,
								63.2f, 65.1f, 66.7f, 68.3f, 69.7f, 71.0f, 72.2f,
								73.4f };
					}
				} else {// 女
					if (upper == 1) {
						mean = new Float[] { 52.0f, 55.8f, 59.2f, 61.3f, 64.5f,
								66.7f, 68.6f, 70.2f, 71.8f, 73.2f, 74.5f, 75.8f,
								77.1f };
					} else {
						mean = new Float[] { 47.7f, 51.2f, 54.4f, 57.1f, 59.4f,
								61.5f, 63.3f, 64.8f, 66.4f, 67.7f, 69.0f, 70.3f,
								71.5f };
					}
				}
			} else if (type == 1) {// 体重 kg
				if (gender == 1) {// 男
					if (upper == 1) {// 取2-3
						mean = new Float[] { 3.8f, 5.0f, 6.0f, 6.9f, 7.6f,
								8.2f, 8.8f, 9.3f, 9.9f, 10.2f, 10.6f, 11.0f,
								11.3f };
					} else {
						mean = new Float[] { 2.9f, 3.6f, 4.3f, 5.0f, 5.7f,
								6.3f, 6.9f, 7.4f, 7.5f, 8.2f, 8.6f, 8.9f, 9.1f };
					}
				} else {// 女
					if (upper == 1) {
						mean = new Float[] { 3.6f, 4.5f, 5.4f, 6.2f, 6.9f,
								7.5f, 8.1f, 8.6f, 9.1f, 9.5f, 9.9f, 10.3f,
								10.6f };
					} else {
						mean = new Float[] { 2.7f, 3.4f, 4.0f, 4.7f, 5.3f,
								5.8f, 6.3f, 6.8f, 7.2f, 7.6f, 7.9f, 8.2f, 8.5f };
					}
				}
			}
		} else if (year == 1) {
			// Each year 1 series begins with the last value of the matching year 0 series, e.g.
			// 78.8 for type 0, gender 1, upper 1, so the two join without a gap.
			if (type == 0) {// 身高单位 cm
				if (gender == 1) {// 男
					if (upper == 1) {// 取2-3
						mean = new Float[] { 78.8f, 79.86f, 81.0f, 82.3f,
								83.9f, 84.9f, 85.7f, 86.8f, 87.2f, 88.4f, 89.0f,
								89.5f, 91.0f };
					} else {
						mean = new Float[] { 73.4f, 74.4f, 75.4f, 76.6f, 77.2f,
								78.2f, 79.4f, 80.2f, 80.9f, 81.6f, 82.1f,
								83.2f, 84.3f };
					}
				} else {// 女
					if (upper == 1) {
						mean = new Float[] { 77.1f, 78.6f, 79.6f, 80.7f, 82.1f,
								83.6f, 85.0f, 86.0f, 87.0f, 87.8f, 88.5f,
								89.8f, 91.5f };
					} else {
						mean = new Float[] { 71.5f, 72.5f, 73.5f, 74.5f, 74.9f,
								75.9f, 77.9f, 78.8f, 79.5f, 80.6f, 81.0f,
								82.0f, 83.3f };
					}
				}
			} else if (type == 1) {// 体重 kg
				if (gender == 1) {// 男
					if (upper == 1) {// 取2-3
						mean = new Float[] { 11.3f, 11.6f, 11.9f, 12.0f, 12.3f,
								12.5f, 12.7f, 13.0f, 13.3f, 13.4f, 13.6f,
								13.8f, 14.0f };
					} else {
						// The trailing comma inside the initializer adds no element, so this array
						// still has 13 entries.
						mean = new Float[] { 9.1f, 9.3f, 9.5f, 9.8f, 10.0f,
								10.3f, 10.5f, 10.6f, 10.7f, 10.8f, 10.9f,
								11.0f, 11.2f, };
					}
				} else {// 女
					if (upper == 1) {
						mean = new Float[] { 10.6f, 10.9f, 11.0f, 11.3f, 11.8f,
								11.9f, 12.0f, 12.2f, 12.4f, 12.6f, 12.8f,
								13.0f, 13.2f };
					} else {
						mean = new Float[] { 8.5f, 8.6f, 8.8f, 9.1f, 9.4f,
								9.5f, 9.7f, 9.8f, 9.9f, 10.2f, 10.4f, 10.5f,
								10.6f };
					}
				}
			}
		} else if (year == 2) {
			// Year 2 series do not all continue from year 1: gender 1 heights do (91.0 and 84.3),
			// but the other gender's upper height starts at 87.8 after year 1 ended at 91.5.
			if (type == 0) {// 身高单位 cm
				if (gender == 1) {// 男
					if (upper == 1) {// 取2-3
						mean = new Float[] { 91.0f, 91.8f, 92.6f, 93.8f, 94.3f,
								95.0f, 95.6f, 96.1f, 96.6f, 97.0f, 97.5f,
								98.0f, 98.7f };
					} else {
						mean = new Float[] { 84.3f, 84.9f, 85.3f, 86.0f, 86.4f,
								87.0f, 87.5f, 88.0f, 88.6f, 89.3f, 89.9f,
								90.3f, 91.1f };
					}
				} else {// 女
					if (upper == 1) {
						mean = new Float[] { 87.8f, 88.4f, 88.9f, 89.5f, 91.2f,
								91.9f, 92.8f, 93.9f, 94.7f, 95.8f, 96.7f,
								97.5f, 98.1f, };
					} else {
						mean = new Float[] { 81.2f, 82.0f, 82.8f, 83.6f, 84.0f,
								84.5f, 85.1f, 85.9f, 86.8f, 87.4f, 88.2f,
								89.0f, 90.2f };
					}
				}
			} else if (type == 1) {// 体重 kg
				if (gender == 1) {// 男
					if (upper == 1) {// 取2-3
						mean = new Float[] { 13.6f, 13.8f, 14.0f, 14.2f, 14.5f,
								14.8f, 15.1f, 15.3f, 15.5f, 15.7f, 15.9f,
								16.2f, 16.4f, };
					} else {
						mean = new Float[] { 10.9f, 11.2f, 11.4f, 11.6f, 11.8f,
								12.0f, 12.1f, 12.3f, 12.5f, 12.6f, 12.7f,
								12.8f, 13.0f, };
					}
				} else {// 女
					if (upper == 1) {
						mean = new Float[] { 13.0f, 13.3f, 13.6f, 14.0f, 14.3f,
								14.6f, 14.8f, 15.0f, 15.2f, 15.4f, 15.6f,
								15.8f, 16.1f, };
					} else {
						mean = new Float[] { 10.4f, 10.6f, 10.8f, 10.9f, 11.0f,
								11.2f, 11.4f, 11.6f, 11.8f, 12.0f, 12.2f,
								12.4f, 12.6f, };
					}
				}
			}
		}
		// Each call builds a new array, so a caller can change the returned values without
		// affecting later calls.
		return mean;
	}

}
