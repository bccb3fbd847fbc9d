package com.icbc.im.utils;

import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 手机银行XML报文解析
 */
public class ICBCXMLParserUtil {

	/**
	 * 根元素下的每一节（如opdata、parameter）成为一个HashMap&lt;String,String&gt;（子元素名→文本），
	 * 没有子元素的直接成为String
	 */
	public static HashMap<String, Object> HashMapFromXML(String xml) throws Exception {
		HashMap<String, Object> result = new HashMap<String, Object>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		HashMap<String, String> section = null;
		String sectionName = null;
		String text = "";
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			int depth = parser.getDepth();
			if (event == XmlPullParser.START_TAG) {
				text = "";
				if (depth == 2) {
					sectionName = parser.getName();
					section = null;
				} else if (depth == 3 && section == null) {
					section = new HashMap<String, String>();
					result.put(sectionName, section);
				}
			} else if (event == XmlPullParser.TEXT) {
				text = parser.getText().trim();
			} else if (event == XmlPullParser.END_TAG) {
				if (depth == 3 && section != null) {
					section.put(parser.getName(), text);
				} else if (depth == 2 && section == null) {
					result.put(sectionName, text);
				}
				text = "";
			}
			event = parser.next();
		}
		return result;
	}
}
