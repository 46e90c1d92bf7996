/*
 * Shows a list of commands from the list_array string resource. A tap sends the matching command
 * text as an SMS to the phone number saved in the app's SharedPreferences. getData pairs each
 * resource entry with a displayed code. onItemClick picks the title and command prefix for the
 * tapped row, then opens one of four dialogs: a plain confirmation, a single text field, a two-way
 * choice, or a two-field form. Every dialog opens only when both the saved phone number and the
 * saved password are non-empty; otherwise the user is sent to SettingActivity and this screen
 * finishes. The click handler and the dialog callbacks share the sTitle, message and
 * mSelectPosition fields.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMenuActivity extends BaseActivity
{
	/**
	 * Title of the tapped row, copied from list_array by the click handler and used as the dialog
	 * title.
	 */
	String sTitle;
	/**
	 * Command text for the tapped row. The OK callbacks read it when the button is pressed, not
	 * when the dialog is built, so they use the value stored by the most recent tap.
	 */
	String message;
	private ListView mListView;
	/**
	 * Index picked in the two-way dialog for row 3: 0 for the first item, any other value for the
	 * second.
	 */
	private int mSelectPosition;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new ActivityTemplate().doInActivity(this, R.layout.list_view);
		mListView = (ListView) findViewById(R.id.listview);
		// Each row binds its map's code value to tvCode and its content value to tvContent.
		// getData builds the maps in resource order, so a list position equals the list_array
		// index used in the click handler.
		SimpleAdapter lSimpleAdapter = new SimpleAdapter(this,
				getData(), R.layout.list_item, new String[]
				{ "code", "content" }, new int[]
				{ R.id.tvCode, R.id.tvContent });
		mListView.setAdapter(lSimpleAdapter);
		// All branching happens inside this one listener. Each tap first sets sTitle and message,
		// then exactly one of the four blocks below runs for positions 0 to 15.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Positions map one to one onto list_array indices and onto fixed command
				// prefixes. Prefixes ending in * are completed later with user input; those ending
				// in # are sent as they are. Positions above 15 fall to default, leave both fields
				// unchanged and match none of the blocks below, so no dialog opens.
				switch (position)
				{
				case 0:
					sTitle = getResources().getStringArray(R.array.list_array)[0];
					message = "000#";
					break;
				case 1:
					sTitle = getResources().getStringArray(R.array.list_array)[1];
					message = "001#";
					break;
				case 2:
					sTitle = getResources().getStringArray(R.array.list_array)[2];
					message = "002#";
					break;
				case 3:
					sTitle = getResources().getStringArray(R.array.list_array)[3];
					message = "006*";
					break;
				case 4:
					sTitle = getResources().getStringArray(R.array.list_array)[4];
					message = "007#";
					break;
				case 5:
					sTitle = getResources().getStringArray(R.array.list_array)[5];
					message = "008#";
					break;
				case 6:
					sTitle = getResources().getStringArray(R.array.list_array)[6];
					message = "009#";
					break;
				case 7:
					sTitle = getResources().getStringArray(R.array.list_array)[7];
					message = "011#";
					break;
				case 8:
					sTitle = getResources().getStringArray(R.array.list_array)[8];
					message = "012#";
					break;
				case 9:
					sTitle = getResources().getStringArray(R.array.list_array)[9];
					message = "101*";
					break;
				case 10:
					sTitle = getResources().getStringArray(R.array.list_array)[10];
					message = "102*";
					break;
				case 11:
					sTitle = getResources().getStringArray(R.array.list_array)[11];
					message = "103*";
					break;
				case 12:
					sTitle = getResources().getStringArray(R.array.list_array)[12];
					message = "104*";
					break;
				case 13:
					sTitle = getResources().getStringArray(R.array.list_array)[13];
					message = "105*";
					break;
				case 14:
					sTitle = getResources().getStringArray(R.array.list_array)[14];
					message = "106#";
					break;
				case 15:
					sTitle = getResources().getStringArray(R.array.list_array)[15];
					message = "0123456789#";
					break;
				default:
					break;

				}

				// Rows 0 to 2, 4 to 8, 14 and 15 need no input: the confirmation dialog sends
				// message unchanged, for example 001# for row 1.
				if ((position < 9 && position != 3) || position == 14 || position == 15)
				{
					// Sending requires both stored values to be non-empty. The stored password is
					// only tested here and is not part of any text sent from this screen.
					if (getSharedPreferences(getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PHONE_NUMBER, "")
							.length() != 0
							&& getSharedPreferences(getPackageName(),
									MODE_PRIVATE).getString(
									FomaApplication.SHARE_PWD, "").length() != 0)
					{

						AlertDialog.Builder builder = new AlertDialog.Builder(
								UserMenuActivity.this)
								.setTitle(sTitle)
								.setPositiveButton(
										getResources().getString(R.string.okBt),
										new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												// Sends one text to the stored number with a null
												// service centre address and no sent or delivery
												// intents. The success toast follows the call
												// directly, not any sending result.
												SmsManager send = SmsManager
														.getDefault();
												send.sendTextMessage(
														getSharedPreferences(
																getPackageName(),
																MODE_PRIVATE)
																.getString(
																		FomaApplication.SHARE_PHONE_NUMBER,
																		""),
														null,
														message, null, null);

												Toast.makeText(
														UserMenuActivity.this,
														R.string.operatesuccess,
														Toast.LENGTH_LONG)
														.show();
											}
										})
								.setNegativeButton(
										getResources().getString(
												R.string.cancelBt),

										new DialogInterface.OnClickListener()
										{
											// Cancel only closes the dialog; nothing is sent.
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
											}
										});
						// show returns at once; the text is sent later, in the OK callback.
						builder.show();
					} else if (getSharedPreferences(
							getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PHONE_NUMBER, "")
							.length() == 0)
					{
						// Reached when the phone number is empty, whether or not the password is
						// set, because the number is tested first. The user is sent to
						// SettingActivity and this list is closed.
						Toast.makeText(UserMenuActivity.this,
								R.string.phonenumerror, Toast.LENGTH_LONG)
								.show();
						startActivity(SettingActivity.class);
						finish();
					} else if (getSharedPreferences(getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PWD, "").length() == 0)
					{
						// Only the password is missing here, so a different message is shown
						// before the same redirect.
						Toast.makeText(UserMenuActivity.this,
								R.string.passworderror3, Toast.LENGTH_LONG)
								.show();
						startActivity(SettingActivity.class);
						finish();
					}

				}

				// Rows 9 to 12 take one free-text value. The OK button appends it and a closing #,
				// so prefix 101* with input 25 becomes 101*25#.
				if ((position >8) && (position <13))
				{
					if (getSharedPreferences(getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PHONE_NUMBER, "")
							.length() != 0
							&& getSharedPreferences(getPackageName(),
									MODE_PRIVATE).getString(
									FomaApplication.SHARE_PWD, "").length() != 0)
					{

						// Created fresh on each tap, so the field starts empty; the OK callback
						// reads it through this final reference.
						final EditText editText = new EditText(
								UserMenuActivity.this);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								UserMenuActivity.this)
								.setTitle(sTitle)
								.setView(editText)
								.setPositiveButton(
										getResources().getString(R.string.okBt),
										new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												// The input is used as typed. An empty field still
												// sends the prefix plus #, for example 102*# for row
												// 10.
												String x = editText
														.getText().toString();
												SmsManager send = SmsManager
														.getDefault();
												send.sendTextMessage(
														getSharedPreferences(
																getPackageName(),
																MODE_PRIVATE)
																.getString(
																		FomaApplication.SHARE_PHONE_NUMBER,
																		""),
														null,
														message + x + "#",
														null, null);
												Toast.makeText(
														UserMenuActivity.this,
														R.string.operatesuccess,
														Toast.LENGTH_LONG)
														.show();
											}
										})
								.setNegativeButton(
										getResources().getString(
												R.string.cancelBt),

										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
											}
										});
						builder.show();
					} else if (getSharedPreferences(
							getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PHONE_NUMBER, "")
							.length() == 0)
					{
						Toast.makeText(UserMenuActivity.this,
								R.string.phonenumerror, Toast.LENGTH_LONG)
								.show();
						startActivity(SettingActivity.class);
						finish();
					} else if (getSharedPreferences(getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PWD, "").length() == 0)
					{
						Toast.makeText(UserMenuActivity.this,
								R.string.passworderror3, Toast.LENGTH_LONG)
								.show();
						startActivity(SettingActivity.class);
						finish();
					}

				}
				// Row 3 offers two choices and appends 0 or 1, giving 006*0# or 006*1#.
				if (position == 3)
				{
					if (getSharedPreferences(getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PHONE_NUMBER, "")
							.length() != 0
							&& getSharedPreferences(getPackageName(),
									MODE_PRIVATE).getString(
									FomaApplication.SHARE_PWD, "").length() != 0)
					{
						// Reset before showing, so pressing OK without touching the choices
						// matches the item checked by default (index 0) rather than a choice left
						// over from an earlier dialog.
						mSelectPosition = 0;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								UserMenuActivity.this)
								.setTitle(sTitle)
								.setSingleChoiceItems(
										new CharSequence[]
										{
												getResources().getString(
														R.string.geokai),
												getResources().getString(
														R.string.geoguan) }, 0,
										new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												// Records the tapped item only. A single-choice list
												// keeps the dialog open until OK or Cancel is
												// pressed.
												mSelectPosition = which;
											}

										})
								.setPositiveButton(
										getResources().getString(R.string.okBt),
										new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												// Index 0, the geokai item, appends 0; any other
												// index appends 1.
												if (mSelectPosition == 0)
												{
													String x = "0";
													SmsManager send = SmsManager
															.getDefault();
													send
															.sendTextMessage(
																	getSharedPreferences(
																			getPackageName(),
																			MODE_PRIVATE)
																			.getString(
																					FomaApplication.SHARE_PHONE_NUMBER,
																					""),
																	null,
																	message
																			+ x
																			+ "#",
																	null, null);
													Toast
															.makeText(
																	UserMenuActivity.this,
																	R.string.operatesuccess,
																	Toast.LENGTH_LONG)
															.show();
												} else
												{
													String x = "1";
													SmsManager send = SmsManager
															.getDefault();
													send
															.sendTextMessage(
																	getSharedPreferences(
																			getPackageName(),
																			MODE_PRIVATE)
																			.getString(
																					FomaApplication.SHARE_PHONE_NUMBER,
																					""),
																	null,
																	message
																			+ x
																			+ "#",
																	null, null);
													Toast
															.makeText(
																	UserMenuActivity.this,
																	R.string.operatesuccess,
																	Toast.LENGTH_LONG)
															.show();
												}
											}
										})
								.setNegativeButton(
										getResources().getString(
												R.string.cancelBt),

										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
											}
										});
						builder.show();
					} else if (getSharedPreferences(
							getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PHONE_NUMBER, "")
							.length() == 0)
					{
						Toast.makeText(UserMenuActivity.this,
								R.string.phonenumerror, Toast.LENGTH_LONG)
								.show();
						startActivity(SettingActivity.class);
						finish();
					} else if (getSharedPreferences(getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PWD, "").length() == 0)
					{
						Toast.makeText(UserMenuActivity.this,
								R.string.passworderror3, Toast.LENGTH_LONG)
								.show();
						startActivity(SettingActivity.class);
						finish();
					}
				}

				// Row 13 needs two values from the set_view_password layout. It sends prefix,
				// first value, *, second value and #, so inputs 1234 and 5678 give 105*1234*5678#.
				if (position == 13)
				{
					if (getSharedPreferences(getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PHONE_NUMBER, "")
							.length() != 0
							&& getSharedPreferences(getPackageName(),
									MODE_PRIVATE).getString(
									FomaApplication.SHARE_PWD, "").length() != 0)
					{

						LayoutInflater factory = LayoutInflater
								.from(UserMenuActivity.this);
						// Inflated without a parent, since the dialog supplies the container. The
						// fields inside are looked up from this instance when OK is pressed.
						final View dialogView = factory.inflate(
								R.layout.set_view_password, null);
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								UserMenuActivity.this)
								.setTitle(sTitle)
								.setView(dialogView)
								.setPositiveButton(
										getResources().getString(R.string.okBt),
										new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{

												EditText passwordText = (EditText) dialogView
														.findViewById(R.id.password);
												EditText newPasswordText = (EditText) dialogView
														.findViewById(R.id.newpassword);
												String x = passwordText.getText()
														.toString();
												String y = newPasswordText.getText()
														.toString();
												// If either field is empty, nothing is sent and no
												// toast shows. The dialog still closes, as a
												// standard positive button does.
												if (x.length() > 0
														&& y.length() > 0)
												{
													SmsManager send = SmsManager
															.getDefault();
													send
															.sendTextMessage(
																	getSharedPreferences(
																			getPackageName(),
																			MODE_PRIVATE)
																			.getString(
																					FomaApplication.SHARE_PHONE_NUMBER,
																					""),
																	null,
																	message
																			+ x
																			+ "*"
																			+ y
																			+ "#",
																	null, null);
													Toast
															.makeText(
																	UserMenuActivity.this,
																	R.string.operatesuccess,
																	Toast.LENGTH_LONG)
															.show();
												}
											}
										})
								.setNegativeButton(
										getResources().getString(
												R.string.cancelBt),

										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
											}
										});
						builder.show();
					} else if (getSharedPreferences(
							getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PHONE_NUMBER, "")
							.length() == 0)
					{
						Toast.makeText(UserMenuActivity.this,
								R.string.phonenumerror, Toast.LENGTH_LONG)
								.show();
						startActivity(SettingActivity.class);
						finish();
					} else if (getSharedPreferences(getPackageName(),
							MODE_PRIVATE)
							.getString(FomaApplication.SHARE_PWD, "").length() == 0)
					{
						Toast.makeText(UserMenuActivity.this,
								R.string.passworderror3, Toast.LENGTH_LONG)
								.show();
						startActivity(SettingActivity.class);
						finish();
					}
				}

			}
		});
	}

	/**
	 * Builds one map per list_array entry, in array order, for the SimpleAdapter in onCreate. The
	 * list has as many rows as the array has entries.
	 */
	private List<Map<String, Object>> getData()
	{
		List<Map<String, Object>> lData = new ArrayList<Map<String, Object>>();
		String[] array = getResources().getStringArray(R.array.list_array);
		for (int i = 0; i < array.length; i++)
		{
			Map<String, Object> lMap;
			lMap = new HashMap<String, Object>();
			// Each row's displayed code mirrors the prefix onItemClick uses for the same index. x
			// and y mark where dialog input is appended, and 0-9 labels the row whose command is
			// 0123456789#. Entries past index 15 get no code key in their map.
			switch (i)
			{
			case 0:
				lMap.put("code", "000#");
				break;
			case 1:
				lMap.put("code", "001#");
				break;
			case 2:
				lMap.put("code", "002#");
				break;
			case 3:
				lMap.put("code", "006*x#");
				break;
			case 4:
				lMap.put("code", "007#");
				break;
			case 5:
				lMap.put("code", "008#");
				break;
			case 6:
				lMap.put("code", "009#");
				break;
			case 7:
				lMap.put("code", "011#");
				break;
			case 8:
				lMap.put("code", "012#");
				break;
			case 9:
				lMap.put("code", "101*x#");
				break;
			case 10:
				lMap.put("code", "102*x#");
				break;
			case 11:
				lMap.put("code", "103*x#");
				break;
			case 12:
				lMap.put("code", "104*x#");
				break;
			case 13:
				lMap.put("code", "105*x*y#");
				break;
			case 14:
				lMap.put("code", "106#");
				break;
			case 15:
				lMap.put("code", "0-9#");
				break;
			default:
				break;
			}

			// Content is the resource text itself, the same string onItemClick later uses as the
			// dialog title.
			lMap.put("content", array[i]);
			lData.add(lMap);
		}

		return lData;
	}

}
