package kr.co.eltador.hotspot.contacts;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a contact's page from a list.
 */
public class CConactsMove
{
	/**
	 * Opens the page of contact rawId (CEditPage, where its name and number can be changed).
	 * mode and access are those of the calling list (1 and 1 from the contacts tab); the page
	 * needs neither.
	 */
	public static void info(Context ctx, int mode, String callingClass, int rawId, int access)
	{
		Intent intent = new Intent(ctx, CEditPage.class);
		intent.putExtra("_calling_class", callingClass);
		intent.putExtra("__contact_raw_id", rawId);
		ctx.startActivity(intent);
	}
}
