/*
 * Supplies emergency contact data from array and string resources for three service types, chosen
 * by the POLICE, FIRE_DEPT and COAST_GUARD constants. getRegion lists police region names,
 * getRegionArea pairs a region's area names with its numbers, and getCoastGuard returns a single
 * number. Each list method clears and replaces its static list on every call, so a list returned
 * earlier is emptied by the next call to the same method. Unsupported types, and area and number
 * arrays of different lengths, yield null rather than an empty list.
 */
package kr.co.eltador.util.helper;

import android.content.Context;

import java.util.ArrayList;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.dto.CEmergencyCallDTO;

public class CEmergencyCall {
    /**
     * Column indices into each row of residArrayPolice and residArrayFire: NAME picks the
     * area-name array and NUMBER picks the matching number array.
     */
    public static final int NAME = 0;
    public static final int NUMBER = 1;

    public static final int ITEM_MAX = 2;

    /**
     * Service type values taken by the type parameter of getRegion and getRegionArea.
     */
    public static final int POLICE = 0;
    public static final int FIRE_DEPT = 1;
    public static final int COAST_GUARD = 2;

    // ****************************************************************
    // PATROL
    // ****************************************************************
    private static final int resId_Police_Region = R.array.__vPhone_SOS_Police_Region_array;
	private static final int resId_Police_Region1_area = R.array.__vPhone_SOS_Police_Region1_area_array;
	private static final int resId_Police_Region2_area = R.array.__vPhone_SOS_Police_Region2_area_array;
	private static final int resId_Police_Region3_area = R.array.__vPhone_SOS_Police_Region3_area_array;
	private static final int resId_Police_Region4_area = R.array.__vPhone_SOS_Police_Region4_area_array;
	private static final int resId_Police_Region5_area = R.array.__vPhone_SOS_Police_Region5_area_array;
	private static final int resId_Police_Region6_area = R.array.__vPhone_SOS_Police_Region6_area_array;
	private static final int resId_Police_Region7_area = R.array.__vPhone_SOS_Police_Region7_area_array;
	private static final int resId_Police_Region8_area = R.array.__vPhone_SOS_Police_Region8_area_array;
	private static final int resId_Police_Region9_area = R.array.__vPhone_SOS_Police_Region9_area_array;
    
	private static final int resId_Police_Region1_number = R.array.__vPhone_SOS_Police_Region1_number_array;
	private static final int resId_Police_Region2_number = R.array.__vPhone_SOS_Police_Region2_number_array;
	private static final int resId_Police_Region3_number = R.array.__vPhone_SOS_Police_Region3_number_array;
	private static final int resId_Police_Region4_number = R.array.__vPhone_SOS_Police_Region4_number_array;
	private static final int resId_Police_Region5_number = R.array.__vPhone_SOS_Police_Region5_number_array;
	private static final int resId_Police_Region6_number = R.array.__vPhone_SOS_Police_Region6_number_array;
	private static final int resId_Police_Region7_number = R.array.__vPhone_SOS_Police_Region7_number_array;
	private static final int resId_Police_Region8_number = R.array.__vPhone_SOS_Police_Region8_number_array;
	private static final int resId_Police_Region9_number = R.array.__vPhone_SOS_Police_Region9_number_array;

    /**
     * Row r holds the area array and the number array of police region r+1, so regionid 0 to 8 is
     * valid here. Any other value throws ArrayIndexOutOfBoundsException in getRegionArea.
     */
    private static final int[][] residArrayPolice = {
        {resId_Police_Region1_area,		resId_Police_Region1_number},
        {resId_Police_Region2_area,		resId_Police_Region2_number},
        {resId_Police_Region3_area,		resId_Police_Region3_number},
        {resId_Police_Region4_area,		resId_Police_Region4_number},
        {resId_Police_Region5_area,		resId_Police_Region5_number},
        {resId_Police_Region6_area,		resId_Police_Region6_number},
        {resId_Police_Region7_area,		resId_Police_Region7_number},
        {resId_Police_Region8_area,		resId_Police_Region8_number},
        {resId_Police_Region9_area,		resId_Police_Region9_number},
    };

