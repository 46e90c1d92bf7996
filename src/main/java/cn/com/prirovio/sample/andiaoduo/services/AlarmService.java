package cn.com.prirovio.sample.andiaoduo.services;

import android.os.Binder;
import android.os.RemoteException;

/**
 * The interface of FOMAServices' binder, in the form the AIDL compiler gives it.
 */
public interface AlarmService {

	/**
	 * Recomputes the single alarm from the stored schedules.
	 */
	void addAlarm() throws RemoteException;

	public static abstract class Stub extends Binder implements AlarmService {
	}
}
