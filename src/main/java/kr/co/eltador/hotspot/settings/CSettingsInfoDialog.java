/*
 * Dialog that shows an optional title and up to three message lines, hiding each view whose string
 * is null or empty. Each constructor registers a receiver on the given context. A BT-disconnect or
 * app-finish broadcast posts message 24577 to m_Handler, which dismisses the dialog. dismiss
 * unregisters the receiver once and clears the field, so later dismissals skip that step.
 */
package kr.co.eltador.hotspot.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsInfoDialog extends Dialog {
	final private static String TAG = "CSettingsInfoDialog";

	private TextView m_Title = null;
	private TextView m_Msg1 = null;
	private TextView m_Msg2 = null;
	private TextView m_Msg3 = null;
	/**
	 * The context that holds the receiver registration; dismiss unregisters from the same one.
	 */
	private Context m_Context = null;
	
	public CSettingsInfoDialog(Context context, String Title, String Msg1, String Msg2, String Msg3) {
		super(context, R.style.Theme_Dialog);
		m_Context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(R.layout.custom_dialog_info);
        
        // Close the dialog on BT disconnect or app finish
        IntentFilter filter = new IntentFilter();
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
        // Each constructed dialog holds this registration until dismiss is called.
        m_Context.registerReceiver(m_BroadcastReceiver, filter);
        
        m_Title = (TextView)findViewById(R.id.title);
        // A null or empty title is hidden with GONE rather than shown blank; msg1 to msg3 follow
        // the same rule.
        if (Title == null || Title.length() <= 0) {
        	m_Title.setVisibility(View.GONE);
		}
        else
        {
 	        m_Title.setText(Title);
        	m_Title.setVisibility(View.VISIBLE);
        }
        
        m_Msg1 = (TextView)findViewById(R.id.msg1);
        if (Msg1 == null || Msg1.length() <= 0) {
        	m_Msg1.setVisibility(View.GONE);
		}
        else
        {
        	m_Msg1.setText(Msg1);
        	m_Msg1.setVisibility(View.VISIBLE);
        }
        
        m_Msg2 = (TextView)findViewById(R.id.msg2);
        if (Msg2 == null || Msg2.length() <= 0) {
        	m_Msg2.setVisibility(View.GONE);
		}
        else
        {
        	m_Msg2.setText(Msg2);
        	m_Msg2.setVisibility(View.VISIBLE);
        }
        
        m_Msg3 = (TextView)findViewById(R.id.msg3);
        if (Msg3 == null || Msg3.length() <= 0) {
        	m_Msg3.setVisibility(View.GONE);
		}
        else
        {
        	m_Msg3.setText(Msg3);
        	m_Msg3.setVisibility(View.VISIBLE);
        }        
	} 
	
	/**
	 * Repeats the five-argument constructor's setup step for step.
	 */
	public CSettingsInfoDialog(Context context, String Title, String Msg1, String Msg2, String Msg3, int mTime) {
		super(context, R.style.Theme_Dialog);
		m_Context = context;
      	requestWindowFeature(Window.FEATURE_NO_TITLE);
      	getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
      	setContentView(R.layout.custom_dialog_info);
      	
        // Close the dialog on BT disconnect or app finish
        IntentFilter filter = new IntentFilter();
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
        m_Context.registerReceiver(m_BroadcastReceiver, filter);
      	
      	m_Title = (TextView)findViewById(R.id.title);
      	if (Title == null || Title.length() <= 0) {
      		m_Title.setVisibility(View.GONE);
		}
      	else
      	{
      		m_Title.setText(Title);
      		m_Title.setVisibility(View.VISIBLE);
      	}
      	
      	m_Msg1 = (TextView)findViewById(R.id.msg1);
      	if (Msg1 == null || Msg1.length() <= 0) {
      		m_Msg1.setVisibility(View.GONE);
		}
      	else
      	{
      		m_Msg1.setText(Msg1);
      		m_Msg1.setVisibility(View.VISIBLE);
      	}
      	
      	m_Msg2 = (TextView)findViewById(R.id.msg2);
      	if (Msg2 == null || Msg2.length() <= 0) {
      		m_Msg2.setVisibility(View.GONE);
		}
      	else
      	{
      		m_Msg2.setText(Msg2);
      		m_Msg2.setVisibility(View.VISIBLE);
      	}
      	
      	m_Msg3 = (TextView)findViewById(R.id.msg3);
      	if (Msg3 == null || Msg3.length() <= 0) {
      		m_Msg3.setVisibility(View.GONE);
		}
      	else
      	{
      		m_Msg3.setText(Msg3);
      		m_Msg3.setVisibility(View.VISIBLE);
      	}        
	}

	/**
	 * This handler is bound to the thread that constructs the dialog, so dismiss runs there. 24577
	 * is the only code it acts on.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if( msg != null ) {
				CLogHelper.logd( TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj );	
				switch( msg.what ) {
					case 24577:
					{
						CLogHelper.logd( TAG, "msg.what = BT_DISCONNECTED" );
						dismiss(); 
						
						break;
					}
				}		
			}
		}
	};

	/**
	 * Both actions post the same code 24577, so a disconnect and an app finish close the dialog
	 * the same way.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd( TAG, "onReceive() getAction24 = " + intent.getAction() );
			if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals( intent.getAction() ) )
			{
				CLogHelper.logd( TAG, "msg.what = BT_DISCONNECTED" );
				Message msg = null;
				if( "_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals( intent.getAction() ) )
					msg = m_Handler.obtainMessage( 24577 );
										
				if( msg != null )
					m_Handler.sendMessage( msg );				
			}
			else if("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals( intent.getAction() ) )
			{
				Message msg = m_Handler.obtainMessage( 24577 );
				if( msg != null )
					m_Handler.sendMessage( msg );	
			}		            
        }
	};
	
	/**
	 * Only delegates to Dialog.show.
	 */
	@Override
	public void show()
	{
		super.show();
	}

	@Override
	public void dismiss() {
		// The null check lets dismiss be called again, since Android throws
		// IllegalArgumentException when it is asked to unregister a receiver that is not
		// registered.
		if( m_BroadcastReceiver != null)
		{
			m_Context.unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		super.dismiss();
	}
}
