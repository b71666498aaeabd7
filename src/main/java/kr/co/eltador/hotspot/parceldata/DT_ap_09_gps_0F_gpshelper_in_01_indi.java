/*
 * Decodes a GPS indication frame into a status, satellite count, hemisphere letters, latitude,
 * longitude, altitude and a date-time, and keeps the raw frame as well. Everything can be passed
 * between processes as a Parcelable. The byte-array constructor stores the array and then runs
 * main. Fields after the status are filled only when the status byte is 0; otherwise they keep
 * their defaults. writeToParcel and the Parcel constructor must keep one field order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class DT_ap_09_gps_0F_gpshelper_in_01_indi implements Parcelable {
    static final String TAG = "DT_ap_gps_0F_gpshelper_in_01_indi";

    /**
     * Holds the caller's array itself, so later changes by the caller show through getRowData.
     */
    byte[] mRow_data;

    byte mCommandType       = 0;
    byte mStatus            = 0;

    int nb_sv               = 0;

    String lat_direction    = "";
    String lon_direction    = "";

    double latitude         = 0;
    double longitude        = 0;
    double altitude         = 0;

    int year                = 0;
    byte month              = 0;
    byte day                = 0;
    byte hour               = 0;
    byte minute             = 0;
    byte second             = 0;

    public static final Parcelable.Creator<DT_ap_09_gps_0F_gpshelper_in_01_indi> CREATOR = new Parcelable.Creator<DT_ap_09_gps_0F_gpshelper_in_01_indi>() {
        public DT_ap_09_gps_0F_gpshelper_in_01_indi createFromParcel(Parcel in) {
            return new DT_ap_09_gps_0F_gpshelper_in_01_indi(in);
        }

        public DT_ap_09_gps_0F_gpshelper_in_01_indi[] newArray(int size) {
            return new DT_ap_09_gps_0F_gpshelper_in_01_indi[size];
        }
    };

    public DT_ap_09_gps_0F_gpshelper_in_01_indi(byte[] raw_data) {
        mRow_data = raw_data;
        main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The length is written first so the Parcel constructor can allocate an array of the right
        // size before readByteArray fills it.
        dest.writeInt(mRow_data.length);
        dest.writeByteArray(mRow_data);
        dest.writeByte(mCommandType);
        dest.writeByte(mStatus);
        dest.writeInt(nb_sv);
        dest.writeString(lat_direction);
        dest.writeString(lon_direction);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeInt(year);
        dest.writeByte(month);
        dest.writeByte(day);
        dest.writeByte(hour);
        dest.writeByte(minute);
        dest.writeByte(second);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DT_ap_09_gps_0F_gpshelper_in_01_indi(Parcel src) {
        mRow_data = new byte[src.readInt()];
        src.readByteArray(mRow_data);
        mCommandType = src.readByte();
        mStatus = src.readByte();
        nb_sv = src.readInt();
        lat_direction = src.readString();
        lon_direction = src.readString();
        latitude = src.readDouble();
        longitude = src.readDouble();
        altitude = src.readDouble();
        year = src.readInt();
        month = src.readByte();
        day = src.readByte();
        hour = src.readByte();
        minute = src.readByte();
        second = src.readByte();
    }

    public void main(byte[] raw_data) {
        // Layout when the status is 0: command at offset 6, status at 7, satellite count at 8 to
        // 9, hemisphere letters at 10 and 11, six skipped bytes at 12 to 17. Then latitude at 18
        // to 25, longitude at 26 to 33, altitude at 34 to 41, year at 42 to 43, and month, day,
        // hour, minute and second at 44 to 48.
        int iPos = 6;

        mCommandType = raw_data[iPos++];

        mStatus = raw_data[iPos++];

        if( mStatus == 0 ) {
            // Offset 8 is the low byte and the fixed offset 9 the high byte. The high byte is not
            // masked, so for example 0x0C,0x00 give 12.
            nb_sv = ((raw_data[iPos] & 0xFF) << 0) + (raw_data[9] << 8);
            iPos += 2;

            // Each hemisphere is a single byte turned into a one-character String.
            lat_direction = String.format("%c", (char) raw_data[iPos++]);
            lon_direction = String.format("%c", (char) raw_data[iPos++]);

            // Skips offsets 12 to 17 so the first double starts at offset 18.
            iPos += 6;

            latitude = toDouble(raw_data, iPos);
            iPos += 8;

            longitude = toDouble(raw_data, iPos);
            iPos += 8;

            altitude = toDouble(raw_data, iPos);
            iPos += 8;

            // The year is little-endian over offsets 42 and 43, both masked. For example,
            // 0x01,0x02 give 513.
            year = (raw_data[iPos] & 0xFF) + ((raw_data[43] & 0xFF) << 8);
            iPos +=2;
            // Month through second are raw signed bytes with no range check.
            month = raw_data[iPos++];
            day = raw_data[iPos++];
            hour = raw_data[iPos++];
            minute = raw_data[iPos++];
            second = raw_data[iPos++];
        }
    }

    public byte[] getRowData() {
        return mRow_data;
    }

    public byte getStatus() {
        return mStatus;
    }

    public String getLatDirection() {
        return lat_direction;
    }

    public String getLonDirection() {
        return lon_direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /**
     * The int year and the byte-sized time fields are all widened to double when returned.
     */
    public double getYear() {
        return year;
    }

    public double getMonth() {
        return month;
    }

    public double getDay() {
        return day;
    }

    public double getHour() {
        return hour;
    }

    public double getMinute() {
        return minute;
    }

    public double getSecond() {
        return second;
    }

    // reads 8 little-endian bytes as a double
    public static double toDouble(byte[] inData, int pos) {
        // ByteBuffer reads big-endian by default, so the bytes are reversed: inData[pos+7] becomes
        // bytes[0]. For example, 00 00 00 00 00 00 F0 3F becomes 3F F0 00 00 00 00 00 00, which
        // reads as 1.0.
        byte[] bytes = new byte[8];
        for(int i=0; i<8; i++) bytes[i] = inData[pos+7-i];
        return ByteBuffer.wrap(bytes).getDouble();
    }

    public byte getCommandType() {
        return mCommandType;
    }
}
