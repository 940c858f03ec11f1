package org.kp.proid.util;

import java.io.UnsupportedEncodingException;

/**
 * 文字编码转换工具类
 */
public class TextEncoding {
	/**
	 * 将文字转成UTF-8编码
	 */
	public static String toUtf8(String inputStr) throws UnsupportedEncodingException {
		// Bytes are produced and decoded as UTF-8.
		return convertCharset(inputStr, "UTF-8");
	}

	/**
	 * 源字符串转成目标编码
	 */
	public static String convertCharset(String input, String targetCharset) throws UnsupportedEncodingException {
		String result = null;
		
		if (input != null) {
			// Encodes with targetCharset, then decodes those bytes as targetCharset. A null input
			// returns null.
			byte[] inputBytes = input.getBytes(targetCharset);
			result = new String(inputBytes, targetCharset);
		}

		return result;
	}
		
	/**
	 * 判断目标是否UTF-8编码
	 */
	public static boolean isUtf8(byte[] bytes) {
		boolean isUtf8 = false;
		int len = bytes.length;
		int asciiCount = 0, trueCount = 0;
		for (int i = 0; i < len; i++) {
			// True only for bytes 0..127. A negative byte such as 0xC3 (-61) gives 0x43 after
			// masking, so it fails.
			if ( (bytes[i] & 0x7F) == bytes[i]) {
			    //ASCII
				asciiCount++;
			} else if ((byte) 0xC0 <= bytes[i] && bytes[i] <= (byte) 0xDF 
					&& i+1 < len && (byte) 0x80 <= bytes[i+1] && bytes[i+1] <= (byte) 0xBF ) {
			    //non-ASCII
				trueCount += 2;
				i += 1;
			} else if (((byte) 0xE0 <= bytes[i] && bytes[i] <= (byte) 0xEF) 
					&& i+2 < len
					&& ((byte) 0x80 <= bytes[i+1] && bytes[i+1] <= (byte) 0xBF)
					&& ((byte) 0x80 <= bytes[i+2] && bytes[i+2] <= (byte) 0xBF)) {
                //non-ASCII
				trueCount+=3;
				i+=2;
			}
		}

		// An empty array or pure ASCII input returns false.
		if (asciiCount==len) {
            //pure ASCII
		} else {
			// The divisor is at least 1 here. Bytes that fit no 2- or 3-byte pattern count in the
			// divisor but not in trueCount. Example: 100 non-ASCII bytes with trueCount 96 gives
			// p=96, which passes only because trueCount>30.
			int p = (trueCount*100/(len-asciiCount));
			if (p>98 || (p > 95 && trueCount>30)) {
                //probably UTF-8
				isUtf8 = true;
			}
		}

		return isUtf8;
	}
}