    /**
     * Static results of getRegion and getRegionArea, replaced on each call rather than reused.
     */
    private static ArrayList<String> arrayListRegion = null;
    private static ArrayList<CEmergencyCallDTO> arrayListRegionArea = null;

    // ****************************************************************
    // FIRE
    // ****************************************************************
	private static final int resId_Fire_Region1_area = R.array.__vPhone_SOS_Fire_Region1_area_array;
	private static final int resId_Fire_Region1_number = R.array.__vPhone_SOS_Fire_Region1_number_array;

    /**
     * This table has a single row, so getRegionArea accepts only regionid 0 for FIRE_DEPT;
     * anything else throws.
     */
    private static final int[][] residArrayFire = {
        {resId_Fire_Region1_area,		resId_Fire_Region1_number},
    };

    // ****************************************************************
    // COAST_GUARD
    // ****************************************************************
	private static final int	COAST_GUARD_NUMBER	= R.string.__vPhone_SOS_Coast_Guide_number;

    // ****************************************************************

    public static String getCoastGuard(Context context) {
    	// Coast guard has no regions; its number is a single string resource returned as is.
    	return context.getString(COAST_GUARD_NUMBER);
    }

    public static void initRegion() {
        // The old list is cleared before it is dropped, so a caller still holding the previous
        // result sees it empty.
        if (arrayListRegion != null) {
            arrayListRegion.clear();
            arrayListRegion = null;
        }
    }

    public static void initRegionArea() {
        if (arrayListRegionArea != null) {
            arrayListRegionArea.clear();
            arrayListRegionArea = null;
        }
    }

    public static ArrayList<String> getRegion(Context context, int type) {
        String[] arrString;

        initRegion();

        arrayListRegion = new ArrayList<String>();

        // Only POLICE has a region-name array. FIRE_DEPT, COAST_GUARD and any other value return
        // null, although arrayListRegion has already been replaced by a new empty list.
        switch (type) {
        case POLICE:
			arrString = context.getResources().getStringArray(resId_Police_Region);
			for (String string : arrString) {
                arrayListRegion.add(string);
			}
            return arrayListRegion;

    	case FIRE_DEPT:
        default:
            return null;
        }
    }

    public static ArrayList<CEmergencyCallDTO> getRegionArea(Context context, int type, int regionid) {
        String[] arrString;
        String[] arrString2;

        // For example, type POLICE with regionid 2 selects the row for region 3. If its area array
        // and its number array each have 4 entries, the result has 4 items, where item i pairs
        // area i with number i.
        initRegionArea();

        arrayListRegionArea = new ArrayList<CEmergencyCallDTO>();

        int[] arrayId = null;

        switch(type) {
        case POLICE:
            arrayId = residArrayPolice[regionid];
            break;

        case FIRE_DEPT:
            arrayId = residArrayFire[regionid];
            break;

        // COAST_GUARD ends up here, as does any unknown type.
        default:
            return null;
        }

        arrString 	= context.getResources().getStringArray(arrayId[CEmergencyCall.NAME]);
        arrString2 	= context.getResources().getStringArray(arrayId[CEmergencyCall.NUMBER]);

        int len = arrString.length;
        // Entries are paired by position, so both arrays must have the same length. With 4 areas
        // and 3 numbers, the method returns null and builds no items.
        if (len == arrString2.length) {
            for (int i = 0; i < len; i++) {
                CEmergencyCallDTO item = new CEmergencyCallDTO();
                item.setName(arrString[i]);
                item.setNumber(arrString2[i]);

                arrayListRegionArea.add(item);
            }

            return arrayListRegionArea;
        }
        else {
            return null;
        }
    }
}
