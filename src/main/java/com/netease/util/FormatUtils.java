/*
 * Static text helpers for display: star ratings from scores, relative-time and date strings, HTML
 * entity cleanup, flat JSON building and lenient JSON parsing, display width, badge and count
 * formatting, and small string sanitizers. The methods share no state; cleanHtml is built on
 * replaceAll, and truncateForDisplay on stripQuotesAndNewlines. Times are measured against
 * System.currentTimeMillis, and dates are formatted with SimpleDateFormat in the default time
 * zone.
 */
package com.netease.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatUtils {

	/**
	 * Every 20 points is one star, and a remainder of 10 or more adds a half: 75 gives 3 stars
	 * with remainder 15, so 3.5, while 69 gives 3.0.
	 */
	public static float scoreToStars(int score){
		int int_star = (int) (score / 20);
		int mod_star = score % 20;
		return mod_star >= 10 ? (float)(int_star + 0.5) : int_star;
	}
	
	/**
	 * Works in whole seconds. A day or more shows the date; otherwise it shows the largest
	 * non-zero unit among hours, minutes and seconds, so 5400 s gives "1小时前". A zero difference or
	 * a time in the future passes no branch and returns "".
	 */
	public static String timeAgo(long date_in_millis){
		String result = "";
		try {
			long diff_time = (System.currentTimeMillis() - date_in_millis)/1000;// 时间差，以秒为单位
			
			long day_diff = diff_time/86400;
			long hour_diff = diff_time%86400/3600;
			long minute_diff = diff_time % 3600 / 60;
			long seconds_diff = diff_time % 60;
			if(day_diff >= 1){
				result = new SimpleDateFormat("yyyy-MM-dd").format(new Date(date_in_millis));
			}else if(hour_diff > 0 && day_diff == 0){
					result = hour_diff + "小时前";
			}else if(minute_diff > 0 && hour_diff == 0 && day_diff == 0){
					result = minute_diff + "分钟前";
			}else if(seconds_diff > 0 && minute_diff == 0 && hour_diff == 0 && day_diff == 0){
					result = seconds_diff + "秒前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return result;
	}
	
	/**
	 * Replacements run in order, so text produced by one can match a later one: "&amp;lt;" ends as
	 * "<". "&nbsp;" is handled before "&nbsp" so that the semicolon is consumed along with it.
	 */
	public static String cleanHtml(String content) {
		if (content == null || content.equals("")) {
			return "";
		} else {
			content = content.trim();
			content = replaceAll(content, "&ndash;", "–");
			content = replaceAll(content, "&#39;", "'");
			content = replaceAll(content, "&ldquo;", "\"");
			content = replaceAll(content, "&rdquo;", "\"");
			content = replaceAll(content, "&amp;", "&");
			content = replaceAll(content, "&lt;", "<");
			content = replaceAll(content, "&gt;", ">");
			content = replaceAll(content, "&rt;", ">");
			content = replaceAll(content, "&quot;", "\"");
			content = replaceAll(content, "&039;", "'");
			content = replaceAll(content, "&nbsp;", " ");
			content = replaceAll(content, "&nbsp", " ");
			content = replaceAll(content, "<br>", "\n");
			content = replaceAll(content, "\r\n", "\n");
			content = replaceAll(content, "&#8826;", "??");
			content = replaceAll(content, "&#8226;", "??");
			content = replaceAll(content, "&#9642;", "??");
			content = replaceAll(content, "&times;", "x");
			content = replaceAll(content, "&mdash;", "——");
			content = replaceAll(content, "&middot;", "·");
			content = replaceAll(content, "&bull;", "•");
			content = replaceAll(content, "&hellip;", "…");
			content = replaceAll(content, "&trade;", "™");
			return content;
		}
	}
	
	/**
	 * After each replacement the search resumes past the inserted text, so a newStr that contains
	 * oldStr is not replaced again: replaceAll("aa", "a", "ab") gives "abab". A null or empty
	 * source gives "".
	 */
	public static String replaceAll(String source, String oldStr, String newStr) {
		if (source == null || source.equals("")) {
			return "";
		} else {
			int i = source.indexOf(oldStr);
			if (i < 0)
				return source;
			String temp = source;
			while (i >= 0) {
				temp = temp.substring(0, i) + newStr
						+ temp.substring(i + oldStr.length(), temp.length());
				i = temp.indexOf(oldStr, i + newStr.length());
			}
			return temp;
		}
	}
	
	/**
	 * Builds a flat JSON object in the map's iteration order, with every value written as a quoted
	 * string from its toString: {"a":"1", "b":"2"}. Keys must be Strings because of the cast.
	 */
	public static String mapToJson(HashMap map) {
		StringBuilder builder = new StringBuilder(map.size() * (12 + 16));
		builder.append('{');
		for(Iterator it = map.entrySet().iterator();it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			builder.append('\"');
			builder.append((String) entry.getKey());
			builder.append('\"');
			builder.append(':');
			builder.append('\"');
			builder.append(entry.getValue());
			builder.append('\"');
			if (it.hasNext()) {
				builder.append(", ");
			}
		}
		builder.append('}');
		return builder.toString();
	}
	
	public static String jsonToString(JSONObject o) {
		if (o != null) {
			return o.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * True when str equals item outright or any comma-separated piece equals it exactly; pieces
	 * are not trimmed, so "a, b" does not contain "b".
	 */
	public static boolean containsItem(String str, String item) {
		if (str.equals(item)) {
			return true;
		} else {
			String[] temp = str.split(",");
			for (int i = 0; i < temp.length; i++) {
				if (temp[i].equals(item)) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * 根据long类型的毫秒值,返回日期
	 * 
	 * @param date_in_millis  毫秒值
	 * @return yyyy-MM-dd格式的日期
	 */
	public static String formatDate(long date_in_millis){
		
		String result = "";
		// Zero or negative millis give the "未知" placeholder instead of a date.
		if(date_in_millis <= 0){
			result = "未知";
		}
		try {
			if (date_in_millis > 0) {
				result = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
						date_in_millis));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static JSONObject parseJsonObject(String content) {
		try {
			// Null input and malformed JSON both give null, so callers need only one null check.
			return null != content ? new JSONObject(content) : null;
		} catch (JSONException e) {
			// 解析失败时返回null
		}
		return null;
	}
	
	public static JSONArray parseJsonArray(String content) {
		try {
			return null != content ? new JSONArray(content) : null;
		} catch (JSONException e) {
			// 解析失败时返回null
		}
		return null;
	}
	
	/**
	 * 根据long类型的毫秒值,返回相对于当前时间的相对时间描述
	 * 
	 * @param time  毫秒值
	 * @return 天，小时，分钟，秒，刚刚
	 */
	public static String formatRelativeTime(String time){
		
		// Starts as the input, so a string that is not a number comes back unchanged once the
		// parse failure is caught.
		String result = time;
		long date_in_millis;
		try {
			//将传进来的字符串转换成long值
			date_in_millis = Long.parseLong(time);
			long diff_time = (System.currentTimeMillis() - date_in_millis)/1000;// 时间差，以秒为单位
			
			long day_diff = diff_time/86400;
			long hour_diff = diff_time%86400/3600;
			long minute_diff = diff_time % 3600 / 60;
			long seconds_diff = diff_time % 60 /60;
			//大于一个月显示日期，大于1天小于1个月显示: X天前，否则显示X小时前，X分钟前，X秒前，刚刚
			if(day_diff >= 31){
				result = new SimpleDateFormat("yyyy-MM-dd").format(new Date(date_in_millis));
			}else if(day_diff >= 1 && day_diff <= 30){
				result = day_diff + "天前";
			}else if(hour_diff > 0 && day_diff == 0){
					result = hour_diff + "小时前";
			}else if(minute_diff > 0 && hour_diff == 0 && day_diff == 0){
					result = minute_diff + "分钟前";
			}else if(seconds_diff > 0 && minute_diff == 0 && hour_diff == 0 && day_diff == 0){
					result = seconds_diff + "秒前";
			}else{
				result = "刚刚";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return result;
	}
	
	/**
	 * 返回字符串的显示长度，一个中文算两个英文
	 * @param str
	 * @return
	 */
	public static int displayWidth(String str){
		char[] ch;
        int nJapneseLen = 0;
        if (str != null) {
               ch = str.toCharArray();
               int len = ch.length;
               for (int i = 0; i < len; i++) {
                     // Characters from U+4E00 to U+9FA5 count as two columns and everything else
                     // as one, so "ab中" is 4; null gives 0.
                     if (('\u4E00' <= ch[i]) && ('\u9FA5' >= ch[i])) {
                            nJapneseLen = nJapneseLen + 2;
                     } else {
                            nJapneseLen++;
                     }
               }
        }
        return nJapneseLen;

	}
	
	/**
	 * 取角标数值，显示规则：大于99显示为99+，为空时显示为0
	 * @param num
	 * @return
	 */
	public static String capBadgeCount99(String num){
		if((num == null) || (num.equals(""))){
			num = "0";
		}
		
		// Values up to 99 are returned as given, leading zeros included ("007" stays "007"); text
		// that is not a whole number throws NumberFormatException.
		if(Long.parseLong(num) > 99){
			num = "99+";
		}
		return num;
	}
	
	/**
	 * 取数值，显示规则：大于999显示为999+，小于10的显示<10，为空时显示为0
	 * @param num
	 * @return
	 */
	public static String capBadgeCount999(String num){
		// Empty input stays "0" rather than "<10", because the numeric checks sit in else
		// branches; "0" to "9" become "<10", and 10 to 999 are returned as given.
		if((num == null) || (num.equals(""))){
			num = "0";
		}else if(Long.parseLong(num) > 999){
			num = "999+";
		}else if(Long.parseLong(num) < 10){
			num = "<10";
		}
		return num;
	}
	
	public static String trimOrEmpty(String str) {
		return str == null ? "" : str.trim();
	}
	
	public static String identity(String str) {
		return str;
	}
	
	public static double parseThousands(String str) {
		double d = 0;
		if (str != null) {
			// The last character is always dropped as a unit, and only "K" divides by 1000:
			// "2500K" gives 2.5, while "12M" gives 12.
			d = Double.valueOf(str.substring(0, str.length() - 1));
			if (str.endsWith("K")) {
				d /= 1000;
			}
		}
		return d;
	}
	
	public static String sanitizeFileName(String name) {
		// Each of the characters \ / : * " ? < > | becomes a space, so the name keeps its length.
		name = name.replace('\\', ' ').replace('/', ' ').replace(':', ' ').replace('*', ' ').replace('"', ' ').replace('?', ' ').replace('<', ' ').replace('>', ' ').replace('|', ' ');
		return name;
	}
	
	public static String stripQuotesAndNewlines(String str) {
		str = str.replace("'", "");
		str = str.replace('\n', ' ');
		return str;
	}
	
	public static String truncateForDisplay(String query) {
		if (query != null) {
			// A query longer than 64 characters keeps its first 63; a null query becomes
			// "nodefine".
			if (query.length() > 64) {
				query = query.substring(0, 63);
			}
			query = stripQuotesAndNewlines(query);
		} else {
			query = "nodefine";
		}
		return query;
	}
	
	public static String displayName(String name) {
		// An empty name becomes the "匿名用户" label, and a name containing "@" keeps only the part
		// before the first "@": "bob@x" gives "bob".
		if (name.equals("")) {
			name = "匿名用户";
		}
		else if (name.contains("@")) {
			name = name.split("@")[0];
		}
		return name;
	}

	/**
	 * A download count: below 10000 as the number itself, from 10000 in 万 with one decimal,
	 * rounded down (15678 gives "1.5万", 100000 gives "10万"). Zero or negative gives "0".
	 */
	public static String formatCount(int count) {
		if (count <= 0) {
			return "0";
		}
		if (count < 10000) {
			return String.valueOf(count);
		}
		// count / 1000 is the number of tenths of 万 (10000), rounded down: 123456 gives 123, shown
		// as "12.3万".
		int tenths = count / 1000;
		if (tenths % 10 == 0) {
			return (tenths / 10) + "万";
		}
		return (tenths / 10) + "." + (tenths % 10) + "万";
	}

	public FormatUtils() {}
	
}
