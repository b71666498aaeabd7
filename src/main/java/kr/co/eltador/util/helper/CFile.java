/*
 * Reads a raw resource as UTF-8 text and returns it as one string.
 */
package kr.co.eltador.util.helper;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class CFile {
    /**
     * readLine strips each line's terminator, whether \n, \r or \r\n, and \n is appended instead.
     * A two-line file therefore yields text with \n breaks that ends in \n, and an empty resource
     * yields an empty string.
     */
    public static String readRawFile(Context context, int resid) {
        Resources myResources = context.getResources();
        InputStream myFile = myResources.openRawResource(resid);
        StringBuffer strBuffer = new StringBuffer();

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(myFile, "UTF-8"));
            String str;

            while ((str = in.readLine()) != null) {
                strBuffer.append(str + "\n" );
            }
            in.close();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // If an exception was caught above, this returns only the lines read before it, which may
        // be an empty string.
        return strBuffer.toString();
    }
}
