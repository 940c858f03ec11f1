/*
 * Stateless string helpers: integer parsing with a fallback, timestamp formatting, joining
 * resource strings, highlighting keywords in HTML, hex and MD5 digests, email checks and stripping
 * HTML. parseInt delegates to parseIntOrDefault, and md5 relies on toHex for its output. The email
 * pattern is compiled on the first isEmail call and kept in a static field for later calls.
 */
package org.kp.proid.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kp.proid.AppConfig;
import org.kp.proid.AppLog;

/**
 * 字符串相关工具类
 */
public class StringUtils {
	/**
	 * 解析整型，失败返回默认值
	 */
	public static int parseIntOrDefault(String text, int defaultValue) {
		int result = defaultValue;
		
		try {
			// Null, an empty string, " 12" (parseInt does not trim) or "12a" all throw here and
			// leave the default.
			result = Integer.parseInt(text);
		} catch (Exception e) {}
		
		return result;
	}
	
	/**
	 * 格式化时间戳（秒）
	 */
	public static String formatTimestamp(int unixtime) {
		// The long literal makes the multiply 64-bit; with int, 3000000 seconds times 1000 would
		// exceed the int range and wrap.
		return AppConfig.dateFormat.format(new Date(unixtime*1000l));
	}
	
	/**
	 * 获取多个字符串拼接
	 */
	public static String getStrings(Context context, int... strIds) {
		StringBuilder sb = new StringBuilder();
		Resources res = context.getResources();
		
		for (int id : strIds) {
			sb.append(res.getString(id));
		}
		
		return sb.toString();
	}

	/**
	 * 字符串trim，空指针转为空
	 */
	public static String trimOrEmpty(String text) {
		// A whitespace-only string trims to "" as well.
		return (text==null || text.length()==0) ? "" : text.trim();
	}
	
	/**
	 * 关键字高亮显示
	 */
	public static String highlightKeyword(String html, String keyword) {
		// The keyword is matched as plain text outside tags, and matching is case-sensitive. An
		// empty keyword leaves html unchanged.
		if (keyword.length() > 0) {
			return html.replaceAll(Pattern.quote(keyword) + "(?![^<]*>)",
					"<font color=\"#CC0000\">" + Matcher.quoteReplacement(keyword) + "</font>");
		}
		return html;
	}
	
	/**
	 * 多个关键字高亮显示
	 */
	public static String highlightKeywords(String html, String[] keywords) {
		// Keywords are applied in array order, each to the output of the previous one; the tags
		// added for an earlier keyword are not matched again.
		for (String k : keywords) {
			html = highlightKeyword(html, k);
		}
		
		return html;
	}
	
	/**
	 * byte[]转换为16进制字符表示
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		
        for (int i = 0; i < bytes.length; i++) {
            // Masking makes the byte unsigned, so -1 gives "ff" rather than a negative value.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            // Pads single digits, so 10 becomes "0a" and every byte is exactly two characters.
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        
        return sb.toString();
	}
	
	/**
	 * 检查null和Empty
	 * 
	 * @return true--null或empty
	 */
	public static boolean isEmpty(CharSequence s) {
		return (null == s || 0 == s.length());
	}
	
	/**
	 * 解析整型，失败返回0
	 */
	public static int parseInt(String text) {
		return parseIntOrDefault(text, 0);
	}

	/**
	 * 返回MD5验证码
	 */
	public static String md5(String input) {
		String text = "";
		
		try {
			// 生成MD5验证码
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(input.getBytes());
            
            // 转换为16进制
            text = StringUtils.toHex(md.digest()).toLowerCase(Locale.ENGLISH);
		} catch (Exception e) {
			AppLog.info(e);
		}
		
		// A 16-byte digest gives 32 hex characters; if hashing fails the result stays "".
		return text;
	}
	
	private static Pattern emailPattern = null;
	
	/**
	 * 判断是否邮件地址格式
	 */
	public static boolean isEmail(String email) {
		if (null == emailPattern) {
			emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		}
		
		return emailPattern.matcher(email).matches();
	}
	
    /**
     * 去除Html标签
     */
	public static String stripHtml(String html) {
        // Entities are decoded as well, so "&amp;" becomes "&".
        return Html.fromHtml(html).toString();
	}
}
