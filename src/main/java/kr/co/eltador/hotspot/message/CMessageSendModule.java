package kr.co.eltador.hotspot.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.LinkedList;

import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.parceldata.DT_SendMessage;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * SMS send queue. One message at a time goes out in two steps: AT+CMGS with the number, then, on
 * the device's "> " prompt (ACTION_MOBILE_SEND_SECOND_STEP), the text. The ACTION_SMS_SEND_MSG_
 * reply ends it: OK is sent, an error is failed. While a message is on its way, CLCC and CSSE
 * queries asked for by other screens are held back and sent once the message is done, so they
 * cannot slip between the prompt and the text.
 */
public class CMessageSendModule {

	private static final String TAG = "CMessageSendModule";

	/** Raised after each send with "number", "msg_id" and "is_success". */
	public static final String ACTION_MESSAGE_SEND_RESULT = "_kr.co.eltador.hotspot.ACTION_MESSAGE_SEND_RESULT";

	public static final int STATE_DONE = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_FAILED = 2;

	private static final int STEP_NONE = 0;
	private static final int STEP_NUMBER = 1;
	private static final int STEP_BODY = 2;

	public interface OnSendResultListener {
		void onSendResult(String number, String text, boolean isSuccess);
	}

	private static class SendItem {
		String number;
		String text;
		long msgId;
		OnSendResultListener listener;
	}

	private Context m_Context = null;
	private final LinkedList<SendItem> m_Queue = new LinkedList<SendItem>();
	private SendItem m_Current = null;
	private int m_Step = STEP_NONE;
	private boolean m_IsSendCLCC = false;
	private boolean m_IsSendCSSE = false;

	public CMessageSendModule(Context context) {
		m_Context = context;

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_MOBILE_SEND_SECOND_STEP");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_SMS_SEND_MSG_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			m_Context.registerReceiver(m_Receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			m_Context.registerReceiver(m_Receiver, filter);
		}
	}

	public synchronized boolean isSending() {
		return m_Current != null;
	}

	/** CLCC is sent when the message on its way is done. */
	public synchronized void setSendCLCC(boolean isSend) {
		m_IsSendCLCC = isSend;
	}

	/** CSSE is sent when the message on its way is done. */
	public synchronized void setSendCSSE(boolean isSend) {
		m_IsSendCSSE = isSend;
	}

	/**
	 * Queues a message. msgId is the row of the conversation that shows it (-1: none, as for GPS
	 * reports); its state is set to done or failed when the reply comes.
	 */
	public synchronized void send(String number, String text, long msgId, OnSendResultListener listener) {
		SendItem item = new SendItem();
		item.number = number;
		item.text = text;
		item.msgId = msgId;
		item.listener = listener;
		m_Queue.add(item);
		CLogHelper.logd(TAG, "send() queued " + number + " size=" + m_Queue.size());

		if (m_Current == null) {
			sendNext();
		}
	}

	private void sendNext() {
		m_Current = m_Queue.poll();
		if (m_Current == null) {
			m_Step = STEP_NONE;
			return;
		}

		m_Step = STEP_NUMBER;
		CommRill commRill = CAppMain.getCommRill();
		if (commRill == null || !commRill.SendSms(m_Current.number)) {
			finishCurrent(false);
		}
	}

	private synchronized void onSecondStep() {
		if (m_Current == null || m_Step != STEP_NUMBER) {
			return;
		}
		m_Step = STEP_BODY;
		CommRill commRill = CAppMain.getCommRill();
		if (commRill == null || !commRill.SendSmsBody(m_Current.text)) {
			finishCurrent(false);
		}
	}

	private synchronized void onSendReply(DT_SendMessage ret) {
		if (m_Current == null || ret == null) {
			return;
		}

		// A data line (+CMGS: <mr>) is followed by the final OK, so only the end decides.
		if (ret.getReturnValue() == CommRill.Response_Common_Type.True
				|| ret.getReturnValue() == CommRill.Response_Common_Type.Data_True) {
			finishCurrent(true);
		} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
			finishCurrent(false);
		}
	}

	private void finishCurrent(boolean isSuccess) {
		SendItem item = m_Current;
		m_Current = null;
		m_Step = STEP_NONE;
		CLogHelper.logd(TAG, "finishCurrent() " + item.number + " success=" + isSuccess);

		if (item.msgId >= 0) {
			CConversationDB.updateMessageState(m_Context, item.number, item.msgId, isSuccess ? STATE_DONE : STATE_FAILED);
		}

		Intent intent = new Intent(ACTION_MESSAGE_SEND_RESULT);
		intent.putExtra("number", item.number);
		intent.putExtra("msg_id", item.msgId);
		intent.putExtra("is_success", isSuccess);
		m_Context.sendBroadcast(intent);

		if (isSuccess) {
			m_Context.sendBroadcast(new Intent("_kr.co.eltador.hotspot.ACTION_PLAY_MESSAGE_SENDING_"));
		}

		if (item.listener != null) {
			item.listener.onSendResult(item.number, item.text, isSuccess);
		}

		// The queries held back during the send go out before the next message.
		CommRill commRill = CAppMain.getCommRill();
		if (commRill != null) {
			if (m_IsSendCLCC) {
				m_IsSendCLCC = false;
				commRill.GetCLCC(null);
			}
			if (m_IsSendCSSE) {
				m_IsSendCSSE = false;
				commRill.GetCSSE();
			}
		}

		sendNext();
	}

	/** Fails the message on its way and every queued one (the link is gone). */
	private synchronized void failAll() {
		if (m_Current == null) {
			return;
		}
		m_IsSendCLCC = false;
		m_IsSendCSSE = false;
		LinkedList<SendItem> rest = new LinkedList<SendItem>(m_Queue);
		m_Queue.clear();
		finishCurrent(false);
		for (SendItem item : rest) {
			m_Current = item;
			finishCurrent(false);
		}
	}

	public void release() {
		synchronized (this) {
			m_Queue.clear();
			m_Current = null;
		}
		if (m_Receiver != null) {
			try {
				m_Context.unregisterReceiver(m_Receiver);
			} catch (Exception e) {
				CLogHelper.loge(TAG, "release() " + e.getMessage());
			}
			m_Receiver = null;
		}
	}

	private BroadcastReceiver m_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("_kr.co.eltador.hotspot.ACTION_MOBILE_SEND_SECOND_STEP".equals(action)) {
				onSecondStep();
			} else if ("_kr.co.eltador.hotspot.ACTION_SMS_SEND_MSG_".equals(action)) {
				DT_SendMessage ret = intent.getParcelableExtra("Data");
				onSendReply(ret);
			} else if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(action)) {
				failAll();
			}
		}
	};
}
