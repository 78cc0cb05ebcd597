package TalmeLix;

import java.io.ByteArrayOutputStream;

/**
 * Collects bits, least significant first, into bytes.
 */
public class BitWriter
{
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	private int buffer;

	private int bitCount;

	/**
	 * Writes the low bits of a value.
	 *
	 * @param value The value; it must fit in count bits.
	 * @param count The number of bits.
	 */
	public void writeBits(int value, int count)
	{
		buffer |= value << bitCount;
		bitCount += count;

		while(bitCount >= 8)
		{
			bytes.write(buffer & 0xff);
			buffer >>>= 8;
			bitCount -= 8;
		}
	}

	/**
	 * Pads the last byte with zero bits and returns all bytes written.
	 *
	 * @return The bytes.
	 */
	public byte[] toByteArray()
	{
		if(bitCount > 0)
		{
			bytes.write(buffer & 0xff);
			buffer = 0;
			bitCount = 0;
		}
		return bytes.toByteArray();
	}
}
