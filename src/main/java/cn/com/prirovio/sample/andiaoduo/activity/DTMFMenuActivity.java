/*
 * Shows a grid of DTMF entries loaded from the database. Tapping an entry opens a dialog chosen by
 * its type, which gathers any input needed and then places a call to the stored phone number. The
 * call URI adds a comma and a digit string ending in an encoded "#". initData fills mDatas, and
 * both DialAdapter and the click listener index it by grid position. Each confirmed call goes
 * through updateCount, which bumps the entry's stored count and turns on the speakerphone after a
 * short delay. onResume tries to end any active call through reflection, and the volume keys
 * control the music stream.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.db.DTMFData;
import cn.com.prirovio.sample.andiaoduo.db.DTMF_DB_Adapter;
import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;
import cn.com.prirovio.sample.andiaoduo.util.MediaPlayerUtil;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * DTMF 菜单：点击项目后拨号并发送对应的 DTMF 指令。
 */
public class DTMFMenuActivity extends BaseActivity {

	private GridView mDialGridView;
	private Button mAddBt;

	/**
	 * Created in initData and used only by onKeyDown.
	 */
	private AudioManager mAudio;

	/**
	 * Shared by DialAdapter and the click listener: grid position i both shows and dials
	 * mDatas.get(i).
	 */
	List<DTMFData> mDatas;
	/**
	 * Opened and closed around each use, in initData and updateCount, rather than held open.
	 */
	private DTMF_DB_Adapter mDtmf_DB_Adapter;
	private DialAdapter mDialAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new ActivityTemplate().doInActivity(this, R.layout.dtmf);
	}

	@Override
	protected void findView() {
		super.findView();

		mDialGridView = (GridView) findViewById(R.id.dialGridView);
		mAddBt = (Button) findViewById(R.id.addBt);
	}

	@Override
	protected void initData() {
		super.initData();

		mAudio = (AudioManager) getSystemService(AUDIO_SERVICE);

		mAddBt.setVisibility(View.GONE);

		// Assigned before the try so that mDatas is an empty list, not null, if opening or
		// querying the database fails.
		mDatas = new ArrayList<DTMFData>();
		try {
			mDtmf_DB_Adapter = new DTMF_DB_Adapter(this);
			mDtmf_DB_Adapter.open();
			mDatas = mDtmf_DB_Adapter.getAll();

			// The adapter is attached only after getAll returns; after a SQLException the grid has
			// no adapter.
			mDialAdapter = new DialAdapter();
			mDialGridView.setAdapter(mDialAdapter);

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the connection is released whether or not the query throws;
			// updateCount opens it again later.
			mDtmf_DB_Adapter.close();
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		mDialGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Ignores positions beyond the loaded list.
				if (mDatas.size() > position) {
					DTMFData dtmfData = mDatas.get(position);
					// type picks which dialog gathers input. Values outside 1 to 6 open no dialog,
					// but the voice prompt below still plays.
					switch (dtmfData.type) {
					case 1:
						sampleDialog(dtmfData);
						break;
					case 2:
						sampleMessageDialog(dtmfData);
						break;
					case 3:
						sampleSelectDialog(dtmfData);
						break;
					case 4:
						samplePasswordDialog(dtmfData);
						break;
					case 5:
						sampleRandomDialog(dtmfData);
						break;
					case 6:
						samplePhoneDialog(dtmfData);
						break;
					default:
						break;
					}

					// The prompt is chosen by the message code and starts as soon as the dialog
					// opens, before the user confirms. Any other code falls back to voice_00;
					// "011" plays voice_10 and "012" plays voice_11.
					if (dtmfData.message.equals("001")) {
						MediaPlayerUtil.play(DTMFMenuActivity.this,
								R.raw.voice_01);
					} else if (dtmfData.message.equals("002")) {
						MediaPlayerUtil.play(DTMFMenuActivity.this,
								R.raw.voice_02);
					} else if (dtmfData.message.equals("008")) {
						MediaPlayerUtil.play(DTMFMenuActivity.this,
								R.raw.voice_08);
					} else if (dtmfData.message.equals("011")) {
						MediaPlayerUtil.play(DTMFMenuActivity.this,
								R.raw.voice_10);
					} else if (dtmfData.message.equals("012")) {
						MediaPlayerUtil.play(DTMFMenuActivity.this,
								R.raw.voice_11);
					} else {
						MediaPlayerUtil.play(DTMFMenuActivity.this,
								R.raw.voice_00);
					}

				}

			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys adjust STREAM_MUSIC, showing the system volume UI and playing a feedback
		// sound. Returning true consumes the event so the default handling does not also run;
		// other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI
							| AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI
							| AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the activity returns to the front, for example after the call screen
		// opened by ACTION_CALL closes.
		endCall();
	}

	/**
	 * 挂断电话.
	 */
	private void endCall() {
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Class<TelephonyManager> c = TelephonyManager.class;
		Method getITelephonyMethod = null;
		try {
			// getITelephony is a hidden TelephonyManager method, so it is found by reflection and
			// made accessible before it is invoked.
			getITelephonyMethod = c.getDeclaredMethod("getITelephony",
					(Class[]) null);
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		ITelephony iTelephony = null;
		// Any failure during invocation or endCall is printed and swallowed, so onResume carries
		// on.
		try {
			iTelephony = (ITelephony) getITelephonyMethod.invoke(tManager,
					(Object[]) null);
			iTelephony.endCall();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 电话号码输入
	private void samplePhoneDialog(final DTMFData dtmfData) {
		// Dials tel:<stored number>,<message><typed text>%23, where the comma is the dialer pause
		// before the tones are sent. The typed text is passed through Uri.encode. "#" goes through
		// URLEncoder and arrives as %23, so it is not read as a URI fragment. Example: number
		// 12345, message 007 and input 89 give tel:12345,00789%23.
		final EditText editText = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(dtmfData.title)).setView(
						editText).setPositiveButton(
						getResources().getString(R.string.okBt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String str1 = editText.getText().toString();
								// Empty input places no call, and the dialog simply closes.
								if (str1.length() > 0) {

									Uri uri = Uri
											.parse("tel:"
													+ getSharedPreferences(
															getPackageName(),
															Context.MODE_PRIVATE)
															.getString(
																	FomaApplication.SHARE_PHONE_NUMBER,
																	"")
													+ ","
													+ dtmfData.message
													+ Uri.encode(str1)
													+ URLEncoder
															.encode("#"));
									Intent intent = new Intent(
											Intent.ACTION_CALL, uri);
									startActivity(intent);
									updateCount(dtmfData);
								}

							}
						}).setNegativeButton(
						getResources().getString(R.string.cancelBt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		builder.show();
	}

	/**
	 * Carries the radio choice from the single-choice callback to the OK button. It is reset to -1
	 * each time the dialog opens so an earlier choice does not carry over.
	 */
	private int mSelectPosition;

	// 下拉选择
	private void sampleSelectDialog(final DTMFData dtmfData) {
		mSelectPosition = -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(dtmfData.title))
				.setSingleChoiceItems(
						new CharSequence[] {
								getResources().getString(R.string.geokai),
								getResources().getString(R.string.geoguan) },
						-1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mSelectPosition = which;
							}

						}).setPositiveButton(
						getResources().getString(R.string.okBt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								System.out.println(mSelectPosition);
								String code = "";
								// Choice 0 sends "006*0" and choice 1 sends "006*1". With nothing
								// chosen, code stays empty and no call is made. This dialog never
								// uses dtmfData.message.
								switch (mSelectPosition) {
								case 0:
									code = "006*0";
									break;
								case 1:
									code = "006*1";
									break;
								default:
									break;
								}

								if (code.length() > 0) {

									Uri uri = Uri
											.parse("tel:"
													+ getSharedPreferences(
															getPackageName(),
															Context.MODE_PRIVATE)
															.getString(
																	FomaApplication.SHARE_PHONE_NUMBER,
																	"")
													+ ","
													+ code
													+ URLEncoder
															.encode("#"));
									Intent intent = new Intent(
											Intent.ACTION_CALL, uri);
									startActivity(intent);
									updateCount(dtmfData);
								}

							}
						}).setNegativeButton(
						getResources().getString(R.string.cancelBt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		builder.show();
	}

	// 随机输入
	private void sampleRandomDialog(final DTMFData dtmfData) {
		final EditText editText = new EditText(this);
		final TextView textView = new TextView(this);
		textView.setTextColor(Color.RED);
		// Six random decimal digits, for example 407193, make a code the user must type back.
		Random r = new Random();
		for (int i = 0; i < 6; i++) {
			textView.append(r.nextInt(10) + "");
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView, 0);
		layout.addView(editText, 1);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(dtmfData.title)).setView(
						layout).setPositiveButton(
						getResources().getString(R.string.okBt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String str1 = editText.getText().toString();
								// Only an exact match places the call, and the typed digits are
								// not dialed, only dtmfData.message. A mismatch closes the dialog
								// with no call.
								if (str1.equals(textView.getText().toString())) {
									Uri uri = Uri
											.parse("tel:"
													+ getSharedPreferences(
															getPackageName(),
															Context.MODE_PRIVATE)
															.getString(
																	FomaApplication.SHARE_PHONE_NUMBER,
																	"")
													+ ","
													+ dtmfData.message
													+ URLEncoder
															.encode("#"));
									Intent intent = new Intent(
											Intent.ACTION_CALL, uri);
									startActivity(intent);
									updateCount(dtmfData);

								}

							}
						}).setNegativeButton(
						getResources().getString(R.string.cancelBt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		builder.show();
	}

	// 密码输入
	private void samplePasswordDialog(final DTMFData dtmfData) {
		final View dialogView = LayoutInflater.from(this).inflate(
				R.layout.set_view_password, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
				getResources().getString(dtmfData.title)).setView(dialogView)
				.setPositiveButton(getResources().getString(R.string.okBt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Both fields are read from the inflated layout at click time.
								EditText editText = (EditText) dialogView
										.findViewById(R.id.password);
								EditText editText2 = (EditText) dialogView
										.findViewById(R.id.newpassword);
								String str1 = editText.getText().toString();
								String str2 = editText2.getText().toString();
								// Both values are required. The dialed tail is message, first
								// value, "*", second value and "#". Since URLEncoder leaves "*"
								// unchanged, message 004 with 1111 and 2222 gives
								// ,0041111*2222%23.
								if (str1.length() > 0 && str2.length() > 0) {

									Uri uri = Uri
											.parse("tel:"
													+ getSharedPreferences(
															getPackageName(),
															Context.MODE_PRIVATE)
															.getString(
																	FomaApplication.SHARE_PHONE_NUMBER,
																	"")
													+ ","
													+ dtmfData.message
													+ Uri.encode(str1)
													+ URLEncoder
															.encode("*")
													+ Uri.encode(str2)
													+ URLEncoder
															.encode("#"));
									Intent intent = new Intent(
											Intent.ACTION_CALL, uri);
									startActivity(intent);
									updateCount(dtmfData);
								}

							}
						}).setNegativeButton(
						getResources().getString(R.string.cancelBt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		builder.show();
	}

	// 带Message提示类型
	private void sampleMessageDialog(final DTMFData dtmfData) {
		// Shows the showMessage string resource as a confirmation. OK dials the message code with
		// no user input.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(dtmfData.title))
				.setMessage(getResources().getString(dtmfData.showMessage))
				.setPositiveButton(
						getResources().getString(R.string.okBt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Uri uri = Uri
										.parse("tel:"
												+ getSharedPreferences(
														getPackageName(),
														Context.MODE_PRIVATE)
														.getString(
																FomaApplication.SHARE_PHONE_NUMBER,
																"")
												+ ","
												+ dtmfData.message
												+ URLEncoder
														.encode("#"));
								Intent intent = new Intent(Intent.ACTION_CALL,
										uri);
								startActivity(intent);
								updateCount(dtmfData);

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.cancelBt),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		builder.show();
	}

	// 基础类型
	private void sampleDialog(final DTMFData dtmfData) {
		// A plain confirmation with a title only; OK dials tel:<number>,<message>%23.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
				getResources().getString(dtmfData.title)).setPositiveButton(
				getResources().getString(R.string.okBt),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri
								.parse("tel:"
										+ getSharedPreferences(
												getPackageName(),
												Context.MODE_PRIVATE)
												.getString(
														FomaApplication.SHARE_PHONE_NUMBER,
														"")
										+ ","
										+ dtmfData.message
										+ URLEncoder.encode("#"));
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						startActivity(intent);
						updateCount(dtmfData);

					}
				}).setNegativeButton(
				getResources().getString(R.string.cancelBt),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * Called only after the call intent has been sent. The count is increased on the object held
	 * in mDatas first, so memory shows the new count even if the database update throws.
	 */
	private void updateCount(DTMFData dtmfData) {
		try {
			dtmfData.count++;
			mDtmf_DB_Adapter.open();
			mDtmf_DB_Adapter.update(dtmfData);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDtmf_DB_Adapter.close();
		}
		// The Handler is bound to the UI thread that runs the dialog click. 600 ms after the call
		// intent, it turns the speakerphone on and sets the audio mode to in-call.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
		}, 600);
	}

	/**
	 * An inner class, so getCount and getView read the activity's current mDatas directly.
	 */
	public class DialAdapter extends BaseAdapter {
		private LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		public int getCount() {
			return mDatas.size();
		}

		public Object getItem(int position) {
			return mDatas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder gridHolder;

			// Views are recycled. A new grid_item is inflated and its holder stored as the tag
			// only when convertView is null; reused views fetch the holder from the tag and skip
			// findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_item, null);
				gridHolder = new GridHolder();
				gridHolder.appImage = (ImageView) convertView
						.findViewById(R.id.itemImage);
				gridHolder.appName = (TextView) convertView
						.findViewById(R.id.itemText);
				convertView.setTag(gridHolder);
			} else {
				gridHolder = (GridHolder) convertView.getTag();

			}
			// resID becomes the cell background, and title is a string resource id passed to
			// setText(int).
			gridHolder.appImage.setBackgroundResource(mDatas.get(position).resID);
			gridHolder.appName.setText(mDatas.get(position).title);
			return convertView;
		}

		private class GridHolder {
			ImageView appImage;
			TextView appName;
		}
	}
}
