package org.kp.proid.util;

import org.xmlpull.v1.XmlPullParser;

/**
 * Returning true from either tag callback ends parsing. onText cannot stop it.
 */
public interface XmlCallback {
    /**
     * 起始tag解析
     * @return true(立即停止解析)
     */
    boolean onStartTag(XmlPullParser xpp);
    
    /**
     * 文字内容解析
     */
    void onText(String text);
    
    /**
     * 结束tag解析
     * @return true(立即停止解析)
     */
    boolean onEndTag(XmlPullParser xpp);
}
