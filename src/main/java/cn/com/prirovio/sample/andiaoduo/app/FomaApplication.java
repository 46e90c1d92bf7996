/*
 * An Application subclass with no lifecycle code of its own; it only holds twelve public static
 * String fields, each set to a fixed short text such as "PASSWORD" or "YEAR". They are not final,
 * so any code can reassign them.
 */
package cn.com.prirovio.sample.andiaoduo.app;

import android.app.Application;

public class FomaApplication extends Application {
	public static String SHARE_PWD = "PASSWORD";
	public static String SHARE_PHONE_NUMBER = "PHONENUMBER";
	public static String CAR_NUMBER = "CARNU";
	public static String CHE_JIA = "CHEJIA";
	public static String OIL = "THEOIL";
	public static String OILS = "OILST";
	public static String PINGPAI = "pingpai";
	public static String CHEXING = "xinghao";
	public static String FIRST = "FIRSTIME";
	public static String YEAR="YEAR";
	public static String MONTH="MONTH";
	public static String DATE="DATE";
}
