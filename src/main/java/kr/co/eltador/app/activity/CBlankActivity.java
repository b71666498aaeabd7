/*
 * Short-lived screen opened from notifications: it reads the SMS, call and warning flags plus a
 * message row id from the launching intent and decides what to open next. When no incoming, alert
 * or outgoing call screen is up, it broadcasts a request to open the SMS list or call log, or does
 * nothing while GPS data is being sent. When a call screen is up, it either forwards the message
 * id over a broadcast to the outgoing call flow or opens the message conversation directly. It
 * finishes itself on every path except when no call screen is up, no GPS send is running and none
 * of the three flags is set.
 */
package kr.co.eltador.app.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CMessageListProvider;
import kr.co.eltador.hotspot.message.CMessage;
import kr.co.eltador.hotspot.message.CMessageMain_Call;
import kr.co.eltador.hotspot.message.CSendReceiveMessage;
import kr.co.eltador.hotspot.phone.CAlertCallsActivity;
import kr.co.eltador.hotspot.phone.CIncomingCallsActivity;
import kr.co.eltador.hotspot.phone.OutgoingCallActivity;
import kr.co.eltador.hotspot.settings.CSettingsGPSEmergency;
import kr.co.eltador.hotspot.settings.CSettingsGPSTracker;
import kr.co.eltador.util.helper.CLogHelper;

