/*
 * Lets the user check several conversations and delete them together. onCreate sets the list to
 * multiple-choice mode, registers a broadcast receiver, and starts a background looper thread. It
 * then asks that thread to open the database adapter and load a cursor, which updateArray copies
 * into DTOs on the UI thread. Deleting runs in this order: the confirm dialog posts CT_DELETE_REQ
 * to m_Handler, and confirmedDelete shows a progress dialog and queues DELETE_MESSAGE_LIST to the
 * child thread. deleteCurrentContact then removes the per-number database files and the rows and
 * dismisses the progress, whose listener posts CT_DELETE_COMPLETE to finish. The adapter, cursor
 * and DTO list are shared between the child thread and the UI thread.
 */
package kr.co.eltador.hotspot.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CMessageListDBAdapter;
import kr.co.eltador.hotspot.dto.CConversationDTO;
import kr.co.eltador.hotspot.message.adapter.CConversationListDeleteAdapter;
import kr.co.eltador.hotspot.parceldata.DT_Indicator_Control;
import kr.co.eltador.hotspot.parceldata.DT_SendMessage;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CMessageMainDelete extends CActivity implements CEditText.OnTextChangeListener {

    private static final String TAG = "CMessageMainDelete";

    /**
     * What codes for m_Handler, produced by the broadcast receiver.
     */
    public static final int BT_CONNECTED = 0;
    public static final int BT_DISCONNECTED = 1;
    public static final int ME_INDICATION_INFO = 3;
    public static final int SMS_SEND_MSG = 4;
    public static final int SMS_RECEIVE_MSG = 5;

    public static final int SMS_SEND_REQ = 7;

    /**
     * What codes handled by m_ChildHandler on the child thread.
     */
    private static final int LOAD_MESSAGE_LIST = 15;
    private static final int DELETE_MESSAGE_LIST = 16;

    /**
     * What codes for m_Handler that drive the delete sequence on the UI thread.
     */
    private static final int CT_DELETE_REQ = 20;
    private static final int CT_DELETE_COMPLETE = 21;
    /**
     * Created and opened on the child thread under LOAD_MESSAGE_LIST, so it is null until that
     * message has run.
     */
    private CMessageListDBAdapter mSatListDBAdapter = null;
    private Cursor mCursor = null;

    /**
     * Assigned inside ChildThread.run after Looper.prepare, so it stays null for a short time
     * after the thread starts.
     */
    private Handler m_ChildHandler;
    private ListView m_listView;
    /**
     * Backing list of the adapter; a ListView position is used directly as an index into this list
     * when deleting.
     */
    private ArrayList<CConversationDTO> m_arrConversationDTO;
    private CListArrayAdapter m_arrayAdapter;

    private CheckBox mCheckBoxAll;
    /**
     * True means the next select-all press checks every row; false means it unchecks every row.
     */
    private Boolean mSelectAllCheck = true;
    private Boolean mSelectCheck = false;

    private CDailogChooseType deleteDialog = null;
    private CProgress m_ProgressDialog = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        CLogHelper.logi(TAG, "onCreate");

        setContentView(R.layout.message_conversation_list_delete);

        m_arrConversationDTO = new ArrayList<CConversationDTO>();

        m_arrayAdapter = new CConversationListDeleteAdapter(this, this, R.layout.message_conversation_list_delete_row, m_arrConversationDTO);
        m_listView = (ListView) findViewById(R.id.message_conversation_listview_delete);
        mCheckBoxAll = (CheckBox) findViewById(R.id.check_box_all);

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_listView.setItemChecked(position, ((ListView) parent).isItemChecked(position));

                // Unchecking any row clears the select-all box and resets the toggle, so the next
                // select-all press checks everything again.
                if(((ListView) parent).isItemChecked(position) == false) {
                    mSelectAllCheck = true;
                    mCheckBoxAll.setChecked(false);
                }
                CLogHelper.logi(TAG,"setChecked = " + ((ListView) parent).isItemChecked(position));
            }
        });

        m_listView.setAdapter(m_arrayAdapter);
        // In multiple-choice mode a row click toggles its checked state, which
        // getCheckedItemPositions later reports.
        m_listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_CONNECTED_");
        intFilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
        intFilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
        intFilter.addAction("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_INFO_");
        intFilter.addAction("_kr.co.eltador.hotspot.ACTION_SMS_SEND_MSG_");
        // Unregistered in releaseResource.
        registerReceiver(m_BroadcastReceiver, intFilter);

        // The thread is started before loadMessageList, whose runnable waits for m_ChildHandler to
        // be set.
        new ChildThread().start();
        loadMessageList();
    }

    /**
     * m_ChildHandler is assigned on the child thread started just before, so the send is deferred
     * through the main looper until after onCreate returns, and retried until that handler exists.
     */
    private void loadMessageList() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (m_ChildHandler == null) {
                    // Polls again every 10 ms until the child thread has created its handler.
                    handler.postDelayed(this, 10);
                    return;
                }
                Message msg = m_ChildHandler.obtainMessage(LOAD_MESSAGE_LIST, null);
                m_ChildHandler.sendMessageDelayed(msg, 0);
            }
        });
    }

    private void populatePeopleList() {
        CLogHelper.logi(TAG, "populatePeopleList()");
        // Runs on the child thread; the cursor is then read by updateArray on the UI thread.
        mCursor = mSatListDBAdapter.getAllPeopleItemsCursor();
    }

    @Override
    protected void onResume() {
        CLogHelper.logi(TAG, "onResume()");
        super.onResume();
        // On the first resume the child thread usually has not loaded yet, so mCursor is null and
        // only the list clearing runs; the child's runOnUiThread call fills the list later.
        updateArray();
    }

    private void updateArray() {
        CLogHelper.logi(TAG, "updateArray()");
        // A non-empty cursor is replaced by a fresh query so that returning to this screen shows
        // current rows. An empty cursor is not re-queried.
        if(mCursor !=null && mCursor.getCount()>0) {
            mCursor.close();
            mCursor = mSatListDBAdapter.getAllPeopleItemsCursor();
        }

        // With no conversations left the screen finishes; the rest of the method still runs over
        // the empty cursor.
        if(mCursor !=null && mCursor.getCount()==0) {
            finish();
        }

        if (m_arrayAdapter != null) {
            m_arrayAdapter.clear();
        }

        if (m_arrConversationDTO != null) {
            m_arrConversationDTO.clear();
        }
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                // Columns are read by position: 0 id, 1 name, 2 number, 3 message, 4 create date,
                // 12 date, 13 time.
                String strName = mCursor.getString(1);
                String strNumber = mCursor.getString(2);

                // Add to m_arrconversationDTOs
                final CConversationDTO newItem = new CConversationDTO();

                newItem.setIndex(mCursor.getLong(0));

                // A null or empty name falls back to the number for display, while the number is
                // still stored on its own.
                if (strName != null && !strName.equals("")) {
                    newItem.setName(strName);
                }
                else {
                    newItem.setName(strNumber);
                }
                newItem.setNumber(strNumber);
                newItem.setMessage(mCursor.getString(3));
                newItem.setCreateDate(mCursor.getString(4));
                newItem.setTimeHHMM(mCursor.getString(13));
                newItem.setDateYYYYMMDD(mCursor.getString(12));

                m_arrConversationDTO.add(newItem);
            } while (mCursor.moveToNext());
        }

        // The adapter shares m_arrConversationDTO, so the notify alone redraws with the rebuilt
        // rows.
        m_arrayAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        CLogHelper.logi(TAG, "onDestroy()");
        releaseResource();
        super.onDestroy();
    }

    protected void releaseResource() {
        CLogHelper.logi(TAG, "releaseResource()");

        // Quitting the child looper makes Looper.loop return, so ChildThread.run ends.
        if (m_ChildHandler != null) {
            m_ChildHandler.getLooper().quit();
        }

        if (m_BroadcastReceiver != null) {
            unregisterReceiver(m_BroadcastReceiver);
            m_BroadcastReceiver = null;
        }

        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        if (mSatListDBAdapter != null) {
            // A failing close is only logged, so the dialog below is still dismissed.
            try {
                mSatListDBAdapter.close();
            } catch (Exception e) {
                CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
            }
            mSatListDBAdapter = null;
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    public void onBackPressed() {
        CLogHelper.logi(TAG, "onBackPressed()");

        hideSoftInput();

        finish();
    }

    private void hideSoftInput() {
        CLogHelper.logi(TAG, "hideSoftInput()");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void dismissProgress() {
        if (m_ProgressDialog != null) {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }
    }

    /**
     * Any earlier progress dialog is dismissed first, so m_ProgressDialog holds at most one.
     */
    private void showProgressMsg(String title, String msg) {
        dismissProgress();
        m_ProgressDialog = new CProgress(this, title, msg);
    }

    public void onClickHandler(View v) {
        // The base class handles the click before this class dispatches on the view id.
        super.onClickHandler(v);
        CLogHelper.logi(TAG, "onClickHandler()");

        switch (v.getId()) {
        case R.id.btn_cancel:
            super.finish();
            break;
        case R.id.btn_delete:
            // Scans every position; the confirm dialog opens only if at least one row is checked,
            // otherwise the press does nothing.
            mSelectCheck = false;
            for ( int iLoop = 0 ; iLoop < m_listView.getCount() ; iLoop++ ) {
                if( m_listView.isItemChecked(iLoop) ) {
                    mSelectCheck = true;
                }
            }
            if(mSelectCheck) {
                choiceDelete();
            }
            break;
        // The check box and the select-all button share one toggle. For example, on a fresh screen
        // a press checks all rows and sets the flag false, and the next press unchecks all rows
        // and sets it true.
        case R.id.check_box_all:
            if(mSelectAllCheck) {
                for ( int iLoop = 0 ; iLoop < m_listView.getCount() ; iLoop++ ) {
                    m_listView.setItemChecked(iLoop, true);
                }
                mSelectAllCheck = false;
            } else {
                for ( int iLoop = 0 ; iLoop < m_listView.getCount() ; iLoop++ ) {
                    m_listView.setItemChecked(iLoop, false);
                }
                mSelectAllCheck = true;
            }
            break;
        case R.id.btn_selectall:
            if(mSelectAllCheck) {
                for ( int iLoop = 0 ; iLoop < m_listView.getCount() ; iLoop++ ) {
                    m_listView.setItemChecked(iLoop, true);
                }
                mSelectAllCheck = false;
            } else {
                for ( int iLoop = 0 ; iLoop < m_listView.getCount() ; iLoop++ ) {
                    m_listView.setItemChecked(iLoop, false);
                }
                mSelectAllCheck = true;
            }
            break;
        }
    }

    /**
     * Looper.prepare must run before the Handler is built so the handler binds to this thread's
     * looper. Looper.loop then blocks, serving messages until releaseResource quits it.
     */
    class ChildThread extends Thread {
        @Override
        public void run() {
            setName("child");
            CLogHelper.logi(TAG, "ChildThread run()");
            Looper.prepare();

            m_ChildHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    CLogHelper.logi(TAG, "m_ChildHandler Handler() msg = " + msg);
                    try {
                        ChildThread.sleep(0);

                        if (msg != null) {
                            CLogHelper.logi(TAG, "m_ChildHandler Handler() msg.what = " + msg.what + " msg.obj = " + msg.obj);

                            switch (msg.what) {
                            case LOAD_MESSAGE_LIST:
                                mSatListDBAdapter = new CMessageListDBAdapter(CMessageMainDelete.this);

                                // If open fails, nothing is loaded and the list stays empty.
                                if (mSatListDBAdapter != null && mSatListDBAdapter.open()) {
                                    populatePeopleList();
                                    // updateArray changes views, so it is posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            updateArray();
                                        }
                                    });
                                }
                                break;

                            case DELETE_MESSAGE_LIST:
                                deleteCurrentContact();
                                break;

                            default:
                                break;
                            }

                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            };

            CLogHelper.logi(TAG, "Child handler is bound to - " + m_ChildHandler.getLooper().getThread().getName());
            Looper.loop();
        }
    }

    /**
     * The progress dialog and its dismiss listener are set up before the delete is queued. When
     * deleteCurrentContact later dismisses the progress, the listener posts CT_DELETE_COMPLETE 100
     * ms later, which finishes the activity.
     */
    private void confirmedDelete() {
        showProgressMsg(null, getString(R.string.CT_DELETE_T));
        m_ProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {  // progress
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.loge(TAG, "onDismiss() arg0 = " + arg0);

                Message msg = m_Handler.obtainMessage(CT_DELETE_COMPLETE);

                if (msg != null) {
                    m_Handler.sendMessageDelayed(msg, 100);
                }
            }
        });

        Message msg = m_ChildHandler.obtainMessage(DELETE_MESSAGE_LIST, null);
        m_ChildHandler.sendMessageDelayed(msg, 0);
    }

    private void choiceDelete() {
        CLogHelper.logi(TAG, "choiceDelete()");

        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }

        // The dialog has an empty message line; a selection of 1 confirms.
        deleteDialog = new CDailogChooseType(CMessageMainDelete.this, getResources().getString(R.string.Menu_Messages_Confirm_Dialog_title), "",
                getString(R.string.DELETE), false, 1);
        deleteDialog.show();

        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
                // Confirmation is routed through m_Handler as CT_DELETE_REQ, which calls
                // confirmedDelete on the UI thread.
                if(((CDailogChooseType) arg0).getSelect() == 1) {
                    Message msg  = m_Handler.obtainMessage(CT_DELETE_REQ);
                    if(msg != null) {
                        m_Handler.sendMessageDelayed(msg, 100);
                    }
                }
            }
        });
    }

    /**
     * Runs on the child thread under DELETE_MESSAGE_LIST. getCheckedItemPositions holds every
     * position whose state was set, with true or false, and only true entries fill the arrays. For
     * example, {0:true, 2:false, 3:true} gives three-slot arrays whose slot 1 stays null.
     */
    public void deleteCurrentContact() {
        CLogHelper.logi(TAG, "-----> 1111111111 deleteCurrentContact()");
        SparseBooleanArray arrlist = m_listView.getCheckedItemPositions();
        String[] removeIndex = new String[arrlist.size()];
        String[] removeDbName = new String[arrlist.size()];
        String[] removeDbNumber = new String[arrlist.size()];

        for (int iLoop = 0; iLoop < arrlist.size(); iLoop++) {

            // If the DTO list is empty, the loop stops and every slot stays null.
            if (m_arrConversationDTO.size() <= 0) {
                break;
            }

            if (arrlist.valueAt(iLoop)) {
                CConversationDTO msgDTO = m_arrConversationDTO.get(arrlist.keyAt(iLoop));
                removeIndex[iLoop] = String.valueOf(msgDTO.getIndex());
                // String.valueOf turns a null name or number into the text "null".
                removeDbName[iLoop] = String.valueOf(msgDTO.getName());
                removeDbNumber[iLoop] = String.valueOf(msgDTO.getNumber());
            }
        }
        CLogHelper.logi(TAG, "-----> 22222222222 deleteCurrentContact()");
        for(int iLoop = 0; iLoop < removeIndex.length; iLoop++) {

            if(removeIndex.length <= 0) {
                break;
            }

            // Each checked conversation has its own database file, named after the number under
            // the app's database directory, and that file is deleted.
            if(removeIndex[iLoop] != null && removeDbNumber[iLoop] != null) {
                String mPath = getDatabasePath(removeDbNumber[iLoop] + ".db").getPath();
                CLogHelper.logi(TAG, "delete  i= " + removeDbNumber[iLoop] + ".db");
                File mFile = new File(mPath);
                mFile.delete();

            }

        }

        CLogHelper.logi(TAG, "-----> 333333333333 deleteCurrentContact()");
        // The whole index array, including null slots for unchecked entries, is passed to the
        // adapter to remove the rows.
        if (removeIndex.length > 0) {
            mSatListDBAdapter.removeManyPeople(removeIndex);
        }

        // Dismissing the progress fires the listener set in confirmedDelete, which leads to the
        // activity finishing.
        dismissProgress();
    }

    /**
     * Created as the activity is constructed on the main thread, so its messages are handled on
     * the UI thread.
     */
    private Handler m_Handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                CLogHelper.logi(TAG, "handleMessage() what = " + msg.what);
                CLogHelper.logi(TAG, "handleMessage() obj = " + msg.obj);
                switch (msg.what) {
                case BT_CONNECTED:
                    break;
                case BT_DISCONNECTED:
                    CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
                    hideSoftInput();
                   finish();
                    break;
                case CT_DELETE_REQ:
                    confirmedDelete();
                    break;
                case CT_DELETE_COMPLETE:
                        finish();
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Maps each registered action to an m_Handler message. APP_FINISH finishes directly, and
     * ME_INDICATION_INFO reads its parcel without sending anything. SMS_SEND_MSG forwards the
     * DT_SendMessage as obj, which m_Handler's default case ignores.
     */
    private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            CLogHelper.logd(TAG, "onReceive() getAction12 = " + arg1.getAction());

            Message msg = null;
            if ("_kr.co.eltador.hotspot.ACTION_BT_CONNECTED_".equals(arg1.getAction())) {
                msg = m_Handler.obtainMessage(BT_CONNECTED);

            }else if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(arg1.getAction())) {
                msg = m_Handler.obtainMessage(BT_DISCONNECTED);

            } else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(arg1.getAction())) {
                finish();
            } else if ("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_INFO_".equals(arg1.getAction())) {
                // The parcelable is carried under the "Data" extra.
                DT_Indicator_Control ret = arg1.getExtras().getParcelable("Data");
                if (ret.IsNoti()) {
                    switch (ret.getRecord()) {
                    case message:
                        ret.getInd();
                        break;

                    case smsfull:
                        ret.getInd();
                        break;

                    default:
                        break;
                    }
                }

            } else if ("_kr.co.eltador.hotspot.ACTION_SMS_SEND_MSG_".equals(arg1.getAction())) {
                DT_SendMessage ret = arg1.getExtras().getParcelable("Data");
                msg = m_Handler.obtainMessage(SMS_SEND_MSG, ret);

            }

            if (msg != null) {
                m_Handler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onTextChanged(View view, int wordsLength) {

    }

    /**
     * Parses dateString with the first pattern and formats it with the second; unparseable input
     * falls back to the current time. For example, "1305", "HHmm" and "HH:mm" give "13:05".
     */
    public static String formattedDate(String dateString, String fromFormatString, String toFormatString) {
        CLogHelper.logi(TAG, "formattedDate()");

        Date date = null;
        SimpleDateFormat from = new SimpleDateFormat(fromFormatString);
        SimpleDateFormat to = new SimpleDateFormat(toFormatString);
        try {
            date = from.parse(dateString);
        } catch (ParseException e) {
            date = new Date();
        }
        return to.format(date);
    }

    /**
     * Adds each character's KSC5601 byte length and stops before the first character that would
     * push the total past the limit. For example, with a limit of 3, "A가B" counts 1, then 3, then
     * 4, giving "A가". If the charset is unsupported, that character adds nothing and is still
     * appended.
     */
    private static String cutFirstStrInByte(String source, int bytes) {
        CLogHelper.logi(TAG, "cutFirstStrInByte()");

        StringBuffer sbStr = new StringBuffer(bytes);
        int iTotal = 0;

        for (char c : source.toCharArray()) {
            try {
                iTotal += String.valueOf(c).getBytes("KSC5601").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (iTotal > bytes) {
                break;
            }
            sbStr.append(c);
        }
        return sbStr.toString();
    }
}
