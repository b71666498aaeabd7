/*
 * A custom-layout dialog with two modes chosen by the type argument. DIVERT shows the divert
 * layout and stores the entry under "call_divert_number". BARRING shows the barring layout and
 * stores it under "call_barring_code". The OK button, Done and Enter all go through dividedType.
 * It dismisses first, then saves the text and calls the listener method that matches the mode. The
 * type must be one of the two constants, because mEdit is assigned only in those branches and is
 * used right after. The contacts button's picker result fills the field through onActivityResult.
 */
package kr.co.eltador.hotspot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CContactsMain;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.parceldata.DT_SelectedItem;

public class InputDialog extends Dialog implements View.OnClickListener {

    private final OnInputActDeactListener mListener;
    private Button mOkBtn;
    private Button nCancelBtn;
    private Context mContext;
    private CEditText mEdit;
    private int mActType;
    private int mType;
    private ImageButton mAddContact;

    private TextView mTitle;

    private LinearLayout mBarringLayout;
    private LinearLayout mDivertLayout;

    /**
     * Values for the type argument, which select the layout, title, edit field and storage key.
     */
    public interface TYPE {
        public static final int BARRING = 1;
        public static final int DIVERT = 2;
    }

    /**
     * onActResult is called for BARRING and onDivertActResult for DIVERT, each with the
     * constructor's act type.
     */
    public interface OnInputActDeactListener {
        public void onActResult(int act_type);
        public void onDivertActResult(int act_type);
    }

    public InputDialog(Context context , int actType, int type, OnInputActDeactListener listener) {
        super(context);
        // The window feature has to be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own background form the visible
        // dialog shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.input_dialog);
        mContext = context;
        mListener = listener;
        mActType = actType;
        mType = type;

        mOkBtn = (Button) findViewById(R.id.btn_ok);
        nCancelBtn = (Button) findViewById(R.id.btn_cancel);

        mTitle = (TextView) findViewById(R.id.title);

        mBarringLayout = (LinearLayout) findViewById(R.id.barring_layout);
        mDivertLayout = (LinearLayout) findViewById(R.id.diver_layout);

        mAddContact  = (ImageButton) findViewById(R.id.add_contact);

        // INVISIBLE keeps the hidden layout's space, so the dialog size stays the same in either
        // mode.
        if (mType == TYPE.DIVERT) {
            mTitle.setText(R.string.SETTINGS_CALL_DIVERTING_ENTER_NUMBER);
            mDivertLayout.setVisibility(View.VISIBLE);
            mBarringLayout.setVisibility(View.INVISIBLE);

            mEdit = (CEditText) findViewById(R.id.divert_edit);
        } else if (mType == TYPE.BARRING) {
            mTitle.setText(R.string.ENTER_BARRING_TO_UNLOCK);
            mBarringLayout.setVisibility(View.VISIBLE);
            mDivertLayout.setVisibility(View.INVISIBLE);

            mEdit = (CEditText) findViewById(R.id.barrring_edit);
        }

        mOkBtn.setOnClickListener(this);
        nCancelBtn.setOnClickListener(this);

        // Unlike DivertingDialog there is no empty-text check, so Done or Enter always submits,
        // even with an empty field.
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    dividedType();
                    return false;
                }
                return true;
            }
        });

        mAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CContactsMain.class);
                // Uses the same extras as DivertingDialog, including its caller name. Request code
                // 1 matches onActivityResult.
                i.putExtra("_calling_class", "DivertingDialog");
                i.putExtra("__contact_mode", 1);
                i.putExtra("__contact_access", 1);
                if (null != i) {
                    ((Activity) mContext).startActivityForResult(i, 1);
                }

                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_ok:
            dividedType();
            break;
        case R.id.btn_cancel:
            // Cancel only dismisses; nothing is saved and the listener is not called.
            dismiss();
            break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:
            if (resultCode == 1) {
                ArrayList<DT_SelectedItem> mArrayList = data.getParcelableArrayListExtra("__contact_pick_single_req");
                if (mArrayList != null && mArrayList.size() > 0) {
                    DT_SelectedItem mDT_SelectedItem = mArrayList.get(0);

                    String mPhoneNum = mDT_SelectedItem.getNumber();

                    // Strips hyphens before filling the field, so "12-34-56" becomes "123456".
                    mPhoneNum = mPhoneNum.replace("-", "");
                    mEdit.setText(mPhoneNum);
                }
            }
            break;
        }
    }

    private void dividedType() {
        // The text is read after dismiss(), which hides the window but leaves the edit field's
        // content in place.
        dismiss();

        String str = mEdit.getText().toString();

        if (mType == TYPE.DIVERT) {
            confirmDivertResult(str);
        } else if (mType == TYPE.BARRING) {
            confirmBarringResult(str);
        }
    }

    private void confirmDivertResult(String number) {
        CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
        settingDataDbManager.updateSettingData(mContext, "call_divert_number", number);

        mListener.onDivertActResult(mActType);
    }

    private void confirmBarringResult(String str) {
        CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
        settingDataDbManager.updateSettingData(mContext, "call_barring_code", str);
        mListener.onActResult(mActType);
    }
}
