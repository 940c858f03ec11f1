/*
 * Runs an XmlPullParser over a stream, file or byte array and passes start tags, text and end tags
 * to an XmlCallback. Parsing goes on until the end of the document or until a tag callback returns
 * true. parseFile and parseBytes only wrap their input and delegate to parseStream, which closes
 * the stream when it finishes. The attribute helpers read attributes with no namespace, so a
 * missing one gives 0 or "".
 */
package org.kp.proid.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.kp.proid.AppLog;
import org.xmlpull.v1.XmlPullParser;

/**
 * XML处理工具类
 */
public class XmlUtils {
    /**
     * 获取整型属性
     */
    public static int getIntAttribute(XmlPullParser parser, String attribute) {
        return StringUtils.parseInt(parser.getAttributeValue(null, attribute));
    }
    
    /**
     * 获取字符串属性
     */
    public static String getStringAttribute(XmlPullParser parser, String attribute) {
        return StringUtils.trimOrEmpty(parser.getAttributeValue(null, attribute));
    }
    
    /**
     * 解析Xml生成的Stream
     */
    public static void parseStream(InputStream in, XmlCallback callback) {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            // Input is always decoded as UTF-8.
            xpp.setInput(in, "UTF-8");
            
            // Event types other than the three below, such as comments, are skipped.
            for (int eventType = xpp.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Returning true stops at once; the finally block still closes the stream.
                    if (callback.onStartTag(xpp)) {
                        break;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    callback.onText(xpp.getText());
                }
                else if (eventType == XmlPullParser.END_TAG) {
                    if (callback.onEndTag(xpp)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A parse error ends the loop; the callback keeps whatever events it already received.
            AppLog.info(e);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                AppLog.info(e);
            }
        }
    }
    
    /**
     * 解析Xml格式的文件
     */
    public static void parseFile(String filePath, XmlCallback callback) {
        try {
            // If the file cannot be opened, parseStream is never called and the callback gets no
            // events.
            InputStream in = new FileInputStream(filePath);
            parseStream(in, callback);
        } catch (Exception e) {
            AppLog.info(e);
        }
    }
    
    /**
     * 解析Xml格式的字节数据
     */
    public static void parseBytes(byte[] datas, XmlCallback callback) {
        parseStream(new ByteArrayInputStream(datas), callback);
    }
}
