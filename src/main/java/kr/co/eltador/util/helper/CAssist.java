/*
 * Builds and caches a name-sorted list of name and number pairs, read from the string resources
 * paired in the table below. The first load call turns each row into a CAssistDTO using the given
 * Context and keeps the list in a static field. Later calls return that same list without touching
 * the Context. destroy empties and drops the cache, so the next load reads the strings again.
 * Because one list instance is shared, a caller that changes it also changes what every later load
 * returns.
 */
package kr.co.eltador.util.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.dto.CAssistDTO;

public class CAssist {
    /**
     * Column indices into each table row: NAME selects the resource for the display name and
     * NUMBER selects the resource for its number.
     */
    public static final int NAME = 0;
    public static final int NUMBER = 1;

    /**
     * Number of columns in each table row, matching the two indices above.
     */
    public static final int ITEM_MAX = 2;

    /**
     * Each row holds two string resource IDs, name first and number second. There are 30 rows, and
     * their order here does not matter because load sorts the result by name.
     */
    private static final int[][] resArrayAssist = {
        {R.string.__vPhone_Assist_Country_Japan,						R.string.__vPhone_Assist_Country_Japan_number},
        {R.string.__vPhone_Assist_Country_USA,							R.string.__vPhone_Assist_Country_USA_number},
        {R.string.__vPhone_Assist_Country_China,						R.string.__vPhone_Assist_Country_China_number},
        {R.string.__vPhone_Assist_Country_Thailand,						R.string.__vPhone_Assist_Country_Thailand_number},
        {R.string.__vPhone_Assist_Country_Philippines,					R.string.__vPhone_Assist_Country_Philippines_number},
        {R.string.__vPhone_Assist_Country_Taiwan,						R.string.__vPhone_Assist_Country_Taiwan_number},
        {R.string.__vPhone_Assist_Country_Korea,						R.string.__vPhone_Assist_Country_Korea_number},
        {R.string.__vPhone_Assist_Country_France,						R.string.__vPhone_Assist_Country_France_number},
        {R.string.__vPhone_Assist_Country_HongKong,						R.string.__vPhone_Assist_Country_HongKong_number},
        {R.string.__vPhone_Assist_Country_England,						R.string.__vPhone_Assist_Country_England_number},
        {R.string.__vPhone_Assist_Country_Germany,						R.string.__vPhone_Assist_Country_Germany_number},
        {R.string.__vPhone_Assist_Country_Singapore,					R.string.__vPhone_Assist_Country_Singapore_number},
        {R.string.__vPhone_Assist_Country_Canada,						R.string.__vPhone_Assist_Country_Canada_number},
        {R.string.__vPhone_Assist_Country_Indonesia,					R.string.__vPhone_Assist_Country_Indonesia_number},
        {R.string.__vPhone_Assist_Country_Italy,						R.string.__vPhone_Assist_Country_Italy_number},
        {R.string.__vPhone_Assist_Country_Australia,					R.string.__vPhone_Assist_Country_Australia_number},
        {R.string.__vPhone_Assist_Country_Malaysia,						R.string.__vPhone_Assist_Country_Malaysia_number},
        {R.string.__vPhone_Assist_Country_Vietnam,						R.string.__vPhone_Assist_Country_Vietnam_number},
        {R.string.__vPhone_Assist_Country_India,						R.string.__vPhone_Assist_Country_India_number},
        {R.string.__vPhone_Assist_Country_Netherlands,					R.string.__vPhone_Assist_Country_Netherlands_number},
        {R.string.__vPhone_Assist_Country_Spain,						R.string.__vPhone_Assist_Country_Spain_number},
        {R.string.__vPhone_Assist_Country_Brazil,						R.string.__vPhone_Assist_Country_Brazil_number},
        {R.string.__vPhone_Assist_Country_Austria,						R.string.__vPhone_Assist_Country_Austria_number},
        {R.string.__vPhone_Assist_Country_Switzerland,					R.string.__vPhone_Assist_Country_Switzerland_number},
        {R.string.__vPhone_Assist_Country_Turkey,						R.string.__vPhone_Assist_Country_Turkey_number},
        {R.string.__vPhone_Assist_Country_Belgium,						R.string.__vPhone_Assist_Country_Belgium_number},
        {R.string.__vPhone_Assist_Country_Portugal,						R.string.__vPhone_Assist_Country_Portugal_number},
        {R.string.__vPhone_Assist_Country_Russia,						R.string.__vPhone_Assist_Country_Russia_number},
        {R.string.__vPhone_Assist_Country_NewZealand,					R.string.__vPhone_Assist_Country_NewZealand_number},
        {R.string.__vPhone_Assist_Country_Egypt,						R.string.__vPhone_Assist_Country_Egypt_number},
    };

    /**
     * Cache shared by load and destroy; null means it has not been built yet or has been dropped.
     */
    private static ArrayList<CAssistDTO> arrayList = null;

    public static void destroy() {
        // Clearing before nulling also empties the list object that a caller still holds from an
        // earlier load, not just the cache reference.
        if (arrayList != null) {
            arrayList.clear();
            arrayList = null;
        }
    }

    public static ArrayList<CAssistDTO> load(Context context) {
        // Only the first call after startup or after destroy builds the list, so the strings come
        // from whichever Context made that first call.
        if (arrayList == null) {
            arrayList = new ArrayList<CAssistDTO>();

            int[][] array = resArrayAssist;
            int len = array.length;
            for (int i = 0; i < len; i++) {
                CAssistDTO item = new CAssistDTO();
                item.setName(context.getString(array[i][CAssist.NAME]));
                item.setNumber(context.getString(array[i][CAssist.NUMBER]));

                arrayList.add(item);
            }

            // String.compareTo orders by UTF-16 code unit, so the sort is case-sensitive: a name
            // starting with Z (code 90) comes before one starting with a (code 97).
            Collections.sort(arrayList, new Comparator<CAssistDTO>() {
                public int compare(CAssistDTO result1, CAssistDTO result2) {
                    return result1.getName().compareTo(result2.getName());
                }
            });

            return arrayList;
        } else {
            return arrayList;
        }
    }
}