public class CBlankActivity extends Activity
{
    Context m_Context = this;
    private boolean isNotifiSms = false;
    private boolean isNotifiCall = false;
    private boolean isNotifiWarning = false;
    /**
     * Stays -1 unless the SMS flag is set, so broadcasts sent for other cases carry -1 as the
     * message id.
     */
    private long NotifiMessageId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_activity);

        Intent intent = getIntent();

        boolean tmpisNotifiSms = intent.getBooleanExtra("isNotifiSms", false);
        boolean tmpisNotifiCall = intent.getBooleanExtra("isNotifiCall", false);
        boolean tmpisNotifiWarning = intent.getBooleanExtra("isNotifiWarning", false);

        CLogHelper.logd("notifi test", "onNewIntent start");
        if (!tmpisNotifiSms)
        {
            CLogHelper.logd("notifi test", "onNewIntent no notifi");
            isNotifiSms = false;
        }
        else
        {
            CLogHelper.logd("notifi test", "onNewIntent notifi ok");
            isNotifiSms = true;
            NotifiMessageId = intent.getLongExtra("rowId", -1);
        }

        if (!tmpisNotifiCall)
        {
            CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiCall is false");
            isNotifiCall = false;
        }
        else
        {
            CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiCall is true");
            isNotifiCall = true;
        }

        if (!tmpisNotifiWarning)
        {
            CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiWarning is false");
            isNotifiWarning = false;
        }
        else
        {
            CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiWarning is true");
            isNotifiWarning = true;
        }

        // All three call screens are checked through their static references, and any one being
        // active sends control to the else branch.
        if (!CIncomingCallsActivity.isIncomingCall() && CAlertCallsActivity.g_CAlertCallsActivity == null && OutgoingCallActivity.g_OutGoingCallsActivity == null)
        {
            // GPS 데이터 전송 중에는 다른 화면을 띄우지 않는다
            if ((CSettingsGPSTracker.g_CSettingGPSTracker != null && CSettingsGPSTracker.g_CSettingGPSTracker_isSendGPSData) || (CSettingsGPSEmergency.g_CSettingsGPSEmergency != null && CSettingsGPSEmergency.g_CSettingsGPSEmergency_isSendGPSData))
            {
                //GPS 관련. 일단 아무것도 하지말고 종료한다
                CBlankActivity.this.finish();
            }
            else if (isNotifiSms)
            {
                // SMS List
                runSmsListActivityBroadCast(NotifiMessageId);
                CBlankActivity.this.finish();
            }
            else if (isNotifiCall)
            {
                runCallLogListActivityBroadCast();
                CBlankActivity.this.finish();
            }
            else if (isNotifiWarning)
            {
                CBlankActivity.this.finish();
            }
        }
        else
        {
            // An outgoing call takes precedence over the SMS flag; the message id is sent to the
            // call's message view if it exists, otherwise to the out-call notification handler.
            if (OutgoingCallActivity.g_OutGoingCallsActivity != null)
            {
                if (CMessageMain_Call.g_CMessageMain_Call != null)
                {
                    Intent outgoingCallIntent = new Intent();
                    outgoingCallIntent.putExtra("_id", NotifiMessageId);
                    outgoingCallIntent.setAction("_kr.co.eltador.hotspot.ACTION_RECEIVE_MESSAGE_MAIN_CALL");
                    m_Context.sendBroadcast(outgoingCallIntent);
                }
                else
                {
                    Intent outgoingCallIntent = new Intent();
                    outgoingCallIntent.putExtra("_id", NotifiMessageId);
                    outgoingCallIntent.setAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL");
                    m_Context.sendBroadcast(outgoingCallIntent);
                }
            }
            else if (isNotifiSms)
            {
                // Reached only when an incoming or alert call screen is up, so the conversation
                // opens over the call instead of going through the list broadcast.
                runSmsListActivity(NotifiMessageId);
            }
            CBlankActivity.this.finish();
        }
    }

    /**
     * Sends the field NotifiMessageId as rowId, so it must be set before this is called.
     */
    private void runSmsListActivityBroadCast(long tmp_id)
    {
        // SMS List 생성 요청
        Intent intent = new Intent();
        intent.setAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_RUN");
        intent.putExtra("isNotifiSms", isNotifiSms);
        intent.putExtra("rowId", NotifiMessageId);
        sendBroadcast(intent);
    }

    private void runCallLogListActivityBroadCast()
    {
        // Call Log List 생성 요청
        Intent intent = new Intent();
        // Unlike the SMS request, this one carries no row id.
        intent.putExtra("isNotifiCall", isNotifiCall);
        intent.setAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_RUN");
        sendBroadcast(intent);
    }

    private void runSmsListActivity(long tmp_id)
    {
        String name = CMessage.readName(m_Context, tmp_id);
        String number = CMessage.readNumber(m_Context, tmp_id);
        int type = CMessage.readType(m_Context, tmp_id);
        String ConvertName;
        ContentValues newValue = new ContentValues();
        boolean isNameValue = true;

        // A name counts as missing when it is null, splits into no parts, or any part equals the
        // text "null". Example: "A&#@&#@null" splits into "A" and "null", so the number is shown;
        // a name made only of separators splits into zero parts and also falls back to the number.
        if (name != null)
        {
            String[] nameArray = name.split("&#@&#@");

            if ((nameArray.length) > 0)
            {
                for (int i = 0; i < nameArray.length; i++)
                {
                    if (nameArray[i].equals("null") == true)
                    {
                        isNameValue = false;
                        break;
                    }
                }
            }
            else
            {
                isNameValue = false;
            }
        }
        else
        {
            isNameValue = false;
        }

        if (isNameValue == false)
        {
            ConvertName = number;
        }
        else
        {
            // Only a usable name is written back to that row's _name column, matched by _id; the
            // fallback number is never stored.
            ConvertName = name;
            newValue.put("_name", ConvertName);

            m_Context.getContentResolver().update(CMessageListProvider.CONTENT_URI, newValue, "_id=" + tmp_id, null);
        }

        Intent intent = new Intent(m_Context, CSendReceiveMessage.class);
        // REORDER_TO_FRONT brings an existing conversation screen forward instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra("CONVERSAION_NAME", ConvertName);
        intent.putExtra("CONVERSAION_NUMBER", number);
        intent.putExtra("CONVERSAION_INDEX", tmp_id);
        intent.putExtra("CONVERSAION_FK", String.valueOf(tmp_id));
        intent.putExtra("message_type", type);

        // Notification state is reset so a later use of these fields does not reopen the same
        // message.
        isNotifiSms = false;
        NotifiMessageId = -1;

        if (intent != null)
            startActivity(intent);
    }
}
