/*
 * Lets the user edit the SSID held in a DT_CWCF parcel, check that it is printable ASCII, and save
 * it after a confirmation dialog. The parcel arrives in the starting intent and fills the edit
 * box. A text watcher rolls back any edit that brings in a character outside 0x20–0x7E. On
 * confirm, the new SSID goes into the parcel, its buffer is passed to
 * CAppMain.getCommRill().SetCWCF, a progress dialog opens and ACTION_SAVE_CWCF is broadcast. The
 * registered receiver turns CWCF and save broadcasts into handler messages 1 and 3; message 3
 * returns the SSID as result code 1 and finishes. m_isDoneClick guards against a second save.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_CWCF;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsSSID extends CActivity {
    private static final String TAG = "*** CSettingsSSID ***";

    Button btCancel;
    DT_CWCF cwcf;
    CEditText ssid;
    private LinearLayout titleLayout;
    private String m_strCallingClass = null;
    CProgress progressDialog = null;
    /**
     * True while a save attempt is in progress, so okProcess ignores further Done, Enter or OK
     * presses; it is cleared by error-dialog dismissal, by a declined confirmation, and by handler
     * messages 1 and 3.
     */
    private boolean m_isDoneClick = false;

    /**
     * Forwards the "Data" parcel of CWCF and save broadcasts to m_Handler as messages 1 and 3, and
     * closes the screen on finish or disconnect actions; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CLogHelper.logi(TAG,"receive.. BrocastReceiver = " + intent.getAction());
            if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CWCF")) {
                // getParcelableExtra yields null when the intent has no "Data" extra, so message 1
                // can carry a null obj, which the handler skips.
                Message msg = m_Handler.obtainMessage(1, intent.getParcelableExtra("Data"));
                if(msg != null)
                    m_Handler.sendMessage(msg);

            } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF")) {
                Message msg = m_Handler.obtainMessage(3, intent.getParcelableExtra("Data"));
                if(msg != null)
                    m_Handler.sendMessage(msg);
            } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
                CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
                finish();
            } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
                CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
                finish();
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * message handling and view updates run on that thread.
     */
    private Handler m_Handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(msg != null)
            {
                CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);
                switch (msg.what)
                {
                    case 1 :		// receive SSID
                        // Pauses 500 ms before closing the progress dialog, blocking the handler's
                        // thread for that time.
                        if(progressDialog != null) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // Replaces the held parcel so a later save starts from the refreshed data;
                        // the cursor goes to the end, e.g. "home" gives selection 4.
                        if(msg.obj != null) {
                            cwcf = (DT_CWCF)msg.obj;
                            if(cwcf.getSSID() != null) {
                                ssid.setText(cwcf.getSSID());
                                ssid.setSelection(cwcf.getSSID().length());
                            }
                        }
                        m_isDoneClick = false;
                        break;

                    case 3 :
                        if(progressDialog != null) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The result is posted only when this notice is dismissed, not when
                        // message 3 arrives.
                        CNotiDialog noti = new CNotiDialog(CSettingsSSID.this, getString(R.string.SETTINGS_SAVED), 1000, true);
                        noti.show();
                        noti.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent resultIntent = new Intent();
                                // Returns the text now in the box rather than reading it back from
                                // cwcf; the caller receives result code 1.
                                resultIntent.putExtra("EXTRA_CHANGE_DATA", ssid.getText().toString());
                                setResult(1, resultIntent);
                                finish();
                            }
                        });
                        m_isDoneClick = false;
                        break;
                }
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        CLogHelper.logf(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_ssid);
        CDevice.showKeypad(CSettingsSSID.this);
        final Intent intent = getIntent();
        m_strCallingClass = intent.getStringExtra("_calling_class");
        // cwcf is dereferenced just below without a null check, so the starting intent must carry
        // a "Data" parcel.
        cwcf = (DT_CWCF) intent.getParcelableExtra("Data");
        btCancel = (Button)findViewById(R.id.cancel);
        titleLayout = (LinearLayout)findViewById(R.id.title_area);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btCancel.setEnabled(true);
        ssid = (CEditText)findViewById(R.id.satDataSSID);
        if(cwcf.getSSID() != null) {
            ssid.setText(cwcf.getSSID());
            ssid.setSelection(cwcf.getSSID().length());
        }
        ssid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLogHelper.logi(TAG, "Touch Inputbox - SSID");
                btCancel.setEnabled(true);
            }
        });
        ssid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Enter both save; returning false leaves the default editor handling in
                // place, and m_isDoneClick keeps repeated calls from starting a second save.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    okProcess();
                }
                return false;
            }
        });
        ssid.addTextChangedListener(new TextWatcher()
        {
            // Snapshot of the full text taken in beforeTextChanged, used to roll back an invalid
            // edit.
            String beforeStr;
            boolean bIsInvalid = false;

            // Scans the whole text, not only the changed range, and flags any char outside 0x20
            // (space) to 0x7E (tilde); e.g. a tab (0x09) or 'é' (0xE9) sets bIsInvalid.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String liter = ssid.getText().toString();
                int i;
                int strLength=liter.length();
                for (i=0;i<=strLength-1;i++) {
                    int nAsciiCodeAt_i = liter.charAt(i);
                    if (nAsciiCodeAt_i >= 0x20 && nAsciiCodeAt_i <= 0x7E)   {
                    } else {
                        bIsInvalid = true;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = ssid.getText().toString();
            }
            public void afterTextChanged(Editable editable) {
                // The notice appears whenever the flag is set, but the rollback and flag reset
                // happen only when the edited text is non-empty.
                if (bIsInvalid == true) {

                    showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER),
                            1000, false);
                    if (editable.length() != 0) {
                        // The watcher is removed while the old text is restored so the restore
                        // does not re-enter these callbacks; it is re-added afterwards.
                        ssid.removeTextChangedListener(this);
                        ssid.setTextKeepState(beforeStr);
                        ssid.setText(beforeStr);
                        ssid.setSelection(beforeStr.length());
                        ssid.addTextChangedListener(this);
                        bIsInvalid = false;
                    }
                }
            }
        });

        IntentFilter Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_CWCF");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
        // Android 13 added the export flag; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // from this app, which covers the save broadcast sent below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(LocalReceiver, Apfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(LocalReceiver, Apfilter);
        }

    }

    @Override
    public void onBackPressed() {
        CLogHelper.logf(TAG, "onBackPressed");
        // Back closes the screen without calling setResult, so the caller gets no SSID.
        if(m_strCallingClass != null && m_strCallingClass.length() > 0) {
            super.finish();
        }
        else
            finish();
    }

    public void okProcess() {
        // Same printable-ASCII check as the watcher, repeated here because text set
        // programmatically bypasses the rollback path.
        if (!m_isDoneClick) {
            m_isDoneClick = true;
            String liter = ssid.getText().toString();
            int i;
            int strLength=liter.length();
            boolean bIsInvalid = false;
            for (i=0;i<=strLength-1;i++)  {
                int nAsciiCodeAt_i = liter.charAt(i);
                if (nAsciiCodeAt_i >= 0x20 && nAsciiCodeAt_i <= 0x7E) {
                } else {
                    bIsInvalid = true;
                }
            }
            if (bIsInvalid == true) {
                // Each error dialog clears m_isDoneClick only on dismissal, so no save can start
                // while it is shown.
                showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER),
                        1000, false, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                m_isDoneClick = false;
                            }
                        });
            } else {
                // An empty box is checked only after the character check, since the loop finds
                // nothing invalid in an empty string.
                if(ssid.getText().toString().length() == 0) {
                    showResultNotiDialog(getString(R.string.SETTINGS_FIELD_IS_EMPTY),
                            1000, false, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    m_isDoneClick = false;
                                }
                            });
                }
                else {
                    confirmWifiDisconneted();

                }
            }
        }
    }
    /**
     * Asks for confirmation before saving; only a selection of 1 proceeds, and any other choice
     * clears m_isDoneClick so OK works again.
     */
    private void confirmWifiDisconneted() {
        CDailogChooseType confirmDialog = new CDailogChooseType(this, getString(R.string.SAVE)
                , getString(R.string.confirm_wifi_disconneted)
                , getString(R.string.CONFIRM),
                false, 1);

        confirmDialog.show();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(((CDailogChooseType) dialog).getSelect() == 1) {
                    cwcf.setSSID(ssid.getText().toString());
                    // Runs after setSSID and before getBuffer is read, so the buffer sent to
                    // SetCWCF is built after the new SSID is set.
                    cwcf.SetBuffer();
                    // Kept in the field so handler messages 1 and 3, or onDestroy, can dismiss it.
                    progressDialog = new CProgress(CSettingsSSID.this, null, getString(R.string.topic_saving));
                    progressDialog.show();
                    CAppMain.getCommRill().SetCWCF(cwcf.getBuffer());
                    // The broadcast is limited to this package and matches this activity's own
                    // filter, so its receiver turns it into message 3, which ends the save.
                    Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF");
                    intent.putExtra("Data", cwcf);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                } else {
                    m_isDoneClick = false;
                }
            }
        });

    }

    @Override
    public void onClickHandler(View view)
    {
        // Back and cancel both finish without a result; OK goes through okProcess, which also
        // honours the m_isDoneClick guard.
        switch (view.getId()) {
            case R.id.setting_back:
            case R.id.cancel:
                finish();
                break;
            case R.id.ok :
                okProcess();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still open so it does not outlive the activity window.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(LocalReceiver != null) {
            // The receiver field is set to null after unregistering, so the null check stops a
            // second unregister.
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
        super.onDestroy();
    }

}
