/*
 * Builds HTML fragments as plain strings: lists, image tags, two-column table rows, and a styled
 * table that wraps those rows. Rows from tr and lastTr are concatenated by the caller and passed
 * to table, which prepends a stylesheet. In that stylesheet the label and value classes draw a
 * gray bottom border and last_label does not, so a row from lastTr shows no divider line. Item and
 * value strings are inserted exactly as given.
 */
package com.welnenia.android.qianse.utility;

import java.util.List;

public class HtmlUtils {
	public static String join(List<String> items, String listStartTag, String listEndTag, 
			String itemStartTag, String itemEndTag) {
		// A null or empty list yields "" with no list tags at all. For example, ul(["a","b"])
		// gives "<ul><li>a</li><li>b</li></ul>".
		if(items == null || items.isEmpty()) return "";
		
		StringBuffer sb = new StringBuffer();
		sb.append(listStartTag);
		
		for(String item : items) {
			sb.append(itemStartTag).append(item).append(itemEndTag);
		}
		
		sb.append(listEndTag);
		
		return sb.toString();
	}

	public static String img(String src) {
		StringBuffer sb = new StringBuffer();
		sb.append("<img src='")
		  .append(src)
		  .append("' />");
		return sb.toString();
	}
	/**
	 * Image tags are appended back to back with no separator, and the CSS img rule spaces them
	 * apart with a right margin.
	 */
	public static String imgs(List<String> items) {
		if(items == null || items.isEmpty()) return "";
		
		StringBuffer sb = new StringBuffer();
		for(String item : items) {
			sb.append(img(item));
		}
		
		return sb.toString();
	}
	public static String ul(List<String> items) {
		return join(items, "<ul>", "</ul>", "<li>", "</li>");
	}
	public static String tr(String label, String value) {
		// A value that is null or only whitespace drops the whole row, label included, so
		// tr("Tel", "  ") returns "".
		if(value == null || value.trim().equals("")) return "";
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("<tr>")
		  .append("<td valign='middle' width='35%' class='label'>")
		  .append(label)
		  .append("</td>")
		  .append("<td valign='middle' class='value'>")
		  .append(value)
		  .append("</td>")
		  .append("</tr>");
		
		return sb.toString();
	}
	public static String lastTr(String label, String value) {
		if(value == null || value.trim().equals("")) return "";
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("<tr>")
		  .append("<td valign='middle' width='35%' class='last_label'>")
		  .append(label)
		  .append("</td>")
		  .append("<td valign='middle' class='last_value'>")
		  .append(value)
		  .append("</td>")
		  .append("</tr>");
		
		return sb.toString();
	}
	/**
	 * The style block is emitted on every call.
	 */
	public static String table(String content) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<style type='text/css'>")
		  .append("table {align:center; border: 1px solid gray; border-radius:10px; margin: 5px 0; " +
		  		"font-size:10pt;}\n")
		  .append("td.label {width: 35%; color: #2e688e; border-bottom: 1px solid gray;}\n")
		  .append("td.last_label {width: 35%; color: #2e688e;}\n")
		  .append("td.value {border-bottom: 1px solid gray;}\n")
		  .append("ul {margin: 0; padding: 0;}\n")
		  .append("li {margin: 0 0 0 15px; padding: 0;}\n")
		  .append("img {border: 0; margin-right: 5px;}\n")
		  .append("</style>");
		
		sb.append("<table border='0' cellspacing='0' cellpadding='8'>")
		  .append(content)
		  .append("</table>");
		
		return sb.toString();
	}
}
