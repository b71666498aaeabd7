package kr.co.eltador.util;

/**
 * Converts between 16-bit little-endian PCM and 8-bit u-law, one byte per sample.
 */
public class CAudioConvert {
	
	private static String TAG = CAudioConvert.class.getSimpleName();
	
	 private final static int SEG_SHIFT = 4;       /* Left shift for segment number. */
	 private final static int SEG_MASK = 0x70;    /* Segment field mask. */
	 private final static int QUANT_MASK = 0xf;
	 
	 private final static int SIGN_BIT = 0x80;     /* Sign bit for a u-law byte. */
	 private final static int BIAS = 0x84;         /* Bias for linear code. */
	 private final static int CLIP = 8159;

	 private final static int seg_uend [] = {
	     0x3F, 0x7F, 0xFF, 0x1FF,
	     0x3FF, 0x7FF, 0xFFF, 0x1FFF
	 };

	 /**
	  * The sign of hByte carries into the result, so the value spans -32768..32767.
	  */
	 private static int bytes2int16(byte hByte, byte lByte) {
			return ((hByte << 8) | (lByte & 0xFF));
		}
		
		/**
		 * Writes the low byte first, matching the (in[i + 1], in[i]) argument order used when
		 * reading.
		 */
		private static void int162bytes(int in, byte out[], int offset) {
			out[offset++] = (byte) (in & 0xFF);
			out[offset++] = (byte) (in >> 8);
		}
	 
	 private static int search(int val, final int [] table, int size) {
		 int i;

		 for (i = 0; i < size; i++) {
			if (val <= table [i])
				return (i);
		 }

		 return (size);
	 }

	 protected static byte linear2ulaw (int pcm_val) {
		 int mask;
		 int seg;
		 byte uval;

		 /* Get the sign and the magnitude of the value. */
		 pcm_val = pcm_val >> 2;
		 if (pcm_val < 0) {
		  pcm_val = -pcm_val;
		  mask = 0x7F;
		 } else {
		  mask = 0xFF;
		 }
		 if (pcm_val > CLIP) pcm_val = CLIP; /* clip the magnitude */
		 // BIAS >> 2 = 33 is added after the >> 2 scaling. Example: PCM 0 becomes 33, which falls
		 // in segment 0 and encodes as 0xFF.
		 pcm_val += (BIAS >> 2);

		 /* Convert the scaled magnitude to segment number. */
		 seg = search (pcm_val, seg_uend, 8);

		 /*
		  * Combine the sign, segment, quantization bits;
		  * and complement the code word.
		 */
		 if (seg >= 8)
			 /* out of range, return maximum value. */
			 return (byte)(0x7F ^ mask);
		 else {
		  uval = (byte)((seg << 4) | ((pcm_val >> (seg + 1)) & 0xF));
		  return (byte)(uval ^ mask);
		 }

	 }
	 
	 /**
	  * inLength counts samples, not bytes. in must hold 2 * inLength bytes and out must hold
	  * inLength bytes.
	  */
	 public static void pcm162ulaw(byte[] in, byte[] out, int inLength) {
		 int i = 0;
		 int j = 0;
		 int len = inLength;
			while (len > 0) {
				out[j++] = linear2ulaw(bytes2int16(in[i + 1], in[i]));
				i += 2;
				len--;
			}
		}
	 
	 protected static int ulaw2linear(int u_val)
     {
         int t;
         // The complement undoes the encoder's inversion. Example: byte 0xFF becomes 0, so t = 132
         // and the result is 132 - 132 = 0.
         u_val = ~u_val;
         t = ((u_val & QUANT_MASK) << 3) + BIAS;
         t <<= (u_val & SEG_MASK) >> SEG_SHIFT;
         return ((u_val & SIGN_BIT) != 0) ? (BIAS - t) : (t - BIAS);
     }
	 
     /**
      * inLength counts u-law bytes. out must hold 2 * inLength bytes.
      */
     public static void ulaw2pcm16(byte[] in, byte[] out, int inLength) {
			int i = 0;
			int j = 0;
			int len = inLength;
			while (len > 0) {
				int162bytes(ulaw2linear(in[i++]), out, j);
				j += 2;
				len --;
			}
		}
}
