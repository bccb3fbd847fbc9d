/*
 * Maps a name to a ValueList and serialises one named list as XML, using the list name as the root
 * element and one ROW per record. The two public generators differ only in which name they pass to
 * generateXml. Lists are looked up at generation time, so lists put after an earlier call are
 * included in a later one.
 */
package com.icbc.im.datastruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称保存的记录列表，可生成上传用的UTF-8 XML：
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;&lt;CURSOR&gt;&lt;ROW&gt;&lt;KEY&gt;value&lt;/KEY&gt;...&lt;/ROW&gt;...&lt;/CURSOR&gt;
 */
public class ValuePackage {
	private HashMap<String, ValueList> mValueLists = new HashMap<String, ValueList>();

	public void putValueList(String name, ValueList valueList) {
		mValueLists.put(name, valueList);
	}

	public ValueList getValueList(String name) {
		return mValueLists.get(name);
	}

	/**
	 * XML of the "CURSOR" list (public-account message operations).
	 */
	public String generateAPPUTF8Xml() {
		return generateXml("CURSOR");
	}

	/**
	 * XML of the "CURSOR_CLICK" list (menu clicks).
	 */
	public String generateAPPUTF8XmlForClick() {
		return generateXml("CURSOR_CLICK");
	}

	private String generateXml(String name) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<").append(name).append(">");
		// A name with no list still yields the declaration plus an empty root, e.g.
		// "<CURSOR></CURSOR>".
		ValueList valueList = mValueLists.get(name);
		if (valueList != null) {
			for (int i = 0; i < valueList.size(); i++) {
				xml.append("<ROW>");
				for (Map.Entry<String, String> entry : valueList.getValueObject(i).getValues().entrySet()) {
					// Keys become element names and are written without escaping; only the values
					// are escaped.
					xml.append("<").append(entry.getKey()).append(">");
					xml.append(escape(entry.getValue()));
					xml.append("</").append(entry.getKey()).append(">");
				}
				xml.append("</ROW>");
			}
		}
		xml.append("</").append(name).append(">");
		return xml.toString();
	}

	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		// & is replaced first so the ampersands added for < and > are not escaped again, e.g.
		// "a<b&c" becomes "a&lt;b&amp;c". A null value gives an empty element.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
