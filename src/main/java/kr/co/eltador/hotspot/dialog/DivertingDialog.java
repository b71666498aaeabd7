/*
 * Shows an alert-style dialog that asks for a call-diverting number. On confirm it saves the typed
 * text to the settings database under "call_divert_number" and passes the stored act type to the
 * listener. The constructor registers a broadcast receiver straight away. The receiver cancels the
 * dialog when either of two app broadcasts arrives, and onDismiss unregisters it. The button
 * fields are assigned only in show(), and the receiver and the editor action click them. The
 * contacts button starts a picker with request code 1, and onActivityResult copies the first
 * picked number into the field.
 */
package kr.co.eltador.hotspot.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CContactsMain;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.parceldata.DT_SelectedItem;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class DivertingDialog extends BaseDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private static final String TAG = "DivertingDialog";

    /**
     * Caps the input through the length filter. The text watcher uses it as the limit for enabling
     * the positive button.
     */
    private static final int MAX_EDIT_LENGTH = 20;

    /**
     * Receives the act type from the constructor once the number has been saved.
     */
    private final OnDivertActDeactListener mListener;

    private EditText mEdit;

    private ImageButton mContact;

    private Button mNegativeButton;

    private Button mPositiveButton;

    /**
     * Set to null after unregistering, so the null check in onDismiss keeps unregisterReceiver
     * from running twice.
     */
    private BroadcastReceiver mBroadcastReceiver;

    public interface OnDivertActDeactListener {
        void onDivertActResult(int mActType);
    }

    /**
     * Passed through unchanged to the listener and not read anywhere else.
     */
    private int mActType;

    public DivertingDialog(Context context, int actType, OnDivertActDeactListener listener) {
        super(context);
        mListener = listener;
        mActType = actType;

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CLogHelper.logd(TAG, "onReceive() getAction23 = " + intent.getAction());

                if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
                    CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
                    // Clicking the negative button closes the dialog the same way a user tap
                    // would. That button has no listener of its own.
                    mNegativeButton.performClick();
                } else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
                    mNegativeButton.performClick();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");

        // Registered at construction rather than in show(), so the broadcasts are handled for as
        // long as the receiver stays registered.
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    @SuppressLint("NewApi")
    protected DialogBuilder getBuilder() {
        final DialogBuilder builder = new DialogBuilder(mContext);

        // A null listener on the negative button means that tap only dismisses. This class's
        // onClick therefore runs only for the positive button.
        builder.setTitle(R.string.SETTINGS_CALL_DIVERTING_ENTER_NUMBER).setView(createView()).setPositiveButton(R.string.CONFIRM, this).setNegativeButton(R.string.CANCEL, null);

        return builder;
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        // AlertDialog buttons exist only once the dialog is shown, so they are captured here and
        // not in getBuilder.
        mNegativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        mPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Starts enabled. Only the text watcher changes this state afterwards.
        mPositiveButton.setEnabled(true);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    private View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_diverting_dialog, null);

        mEdit = (EditText) view.findViewById(R.id.barringcode);
        mContact = (ImageButton) view.findViewById(R.id.btncontact);

        mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mEdit.addTextChangedListener(mTextWatcher);
        mEdit.setPrivateImeOptions("disableEmoticonInput=true");
        mEdit.setFilters(Utility.createLengthFilters(mEdit, MAX_EDIT_LENGTH));
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the keyboard's Done action and a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String inNumber = mEdit.getText().toString();

                    if (!TextUtils.isEmpty(inNumber)) {
                        mPositiveButton.performClick();
                        // Returning false lets the framework's default handling of the action
                        // still run. Empty text and other actions fall through to return true,
                        // which consumes the event and does nothing.
                        return false;
                    }
                }
                return true;
            }
        });

        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CContactsMain.class);
                i = new Intent(mContext, CContactsMain.class);
                // The extras tell the contacts screen who called it and in which mode. Request
                // code 1 is the one onActivityResult checks.
                i.putExtra("_calling_class", "DivertingDialog");
                i.putExtra("__contact_mode", 1);
                i.putExtra("__contact_access", 1);
                if (null != i) {
                    ((Activity) mContext).startActivityForResult(i, 1);
                }

                // Hides the keyboard because the picker activity takes over the screen.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
            }
        });

        return view;
    }

    /**
     * Enables the positive button while the trimmed text is at most MAX_EDIT_LENGTH characters and
     * disables it beyond that. For example, 22 characters made of 20 digits plus two trailing
     * spaces trim to 20 and stay enabled. The null check is there because text can change before
     * show() assigns the button.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (mPositiveButton != null) {
                if (TextUtils.getTrimmedLength(s) <= MAX_EDIT_LENGTH) {
                    mPositiveButton.setEnabled(true);
                } else {
                    mPositiveButton.setEnabled(false);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The raw text is stored as typed, without trimming.
        String number = mEdit.getText().toString();

        CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
        settingDataDbManager.updateSettingData(mContext, "call_divert_number", number);

        // The listener is notified only after the database update call returns.
        mListener.onDivertActResult(mActType);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only result code 1 carries a selection. Only the first item of the returned list
                // is used, and setting the text also triggers the text watcher.
                if (resultCode == 1) {
                    ArrayList<DT_SelectedItem> mArrayList = data.getParcelableArrayListExtra("__contact_pick_single_req");
                    if (mArrayList != null && mArrayList.size() > 0) {
                        DT_SelectedItem mDT_SelectedItem = mArrayList.get(0);
                        mEdit.setText(mDT_SelectedItem.getNumber());
                    }
                }
                break;
        }
    }
}
