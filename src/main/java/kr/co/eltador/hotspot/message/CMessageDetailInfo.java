/*
 * Shows one stored info message, looked up by the row id passed in the launching intent, marks
 * that row as read, and lets the user delete it after confirming. onCreate reads the intent
 * extras, queries the provider for that single row, fills the title, header and content views, and
 * then writes KEY_NEW_MSG = 0 for the same row. The delete button opens a confirm dialog whose
 * dismiss listener removes the row and finishes the activity. onDestroy dismisses any dialog still
 * held, so it does not outlive the window.
 */
package kr.co.eltador.hotspot.message;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CInfoMessageDBProvider;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.helper.CLogHelper;

public class CMessageDetailInfo extends CActivity {

    private static final String TAG = "CMessageDetailInfo";

    private String strName = null;
    private CDailogChooseType m_ButtonDialog = null;

    /**
     * Provider _id of the message shown; the query, the read-mark update and the delete all use it
     * as the single "_id=?" argument.
     */
    private long iIndex;

    /* controls */
    private TextView mTitle = null;
    private TextView mHeader = null;
    private TextView mContent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_detail_info);

        Intent intent = getIntent();
        strName = intent.getStringExtra("CONVERSAION_NAME");
        // When the extra is absent, the index defaults to 0 and is still used as the selection
        // argument.
        iIndex = intent.getLongExtra("CONVERSAION_INDEX", 0);

        CLogHelper.logd(TAG, "onCreate()   Name= " + strName + " iIndex= " + iIndex);
        mTitle = (TextView) findViewById(R.id.msg_detailinfo_title);
        mHeader = (TextView) findViewById(R.id.msg_detailinfo_header);
        mContent = (TextView) findViewById(R.id.msg_detailinfo_content);

        mTitle.setText(strName);

        StringBuilder sbHeader = new StringBuilder();
        // The header has two lines: the INFO_MSG_INDEX label directly followed by the index, then
        // the date label followed by the stored date and time.
        String strDate = "";
        StringBuilder sbContent = new StringBuilder();
        // Only the first row of the result is read.
        Cursor cursor = getContentResolver().query(CInfoMessageDBProvider.CONTENT_URI, null, "_id=?",
                new String[] { String.valueOf(iIndex) }, null);
        // If the cursor is null or empty, the date stays "" and the content stays empty. The
        // header still shows the index, and the read-mark update below still runs.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                strDate = CSendReceiveMessage.formatDate(cursor.getString(cursor.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_DATE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_TIME)));
                sbContent.append(cursor.getString(cursor.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_MESSAGE)));
            }
            cursor.close();
        }
        sbHeader.append(getString(R.string.INFO_MSG_INDEX)).append(iIndex).append("\n");
        sbHeader.append(getString(R.string.INFO_MSG_DATE)).append(" ").append(strDate);
        mHeader.setText(sbHeader.toString());

        mContent.setText(sbContent.toString());

        // Opening the message reads it.
        ContentValues values = new ContentValues();
        values.put(CInfoMessageDBProvider.KEY_NEW_MSG, 0);
        getContentResolver().update(CInfoMessageDBProvider.CONTENT_URI, values, "_id=?", new String[] { String.valueOf(iIndex) });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * If the default back handling throws, the activity is finished directly, so back always
     * leaves the screen.
     */
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        releaseResource();
        super.onDestroy();
    }

    /**
     * Called from onDestroy so that an open confirm dialog is dismissed before the activity goes
     * away.
     */
    private void releaseResource() {
        if (m_ButtonDialog != null) {
            m_ButtonDialog.dismiss();
            m_ButtonDialog = null;
        }
    }

    /**
     * Any earlier confirm dialog is dismissed before a new one replaces it, so at most one is open
     * at a time. A selection of 1 deletes the message and finishes this activity.
     */
    private void deleteItem() {
        if (m_ButtonDialog != null) {
            m_ButtonDialog.dismiss();
        }

        m_ButtonDialog = new CDailogChooseType(CMessageDetailInfo.this, getResources().getString(R.string.Menu_Messages_Confirm_Dialog_title),
                getResources().getString(R.string.Label_Messages_Confirm_Dialog_Delete_selected_message),
                getString(R.string.DELETE), false, 1);
        m_ButtonDialog.show();

        m_ButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);

                // Only a selection of 1 deletes; any other result closes the dialog and leaves the
                // message in place.
                if ( ((CDailogChooseType) arg0).getSelect() == 1 ) {
                    getContentResolver().delete(CInfoMessageDBProvider.CONTENT_URI, "_id=?", new String[] { String.valueOf(iIndex) });
                    finish();
                }

            }
        });
    }

    /**
     * Back finishes without touching the row; delete goes through the confirm dialog first.
     */
    @Override
    public void onClickHandler(View v) {
        switch (v.getId()) {
        case R.id.msg_detailinfo_back:
            finish();
            break;
        case R.id.msg_detailinfo_delete:
            deleteItem();
            break;
        }
    }
}
