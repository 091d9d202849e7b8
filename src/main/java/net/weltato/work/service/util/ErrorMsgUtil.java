/*
 * Wraps a message and target URL, joined by a colon, in 【】 brackets.
 */
package net.weltato.work.service.util;

public class ErrorMsgUtil {
	
	public static final String get404MSG(String msg404,String targetUrl)
	{
		return "【" + msg404 + ":" + targetUrl +  "】";
	}

}
