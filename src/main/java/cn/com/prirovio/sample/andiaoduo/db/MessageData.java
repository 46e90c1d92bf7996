/*
 * A plain mutable record for one MESSAGE table row, used by Message_DB_Adapter.
 */
package cn.com.prirovio.sample.andiaoduo.db;

public class MessageData {
	public String phoneNumber;
	public String name;
	public int body;
	public int type;
	public long time;
	public String smsBody;
}
