/*
 * Main screen that sends fixed command strings by SMS to a stored phone number, once both that
 * number and a password are saved in the package-named private preferences. On creation it starts
 * and binds FOMAServices, and calls addAlarm on the binder when the connection arrives. The
 * findView, initData and initListener hooks wire the buttons, load DTMF rows and attach click
 * handlers. A command button first passes doIsCanOperator, then selGprsOrSms shows a confirmation
 * dialog. Its OK leads to ChooseMethodGSM, which picks the message, and OperateMsg re-checks the
 * password, sends the SMS, logs it and shows a toast. onResume prompts for the password until
 * isFirstPassPwd records one correct entry.
 */
package cn.com.prirovio.sample.andiaoduo;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cn.com.prirovio.sample.andiaoduo.activity.DTMFMenuActivity;
import cn.com.prirovio.sample.andiaoduo.activity.MessageListActivity;
import cn.com.prirovio.sample.andiaoduo.activity.NewPwdActivity;
import cn.com.prirovio.sample.andiaoduo.activity.SettingActivity;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.db.DTMFData;
import cn.com.prirovio.sample.andiaoduo.db.DTMF_DB_Adapter;
import cn.com.prirovio.sample.andiaoduo.db.MessageData;
import cn.com.prirovio.sample.andiaoduo.db.Message_DB_Adapter;
import cn.com.prirovio.sample.andiaoduo.services.AlarmService;
import cn.com.prirovio.sample.andiaoduo.services.FOMAServices;
import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;
import cn.com.prirovio.sample.andiaoduo.util.MediaPlayerUtil;
import cn.com.prirovio.sample.andiaoduo.util.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PortalActivity extends BaseActivity {
    
    private Button mSettingImageButton;
    
    private Button mMessageImageButton;
    
    private Button mCallBt;
    
    private Button mBufangBt;
    
    private Button mChefangBt;
    
    private Button mStateBt;
    
    private Button mFindBt;
    
    private Button mStartBt;
    
    private Button mSoundBt;
    
    private AudioManager mAudio;
    
    private int mSelectPosition;
    
    private Message_DB_Adapter mMessage_DB_Adapter;
    
    private DTMF_DB_Adapter mDtmf_DB_Adapter;
    
    /**
     * DTMF rows read once in initData through getOther; it stays an empty list if that query
     * throws SQLException, and getDTMF and callphonemsg read from it.
     */
    List<DTMFData> mDatas;
    
    /**
     * Set true after one correct password entry; from then on passwordDialog does nothing, so
     * later onResume calls on this instance no longer prompt.
     */
    private boolean isFirstPassPwd = false;
    
    private AlarmService.Stub mServices;
    
    private final ServiceConnection mConn = new ServiceConnection() {
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when FOMAServices returns an AlarmService.Stub instance itself
            // from onBind; a binder proxy would fail here, outside the try block.
            mServices = (AlarmService.Stub)service;
            try {
                // Runs every time the connection is established; any failure is only printed.
                mServices.addAlarm();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startService keeps the service alive after onDestroy unbinds, while BIND_AUTO_CREATE
        // lets the bind create it if needed; the binder reaches mConn asynchronously.
        startService(new Intent(this, FOMAServices.class));
        bindService(new Intent(this, FOMAServices.class), mConn, Context.BIND_AUTO_CREATE);
        // Layout setup is handed to ActivityTemplate with R.layout.main, whose view ids the
        // findView override below looks up.
        new ActivityTemplate().doInActivity(this, R.layout.main);
    }

    @Override
    protected void findView() {
        super.findView();
        mSettingImageButton = (Button)findViewById(R.id.settings);
        mCallBt = (Button)findViewById(R.id.callBt);
        mBufangBt = (Button)findViewById(R.id.bufang);
        mChefangBt = (Button)findViewById(R.id.chefang);
        mFindBt = (Button)findViewById(R.id.find);
        mSoundBt = (Button)findViewById(R.id.sound);
        // The ids cross over: mStateBt takes R.id.start and mStartBt takes R.id.anjian, and only
        // mStartBt gets a listener in initListener.
        mStateBt = (Button)findViewById(R.id.start);
        mStartBt = (Button)findViewById(R.id.anjian);
        mMessageImageButton = (Button)findViewById(R.id.alarm);
    }
    
    @Override
    protected void initData() {
        super.initData();
        // Used by onKeyDown to drive the music stream volume.
        mAudio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        mMessage_DB_Adapter = new Message_DB_Adapter(this);
        mDatas = new ArrayList<DTMFData>();
        try {
            // The adapter is opened only for this read and closed in finally, so updateCount must
            // open it again before writing.
            mDtmf_DB_Adapter = new DTMF_DB_Adapter(this);
            mDtmf_DB_Adapter.open();
            mDatas = mDtmf_DB_Adapter.getOther();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            mDtmf_DB_Adapter.close();
        }
        
    }
    
    @Override
    protected void initListener() {
        super.initListener();
        // The call button background is a drawable resource id kept under "tpId" in a separate
        // "aaaa" preferences file; -1, the default when the key is absent, falls back to
        // andititle.
        SharedPreferences prefs = getSharedPreferences("aaaa", Context.MODE_PRIVATE);
        int tpid = prefs.getInt("tpId", -1);
        if (tpid == -1)
            mCallBt.setBackgroundResource(R.drawable.andititle);
        if (tpid != -1)
            mCallBt.setBackgroundResource(tpid);
        mMessageImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MessageListActivity.class);
            }
        });
        mSettingImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means a return from settings needs a fresh PortalActivity.
                startActivity(SettingActivity.class);
                finish();
            }
        });
        mCallBt.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences(getPackageName(),
                        MODE_PRIVATE);
                // The number is trimmed here, so a blank-only number leads to SettingActivity;
                // doIsCanOperator does not trim and would accept it.
                if (preferences.getString(FomaApplication.SHARE_PHONE_NUMBER, "").trim().length() > 0) {
                    startActivity(DTMFMenuActivity.class);
                }
                else {
                    startActivity(SettingActivity.class);
                }
            }
        });
        
        mBufangBt.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each command button pairs a code with the voice clip of the same number; the
                // clip starts as soon as the dialog is shown, before the user picks OK or Cancel.
                if (doIsCanOperator()) {
                    selGprsOrSms(1);
                    MediaPlayerUtil.play(PortalActivity.this, R.raw.voice_01);
                }
            }
        });
        mChefangBt.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (doIsCanOperator()) {
                    selGprsOrSms(2);
                    MediaPlayerUtil.play(PortalActivity.this, R.raw.voice_02);
                }
            }
        });
        mFindBt.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (doIsCanOperator()) {
                    selGprsOrSms(8);
                    MediaPlayerUtil.play(PortalActivity.this, R.raw.voice_08);
                }
            }
        });
        mSoundBt.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (doIsCanOperator()) {
                    selGprsOrSms(4);
                    MediaPlayerUtil.play(PortalActivity.this, R.raw.voice_04);
                }
            }
        });
        mStartBt.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (doIsCanOperator()) {
                    // Code 10 also adds the bracketed dtmfMessage text to the dialog title.
                    selGprsOrSms(10);
                    MediaPlayerUtil.play(PortalActivity.this, R.raw.voice_10);
                }
            }
        });
        
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Volume keys adjust STREAM_MUSIC, where the voice clips play, and return true so the
        // system does not also handle the key.
        case KeyEvent.KEYCODE_VOLUME_UP:
            mAudio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            mAudio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The prompt appears only when both stored values exist; otherwise doIsCanOperator has
        // already redirected and finished this activity.
        if (doIsCanOperator()) {
            passwordDialog();
        }
    }
    
    @SuppressWarnings("deprecation")
    private void passwordDialog() {
        if (!isFirstPassPwd) {
            final EditText editText = new EditText(this);
            // Numeric keypad input with the digits masked as they are typed.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(
                    getResources().getString(R.string.inputpassword)).setView(editText)
                    .setPositiveButton(getResources().getString(R.string.okBt),
                            new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences preferences = getSharedPreferences(
                                            getPackageName(), MODE_PRIVATE);
                                    String selPwds = editText.getText().toString();
                                    // The entry is compared untrimmed with the stored password; a
                                    // wrong entry calls passwordDialog again, so the prompt
                                    // repeats until it matches or Cancel finishes the activity.
                                    if (selPwds.equals(preferences.getString(
                                            FomaApplication.SHARE_PWD, ""))) {
                                        isFirstPassPwd = true;
                                    }
                                    else {
                                        passwordDialog();
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancelBt),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
            // The dialog is shown only when the launching intent's extra "a" equals "first";
            // setCancelable(false) on the shown dialog stops the back key from dismissing it, so a
            // button must be chosen.
            if (getIntent().getStringExtra("a").equals("first")) {
                builder.show().setCancelable(false);
            }
        }
        
    }
    
    protected void onPause() {
        super.onPause();
    };
    
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in onCreate; the service keeps running because it was also
        // started.
        unbindService(mConn);
    }
    
    /**
     * Returns true only when both the phone number and the password are non-empty. Otherwise it
     * opens the screen that sets the missing value, finishes this activity and shows an error
     * toast. The number is checked first, so with both missing the user lands on SettingActivity.
     */
    private boolean doIsCanOperator() {
        boolean bool = false;
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        if (sharedPreferences.getString(FomaApplication.SHARE_PHONE_NUMBER, "").length() == 0) {
            startActivity(SettingActivity.class);
            finish();
            ToastUtil.showToast(this, getResources().getString(R.string.phonenumerror));
        }
        else if (sharedPreferences.getString(FomaApplication.SHARE_PWD, "").length() == 0) {
            startActivity(NewPwdActivity.class);
            finish();
            ToastUtil.showToast(this, getResources().getString(R.string.passworderror3));
        }
        else {
            bool = true;
        }
        return bool;
    }
    
     /**
      * Maps the code to a list_array title index: 1 to 1, 2 to 2, 4 to 8, 8 to 5 and 10 to 7; any
      * other code returns without a dialog. iCode is final so the OK listener can hand it to
      * ChooseMethodGSM.
      */
     private void selGprsOrSms(final int iCode) {
        String title = "";
        String resstr = "";
        // Cleared on each call, before the switch.
        mSelectPosition = 0;
        AlertDialog.Builder builder = null;
        switch (iCode) {
        case 1:
            title = getResources().getStringArray(R.array.list_array)[1];
            break;
        case 2:
            title = getResources().getStringArray(R.array.list_array)[2];
            break;
        case 4:
            title = getResources().getStringArray(R.array.list_array)[8];
            break;
        case 8:
            title = getResources().getStringArray(R.array.list_array)[5];
            break;
        case 10:
            title = getResources().getStringArray(R.array.list_array)[7];
            resstr = "[" + getResources().getString(R.string.dtmfMessage) + "]";
            break;
        default:
            return;
        }
        builder = new AlertDialog.Builder(this).setTitle(title + resstr).setPositiveButton(
                getResources().getString(R.string.okBt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChooseMethodGSM(iCode);
                    }
                }).setNegativeButton(getResources().getString(R.string.cancelBt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }
    
    /**
     * Maps the button code to the SMS text, which does not follow the code number: 4 gives "012#"
     * and 10 gives "011#". Unknown codes send nothing.
     */
    private void ChooseMethodGSM(int iCode) {
        String message;
        switch (iCode) {
        case 1:
            message = "001#";
            break;
        case 2:
            message = "002#";
            break;
        case 4:
            message = "012#";
            break;
        case 8:
            message = "008#";
            break;
        case 10:
            message = "011#";
            break;
        default:
            return;
        }
        System.out.println("message " + message);
        // The Handler is tied to the calling thread's looper, the UI thread from a dialog click,
        // so the send runs after this click callback returns. The trimmed stored password travels
        // with it for OperateMsg to check.
        Handler handler = new Handler();
        handler.post(new OperateMsg(this, message, getSharedPreferences(getPackageName(),
                MODE_PRIVATE).getString(FomaApplication.SHARE_PWD, "").trim()));

    }
    /**
     * Scans mDatas in order and returns the first row whose message equals sCode; with an empty
     * list it returns a new DTMFData.
     */
    private DTMFData getDTMF(String sCode) {
        DTMFData dtmfData = new DTMFData();
        for (int i = 0; i < mDatas.size(); i++) {
            dtmfData = mDatas.get(i);
            String pCode = dtmfData.message;
            if (pCode.equals(sCode)) {
                break;
            }
        }
        return dtmfData;
    }

    /**
     * Dials instead of texting. It builds a tel: URI of the stored number, a comma and the code
     * digits with "#" URL-encoded as %23. For example, number N and code 1 give tel:N,001%23,
     * where the comma is the dialer's pause before the digits are sent. It then counts the use
     * through updateCount.
     */
    private void ChooseMethodPhone(int iCode) {
        DTMFData dtmfData = new DTMFData();
        String message;
        switch (iCode) {
        case 1:
            message = "001";
            break;
        case 2:
            message = "002";
            break;
        case 4:
            message = "012";
            break;
        case 8:
            message = "008";
            break;
        case 10:
            message = "011";
            break;
        default:
            return;
        }
        Uri uri = Uri.parse("tel:"
                + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(
                        FomaApplication.SHARE_PHONE_NUMBER, "") + "," + message
                + URLEncoder.encode("#"));
        // ACTION_CALL places the call directly without showing the dialer, and needs the
        // CALL_PHONE permission.
        Intent it = new Intent(Intent.ACTION_CALL, uri);
        startActivity(it);
        updateCount(dtmfData);
    }

    private void callphonemsg(int position) {
        // Only positions below the list size open a dialog; larger ones do nothing.
        if (mDatas.size() > position) {
            DTMFData dtmfData = mDatas.get(position);
            sampleDialog(dtmfData);
        }
    }

    
    /**
     * The title is read as a string resource id from dtmfData.title; both buttons just close the
     * dialog.
     */
    private void sampleDialog(final DTMFData dtmfData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
                getResources().getString(dtmfData.title)).setPositiveButton(
                getResources().getString(R.string.okBt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setNegativeButton(getResources().getString(R.string.cancelBt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Increments the row's count in memory and writes it back through the adapter, printing any
     * database error and closing the adapter in finally.
     */
    private void updateCount(DTMFData dtmfData) {
        try {
            dtmfData.count++;
            mDtmf_DB_Adapter.open();
            mDtmf_DB_Adapter.update(dtmfData);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            mDtmf_DB_Adapter.close();
        }
        Handler handler = new Handler();
        // After 600 ms it turns the speakerphone on and sets MODE_IN_CALL, so the call just
        // started by ChooseMethodPhone is heard through the speaker.
        handler.postDelayed(new Runnable() {
            public void run() {
                AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }, 600);
    }

    /**
     * An inner, non-static class, so it reads the activity's preferences, resources and
     * mMessage_DB_Adapter; the given context is used only for toasts.
     */
    class OperateMsg implements Runnable {
        private Context context;

        private String message;

        private String operatePwd;

        public OperateMsg(Context context, String message, String operatePwd) {
            super();
            this.context = context;
            this.message = message;
            this.operatePwd = operatePwd;
        }

        @Override
        public void run() {
            SharedPreferences preferences = getSharedPreferences(getPackageName(),
                    MODE_PRIVATE);
            // The password is checked again when the task runs; on a mismatch nothing is sent and
            // passworderror2 is shown.
            if (operatePwd.equals(preferences.getString(FomaApplication.SHARE_PWD, ""))) {
                SmsManager smsManager = SmsManager.getDefault();
                // The sent and delivery intents are null, so no send or delivery result comes
                // back, and the success toast shows regardless of whether the SMS went out.
                smsManager.sendTextMessage(getSharedPreferences(getPackageName(),
                        MODE_PRIVATE).getString(FomaApplication.SHARE_PHONE_NUMBER, ""),
                        null, message, null, null);
                try {
                    mMessage_DB_Adapter.open();
                    MessageData messageData = new MessageData();
                    messageData.name = "";
                    messageData.phoneNumber = getSharedPreferences(getPackageName(),
                            MODE_PRIVATE).getString(FomaApplication.SHARE_PHONE_NUMBER, "");
                    // body holds a string resource id picked by the exact command text; any other
                    // text leaves body at its default.
                    if (message.equals("001#")) {
                        messageData.body = R.string.dtmf45;
                    }
                    else if (message.equals("002#")) {
                        messageData.body = R.string.dtmf46;
                    }
                    else if (message.equals("011#")) {
                        messageData.body = R.string.dtmf47;
                    }
                    else if (message.equals("008#")) {
                        messageData.body = R.string.dtmf39;
                    }
                    else if (message.equals("012#")) {
                        messageData.body = R.string.dtmf48;
                    }
                    messageData.type = 2;
                    // Stored as milliseconds since the epoch.
                    messageData.time = new Date().getTime();
                    mMessage_DB_Adapter.insert(messageData);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    mMessage_DB_Adapter.close();
                }
                ToastUtil.showToast(context, getResources()
                        .getString(R.string.operatesuccess));
            }
            else {
                ToastUtil.showToast(context, getResources().getString(
                        R.string.passworderror2));
            }

        }

    }
    

/**
 * Same confirmation dialog without a message line, since resstr is null.
 */
private void sendMsg(final String title, final String message) {
    sendMsg(title, null, message);
}

/**
 * OK posts an OperateMsg with the trimmed stored password on a Handler for this thread; Cancel
 * only closes the dialog.
 */
private void sendMsg(final String title, final String resstr, final String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(
            this).setPositiveButton(getResources().getString(
            R.string.okBt), new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Handler handler = new Handler();
            handler.post(new OperateMsg(PortalActivity.this, message,
                    getSharedPreferences(getPackageName(),
                            MODE_PRIVATE).getString(
                            FomaApplication.SHARE_PWD, "")
                            .trim()));
            
        }
    }).setNegativeButton(getResources().getString(
            R.string.cancelBt),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                        int which) {
                }
            });
            // Title and message are each set only when not null, so a call can leave either one
            // out.
            if (title != null)
                builder.setTitle(title);
            if (resstr != null)
                builder.setMessage(resstr);
            builder.show();
            
}
}
