/*
 * Base activity shared by the app's screens. On resume it clears notifications, asks indicator and
 * call screens to refresh over broadcasts, and records the running class name in CIndicator.
 * onCreate wraps the process-wide uncaught exception handler so notifications are cleared before a
 * crash is handed on, and onDestroy restores it. Starting, finishing and going back all go through
 * a parent activity when one hosts this one, with zoom transitions added. Static members hold a
 * call state and call list that every screen shares, plus a check for dialable number strings.
 */
package kr.co.eltador.app.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;

import java.util.ArrayList;

import kr.co.eltador.hotspot.CIndicator;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.dto.CCall_logDTO;
import kr.co.eltador.util.CLanguage;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CActivity extends Activity
{
    private static final String TAG = CActivity.class.getSimpleName();
    protected static final int WAIT_PROGRESS_NORMAL = 5000;
    protected static final int TYPE_ACT = 1;
    protected static final int TYPE_DEACT = 2;
    protected static final int TYPE_CLEAR = 3;
    protected static final int TYPE_DIVERT = 4;
    /**
     * Static, so every screen reads the same value; it stays null until setCallState or
     * CallStateInit runs.
     */
    private static CActivity.SAT_CallState call_state;
    /**
     * Static list shared by all instances, created with an initial capacity of 10.
     */
    public static ArrayList<CCall_logDTO> calling_number = new ArrayList(10);
    public static int callCnt = -1;
    public static int callLine = 0;
    public CIndicator mIndicatorReceiver = null;
    /**
     * Set only by SetExitAfterDisconnect; onDestroy uses it to know whether the disconnect
     * receiver was registered and must be unregistered.
     */
    private boolean bAllowFinishAfterDisconnect = false;
    CProgress m_ProgressDialog;
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    private UncaughtExceptionHandler mUncaughtExceptionHandler;
    Context m_ContextCActivity = this;

    /**
     * Hides the soft keyboard for this window, then finishes the activity when the disconnect
     * broadcast arrives.
     */
    BroadcastReceiver Activity_Disconnect_Receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Utility.hideSoftInputFromWindow(getApplicationContext(), findViewById(android.R.id.content).getWindowToken());
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CLogHelper.logi(TAG, "CActivity Created");

        // UncaughtExceptionHandler 등록
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // If the current default is a CActivity wrapper, its saved handler is taken instead, so
        // wrappers never nest: activity A saves the system handler H, and activity B, seeing A's
        // wrapper, also saves H.
        if (mDefaultUncaughtExceptionHandler instanceof UncaughtExceptionHandler)
        {
            mDefaultUncaughtExceptionHandler = ((UncaughtExceptionHandler) mDefaultUncaughtExceptionHandler).getSavedHandler();
        }

        // Every onCreate in any subclass installs a fresh wrapper. An earlier CActivity's wrapper is
        // replaced rather than wrapped, and the handler it saved is reused.
        mUncaughtExceptionHandler = new UncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
    }

    @Override
    protected void onResume()
    {
        // Below API 28 every notification is cancelled; from API 28 on, each active one is
        // cancelled except the one with id 0, which stays posted.
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNM != null)
        {
            if (Build.VERSION.SDK_INT < 28)
            {
                mNM.cancelAll();
            }
            else
            {
                StatusBarNotification[] activeNotifications = mNM.getActiveNotifications();
                for (StatusBarNotification sbN : activeNotifications)
                {
                    if (sbN.getId() != 0)
                    {
                        mNM.cancel(sbN.getId());
                    }
                }
            }
        }
        // The indicator receiver is created once per instance and reused on later resumes;
        // onDestroy unregisters it.
        if (mIndicatorReceiver == null)
        {
            mIndicatorReceiver = new CIndicator(this);
        }
        updateIndicatorAllIcon();
        refreshCallScreen();

        // Tells CIndicator which concrete subclass is now in front.
        CIndicator.setClassName(m_ContextCActivity.getClass().getName());
        CLogHelper.logd("class Name onResume", String.format("CActivity : %s", m_ContextCActivity.getClass().getName()));

        super.onResume();
    }

    private void updateIndicatorAllIcon()
    {
        Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_REFRESH_ALL_ICON");
        CActivity.this.sendBroadcast(i);
    }

    private void refreshCallScreen()
    {
        Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_ACTIVITY");
        CActivity.this.sendBroadcast(i);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        int dd;

        // Reloads the language setting from the application context before the framework applies
        // the new configuration.
        CLanguage.loadLanguage(CActivity.this.getApplicationContext());
        dd = CLanguage.usedLanguage();
        CLogHelper.logd(TAG, "~~~ USED_LANGUAGE = " + dd);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        // Back is passed to the parent activity when this activity is hosted inside one.
        if (getParent() != null)
        {
            getParent().onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
        // The zoom-out exit animation is applied on this activity whichever branch handled the
        // back press.
        overridePendingTransition(0, R.anim.zoom_out);
    }

    /**
     * When hosted inside a parent, the parent starts the activity and gets the zoom-in transition;
     * otherwise this activity does both.
     */
    @Override
    public void startActivity(Intent intent)
    {
        if (getParent() != null)
        {
            getParent().startActivity(intent);
            getParent().overridePendingTransition(R.anim.zoom_in, 0);
        }
        else
        {
            super.startActivity(intent);
            overridePendingTransition(R.anim.zoom_in, 0);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        // The activity is started here first; only if that throws is the request handed to the
        // parent activity.
        try
        {
            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.zoom_in, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            getParent().startActivityForResult(intent, requestCode);
            getParent().overridePendingTransition(R.anim.zoom_in, 0);
        }
    }

    /**
     * Unlike startActivity, this never routes through a parent, so the new screen is started by
     * this activity even when it is hosted.
     */
    public void startFullActivity(Intent intent)
    {
        super.startActivity(intent);
        overridePendingTransition(R.anim.zoom_in, 0);
    }

    public void startFullActivityForResult(Intent intent, int requestCode)
    {
        try
        {
            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.zoom_in, 0);
        }
        catch (Exception e)
        {
            getParent().startActivityForResult(intent, requestCode);
            getParent().overridePendingTransition(R.anim.zoom_in, 0);
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mIndicatorReceiver != null)
        {
            mIndicatorReceiver.unregiReceiver();
        }

        // The saved handler is restored only while this instance's wrapper is still installed, so
        // a newer activity's wrapper is not undone.
        if (Thread.getDefaultUncaughtExceptionHandler() == mUncaughtExceptionHandler)
        {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtExceptionHandler);
        }

        // The receiver is unregistered only if SetExitAfterDisconnect registered it, and the field
        // is nulled so it cannot be unregistered twice.
        if (bAllowFinishAfterDisconnect && Activity_Disconnect_Receiver != null)
        {
            unregisterReceiver(Activity_Disconnect_Receiver);
            Activity_Disconnect_Receiver = null;
        }

        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    protected void onClickHandler(View v)
    {
        v.getId();
    }

    /**
     * Opts this screen into closing on a disconnect broadcast; the registration is undone in
     * onDestroy.
     */
    protected void SetExitAfterDisconnect()
    {
        bAllowFinishAfterDisconnect = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
        registerReceiver(Activity_Disconnect_Receiver, filter);
    }

    public void showProgressDialog(String title, String msg, int nWaitTime, boolean nMode)
    {
        // Any dialog already showing is dismissed first, so calling with nMode false just closes
        // the current one.
        if (m_ProgressDialog != null)
        {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }
        if (nMode)
        {
            m_ProgressDialog = new CProgress(this, title, msg, false, true, nWaitTime);
        }
    }

    public void showProgressDialog(boolean nMode)
    {
        // Shortcut with empty title and message and a wait time of 0.
        showProgressDialog("", "", 0, nMode);
    }

    protected void showResultNotiDialog(String msg, int nWaitTime, boolean nMode)
    {
        // With this overload the dialog's dismissal always hides the soft keyboard.
        CNotiDialog CTNID = new CNotiDialog(this, msg, nWaitTime, nMode);

        CTNID.setOnDismissListener(new DialogInterface.OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface arg0)
            {
                Utility.hideSoftInputFromWindow(getApplicationContext(), findViewById(android.R.id.content).getWindowToken());
            }
        });


        CTNID.show();
    }

    protected void showResultNotiDialog(String msg, int nWaitTime, boolean nMode, DialogInterface.OnDismissListener tmpDismissListener)
    {
        CNotiDialog CTNID = new CNotiDialog(this, msg, nWaitTime, nMode);

        // The caller's listener replaces the keyboard-hiding one used by the other overload.
        CTNID.setOnDismissListener(tmpDismissListener);

        CTNID.show();
    }

    public enum SAT_CallState
    {
        IDLE,
        ACTIVE,
        DISCONNECTING,
        HOLDING,
        DISCONNECTED,
        NO_CONNECTION,
        DIALING,
        INCOMING,
        WAITING,
        SINGLE_ACTIVE,
        THRWAY_ACTIVE,
        CONF_CALL,
    }

    /**
     * 설명 : Call 상태값 Get
     *
     * @return Call 상태값
     */
    public static synchronized SAT_CallState getCallState()
    {
        CLogHelper.logv(TAG, "getState = " + call_state);
        return call_state;
    }

    /**
     * 설명 : Call 상태값 Set
     *
     * @param state Call 상태값
     */
    public static synchronized void setCallState(SAT_CallState state)
    {
        CLogHelper.logv(TAG, "setState = " + state);
        call_state = state;

    }

    /**
     * 설명 : Call 상태값 Init
     */
    public static void CallStateInit()
    {
        CLogHelper.logv(TAG, "CallStateInit = SAT_CallState.IDLE ");
        call_state = SAT_CallState.IDLE;
    }

    /**
     * Inner class, so it reads the saved handler of the activity that created it; getSavedHandler
     * lets a later onCreate reach that handler and skip this wrapper.
     */
    private class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
    {
        @Override
        public void uncaughtException(Thread t, Throwable e)
        {
            // From API 26 on, all notifications are cleared before the crash goes on to the saved
            // handler.
            if (Build.VERSION.SDK_INT >= 26)
            {
                NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notifManager.cancelAll();
            }

            mDefaultUncaughtExceptionHandler.uncaughtException(t, e);

        }

        private Thread.UncaughtExceptionHandler getSavedHandler()
        {
            return mDefaultUncaughtExceptionHandler;
        }

    }

    // 구분자를 제거한 번호가 허용 문자로만 이루어졌는지 검사
    public static boolean validationCheck(String num)
    {
        String SAMPLE = "+0123456789*#";
        boolean ret = false;
        int maxNum = 0;
        int sumCnt = 0;

        num = num.replaceAll("[-\\(\\) ]", "");

        maxNum = num.length();

        CLogHelper.logd(TAG, "maxNum= " + maxNum + " num= " + num);
        for (char n1 : num.toCharArray())
        {
            for (char s1 : SAMPLE.toCharArray())
            {
                if (n1 == s1)
                {
                    sumCnt++;
                    break;
                }
            }
        }

        if (sumCnt == maxNum)
            ret = true;

        CLogHelper.logd(TAG, "maxNum= " + maxNum + " sumCnt= " + sumCnt);

        return ret;
    }


    /**
     * Relies on mIndicatorReceiver, which onResume creates.
     */
    protected boolean isSmsFull()
    {
        return mIndicatorReceiver.updateIcon_SmsFull();
    }
}
