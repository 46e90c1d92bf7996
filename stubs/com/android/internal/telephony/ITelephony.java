package com.android.internal.telephony;

/**
 * Stand-in for Android's hidden ITelephony interface, with the one member that
 * DTMFMenuActivity calls, so that the app compiles against the public SDK. At run time
 * the platform's own ITelephony is used.
 */
public interface ITelephony {

	boolean endCall();
}
