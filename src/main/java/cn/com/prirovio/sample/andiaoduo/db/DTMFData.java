/*
 * A plain mutable record for one DTMF table row, filled and read by DTMF_DB_Adapter.
 */
package cn.com.prirovio.sample.andiaoduo.db;

public class DTMFData {
	public int id;
	public String message;
	public int  title;
	public int showMessage;
	public int  type;
	public int resID;
	public int count;
}
