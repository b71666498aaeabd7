/*
 * Reads the argtype extra, picks the tone names for it and fills the shared SoundActivity adapter
 * with one row per name, checking the row of the stored tone. A tap saves the tone through Sound,
 * rebuilds the rows with the new check and plays the tone's raw resource once. Row positions index
 * mTones directly, so rows must stay in mTones order. One MediaPlayer at a time lives in mPlayer
 * and is released on completion, pause, destroy or before the next play.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Tone picker for one of the three tones SoundActivity lists ("argtype": 0 ring, 1 received
 * message, 2 sent message). The current tone carries the radio mark; a tap marks the tone, plays
 * it once and saves it through Sound.
 */
public class SoundListActivity extends CActivity {
	private static final String TAG = "SoundListActivity";

	/** Raw tone names offered for the ring tone. */
	public static final String[] RING_TONES = { "thuraya", "toofar", "foryou" };
	/** Raw tone names offered for the message tones; "mute" plays nothing. */
	public static final String[] MESSAGE_TONES = { "mute", "tone1" };

	/**
	 * Ring is the fallback when the intent carries no argtype.
	 */
	private int mArgType = SoundActivity.EXTRA_RING;
	private String[] mTones = RING_TONES;
	private final ArrayList<SettingItem> mList = new ArrayList<SettingItem>();
	private SoundActivity.ActivityListAdapter mAdapter = null;
	private MediaPlayer mPlayer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_sound_list);

		mArgType = getIntent().getIntExtra(SoundActivity.EXTRA_ARGTYPE, SoundActivity.EXTRA_RING);
		// Only the ring argtype gets RING_TONES; every other value gets MESSAGE_TONES.
		mTones = mArgType == SoundActivity.EXTRA_RING ? RING_TONES : MESSAGE_TONES;

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.uikit_sound_list_title);
		switch (mArgType) {
		case SoundActivity.EXTRA_RECV:
			title.setText(R.string.SETTINGS_RECEIVED_MSGTONES);
			break;
		case SoundActivity.EXTRA_SEND:
			title.setText(R.string.SETTINGS_SENT_MSGTONES);
			break;
		default:
			title.setText(R.string.SETTINGS_RINGTONE);
			break;
		}

		ListView listView = (ListView) findViewById(R.id.uikit_sound_list_view);
		mAdapter = new SoundActivity.ActivityListAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is a valid mTones index because updateList adds one row per tone in
				// array order.
				select(mTones[position]);
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		// Losing the device link or ending the app closes this picker; onDestroy unregisters the
		// receiver.
		registerReceiver(LocalReceiver, filter);

		// If the stored tone is not among mTones, no row is checked.
		updateList(currentTone());
	}

	/** The tone stored for this argtype. */
	private String currentTone() {
		Sound sound = Sound.getInstance(this);
		switch (mArgType) {
		case SoundActivity.EXTRA_RECV:
			return sound.getRecvMsgTone();
		case SoundActivity.EXTRA_SEND:
			return sound.getSendMsgTone();
		default:
			return sound.getRingTone();
		}
	}

	/** Display name as SoundActivity shows it: "toofar" -> "Too far", others capitalised. */
	static String displayName(String tone) {
		if (tone.equals("toofar"))
			return "Too far";
		if (tone.equals("foryou"))
			return "For you";
		// Needs a non-empty name: "tone1" becomes "Tone1", "mute" becomes "Mute".
		return tone.substring(0, 1).toUpperCase() + tone.substring(1);
	}

	private void updateList(String checked) {
		// Both lists are emptied first so each call replaces every row; at most one row ends up
		// checked.
		mAdapter.clear();
		mList.clear();
		for (String tone : mTones) {
			SettingItem item = new SettingItem(displayName(tone), false, true);
			item.setCheck(tone.equals(checked));
			mList.add(item);
		}
		mAdapter.addAll(mList);
	}

	private void select(String tone) {
		Sound sound = Sound.getInstance(this);
		switch (mArgType) {
		case SoundActivity.EXTRA_RECV:
			sound.setRecvMsgTone(this, tone);
			break;
		case SoundActivity.EXTRA_SEND:
			sound.setSendMsgTone(this, tone);
			break;
		default:
			sound.setRingTone(this, tone);
			break;
		}
		CLogHelper.logd(TAG, "select " + mArgType + " = " + tone);
		// The tone is stored before the rows are redrawn and played, so the check shown matches
		// what Sound keeps.
		updateList(tone);
		play(tone);
	}

	/** Plays the raw tone once (nothing for "mute" or a name with no raw file). */
	private void play(String tone) {
		// The previous player is stopped and released first, so two tones never overlap.
		stopPlaying();
		// getIdentifier returns 0 when no raw resource has that name, as with "mute".
		int resId = getResources().getIdentifier(tone, "raw", getPackageName());
		if (resId == 0)
			return;
		try {
			// MediaPlayer.create returns null when the resource cannot be prepared, hence the
			// check.
			mPlayer = MediaPlayer.create(this, resId);
			if (mPlayer != null) {
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releasing on completion frees the player without waiting for pause or
						// destroy.
						stopPlaying();
					}
				});
				mPlayer.start();
			}
		} catch (Exception e) {
			CLogHelper.loge(TAG, "play " + tone + " " + e);
			mPlayer = null;
		}
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			try {
				// stop can throw IllegalStateException in some player states; catching it lets
				// release still run.
				mPlayer.stop();
			} catch (IllegalStateException e) {
				CLogHelper.loge(TAG, "stop " + e);
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen silences a tone that is still playing.
		stopPlaying();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		stopPlaying();
		// Nulling the field after unregistering makes a second unregister impossible.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClickHandler(View v) {
		if (v.getId() == R.id.setting_back)
			finish();
	}

	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
}
