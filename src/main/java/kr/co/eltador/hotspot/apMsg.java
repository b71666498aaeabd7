package kr.co.eltador.hotspot;

/**
 * An ap message as the app hands it to the service: [0..1] payload length (LE), [2..3] zero,
 * [4] group, [5] code, [6] type (1 exec, 2 get, 3 set), payload from [7].
 * CommRill.GetSatString turns it into AT text.
 */
public class apMsg {
	public static final int HEADER_SIZE = 7;

	public byte[] mMsg;

	public apMsg()
	{
		mMsg = new byte[HEADER_SIZE];
	}

	public void set(byte type, byte group, byte code, byte[] data)
	{
		int len = (data == null) ? 0 : data.length;
		mMsg = new byte[HEADER_SIZE + len];
		mMsg[0] = (byte)(len & 0xFF);
		mMsg[1] = (byte)((len >> 8) & 0xFF);
		mMsg[4] = group;
		mMsg[5] = code;
		mMsg[6] = type;
		if (len > 0)
			System.arraycopy(data, 0, mMsg, HEADER_SIZE, len);
	}
}
