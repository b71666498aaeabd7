/*
 * Limits an EditText by a byte budget rather than by character count. If both the new text and the
 * existing text are GSM7, each character counts as one byte against the ASCII limit. Otherwise
 * each character counts as two bytes against the UCS2 limit. An input that goes over the budget is
 * cut to what still fits. If nothing fits, the input is rejected and a toast is posted through the
 * filter's Handler.
 */
package kr.co.eltador.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CByteLengthFilter implements InputFilter 
{
	
	private String mTAG = "";
	private int mUcs2MaxByte = 0;
	private int mAsciiMaxByte = 0;
	
	Context m_Context = null;
	EditText m_Edit = null;
	
	public static final int SHOW_LIMIT_NOTI = 100;
	
	public CByteLengthFilter(String TAG, Context context, EditText edit, int AsciiMaxByte, int Ucs2MaxByte) 
	{ 
		mTAG = TAG;
		this.m_Context = context;
		this.m_Edit = edit;
		this.mAsciiMaxByte = AsciiMaxByte;
		this.mUcs2MaxByte = Ucs2MaxByte;
	}
	
	/**
	 * Returning null keeps the typed input unchanged, as the InputFilter contract requires, and
	 * returning "" drops it entirely.
	 */
	@Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
	{
    	
        CharSequence filter =  null;
        
        int iRemainLength = 0;
        int CurrentByte = 0;
        int iUCS2 = 1;
        
        // This builds the full text as it would look after the edit, so the budget is checked
        // against the final result.
        String expected = new String();
        expected += dest.subSequence(0, dstart);
        expected += source.subSequence(start, end);
        expected += dest.subSequence(dend, dest.length());
        
        int MaxByte = 0;
		MaxByte = this.mAsciiMaxByte;
		
		// Non-GSM7 text is counted as two bytes per character
		if( !Utility.isGsm7(source.toString()) || !Utility.isGsm7(dest.toString()))
		{
			iUCS2 = 2;
			MaxByte = this.mUcs2MaxByte;
		}
		// For example, with an ASCII limit of 10, dest "abcdefgh" and source "xyz", the total is
		// 11 bytes. The current 8 bytes leave room for 2, so "xy" is kept.
		int TotalByte = (expected.length() * iUCS2);
        if(TotalByte > MaxByte)
        {
        	CurrentByte = (dest.length() * iUCS2);        	
        	
        	if(CurrentByte < MaxByte)
        	{
        		// Integer division rounds down an odd remainder. For example, with a UCS2 limit of
        		// 11 and 4 characters (8 bytes), the room is 3 bytes, which allows only 1
        		// character.
        		iRemainLength = (MaxByte-CurrentByte)/iUCS2;
        		
        		CLogHelper.logi(mTAG, "1- CByteLengthFilter TotalByte= "+ TotalByte + " MaxByte= " + MaxByte);  
        		
        		filter = source.subSequence(start, start + iRemainLength);
        	}
        	else
        	{
        		if(this.m_Handler != null)
        		{
        			this.m_Handler.sendEmptyMessage(SHOW_LIMIT_NOTI);
        		}
        		
        		CLogHelper.logi(mTAG, "2- CByteLengthFilter TotalByte= "+ TotalByte + " MaxByte= " + MaxByte);
        		filter = "";
        	}
        }
        else
        {
        	CLogHelper.logi(mTAG, "3- CByteLengthFilter TotalByte= "+ TotalByte + " MaxByte= " + MaxByte);
        }
        return filter;
	}
	
	/**
	 * The Handler is created with the filter, so it binds to the Looper of the thread that
	 * constructs the filter. The toast runs on that thread.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			CLogHelper.logd(mTAG, "handleMessage() msg = " + msg);
			if(msg != null)
			{
				CLogHelper.logd(mTAG, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj);
				
				switch(msg.what)
				{
					case SHOW_LIMIT_NOTI:
						Toast.makeText(m_Context, m_Context.getString(R.string.CANNOT_INPUT_MORE), Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}
	};
}
