/*
 * Reuses the messages tab over a call screen. It keeps a static reference to itself while alive
 * and opens a conversation at once when started with a positive "_id", and again on each matching
 * broadcast. It closes on the app-finish broadcast or on back.
 */
package kr.co.eltador.hotspot.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * The conversation list opened over a call screen, on the message of its intent's "_id". A tap on
 * the SMS icon during the call (ACTION_RECEIVE_MESSAGE_MAIN_CALL with "_id") opens that
 * conversation from here.
 */
public class CMessageMain_Call extends CMessageMain {

	public static Activity g_CMessageMain_Call = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		g_CMessageMain_Call = this;

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_RECEIVE_MESSAGE_MAIN_CALL");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		// From Android 13 (API 33) a runtime receiver must state whether it is exported; marking
		// it not exported means only broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(m_Receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_Receiver, filter);
		}
		long id = getIntent().getLongExtra("_id", -1);
		// A missing extra gives -1, which is skipped, as is 0.
		if (id > 0) {
			openConversation(id);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(m_Receiver);
		// The static is cleared only while it still points here, so a newer instance keeps its
		// reference.
		if (g_CMessageMain_Call == this) {
			g_CMessageMain_Call = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private final BroadcastReceiver m_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			} else {
				long id = intent.getLongExtra("_id", -1);
				if (id > 0) {
					openConversation(id);
				}
			}
		}
	};
}
