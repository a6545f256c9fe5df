/*
 * Writes short, int, long and double values into byte arrays at an offset in big-endian order,
 * most significant byte first, and reads them back. A double travels as its IEEE 754 bit pattern
 * in a long. Every index from position to position plus the width minus one must lie inside the
 * array, or an ArrayIndexOutOfBoundsException follows. The class also turns arrays of the values
 * 0, 1 and 2 into digit strings and back.
 */
package com.lansatra.common.util;

public final class NativeToolkit {

	private static final String DELIMITER = "#";
	
	private NativeToolkit() {
		
	}


	public static void writeShortToByteArray(short aShort, byte[] array, int position) {
		for(int i=0;i<2;i++) {
			byte b = (byte)(aShort & 0xFF); //Cut off all but lowest 8 bits
			// Each pass takes the lowest byte and fills slots from the last one backward, so
			// 0x1234 puts 0x12 at position and 0x34 at position + 1.
			array[position + 1 - i] = b;
			aShort >>= 8;
		}
	}


	public static void writeIntToByteArray(int anInt, byte[] array, int position) {
		for(int i=0;i<4;i++) {
			byte b = (byte)(anInt & 0xFF); //Cut off all but lowest 8 bits
			array[position + 3 - i] = b;
			anInt >>= 8;
		}
	}


	public static void writeLongToByteArray(long aLong, byte[] array, int position) {
		for(int i=0;i<8;i++) {
			byte b = (byte)(aLong & 0xFF); //Cut off all but lowest 8 bits
			array[position + 7 - i] = b;
			aLong >>= 8;
		}
	}


	public static void writeDoubleToByteArray(double aDouble, byte[] array, int position) {
		writeLongToByteArray(Double.doubleToLongBits(aDouble), array, position);
	}


	public static double getDoubleFromByteArray(byte[] array, int position) {
		return Double.longBitsToDouble(getLongFromByteArray(array, position));
	}


	public static long getLongFromByteArray(byte[] array, int position) {
		long result = 0;
		for(int i=0;i<8;i++) {
			result <<= 8;
			byte b = array[position + i];
			// Masking with 0xFF stops a negative byte from sign-extending and filling the upper
			// bits of result with ones.
			result |= b&0xFF;
		}
		return result;
	}

	
	public static short getShortFromByteArray(byte[] array, int position) {
		short result = 0;
		for(int i=0;i<2;i++) {
			// The compound shift and OR narrow back to short on each pass; bytes 0xFF and 0xFE
			// give 0xFFFE, which is -2.
			result <<= 8;
			byte b = array[position + i];
			result |= b&0xFF;
		}
		return result;
	}

	
	public static int getIntFromByteArray(byte[] array, int position) {
		int result = 0;
		for(int i=0;i<4;i++) {
			result <<= 8;
			byte b = array[position + i];
			result |= b&0xFF;
		}
		return result;
	}
	
	public static String encodeBitMaskToString(int[] bitMask) {
		String encodedString = new String();
		for(int i = 0; i < bitMask.length; i++) {
			int bit = bitMask[i];
			// Only 0, 1 and 2 are accepted, and each becomes one digit, so {1, 0, 2} encodes as
			// "102" and an empty array as "".
			if(bit != 0 && bit != 1 && bit != 2) {
				throw new RuntimeException("Not a bit mask! Value at position " + i + " is " + bitMask[i]);
			}
			encodedString = encodedString + bit;
		}
		
		return encodedString;
	}
	
	public static int[] decodeStringToBitMask(String bitMaskString) {
		int[] bitMask = new int[bitMaskString.length()];
		for(int i = 0; i < bitMaskString.length(); i++) {
			char bit = bitMaskString.charAt(i);
			if(bit == '0') {
				bitMask[i] = 0;
			} else if (bit == '1') {
				bitMask[i] = 1;
			} else if (bit == '2') {
				bitMask[i] = 2;
			} else {
				throw new RuntimeException("String does not represent bit mask. Character was " + bit);
			}
		}
		return bitMask;
	}

}
