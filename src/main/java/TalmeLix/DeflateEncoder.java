package TalmeLix;

/**
 * The Deflate (Inflate) format compressor.
 */
public class DeflateEncoder
{
	/**
	 * The bit order for the bitstream compressed format.
	 */
	byte[] bitLengthOrder = new byte[19];

	/**
	 * Literal/length symbols 0..285 with a 15-bit code limit. Symbol 256 marks the end of a block.
	 */
	HuffmanTree literalTree;
	/**
	 * Thirty distance symbols, also limited to 15 bits.
	 */
	HuffmanTree distanceTree;
	/**
	 * Nineteen code-length symbols, limited to 7 bits because each length is sent in a 3-bit
	 * field.
	 */
	CodeLengthTree codeLengthTree;

	/**
	 * For each buffered entry, this holds either a literal byte or a match length minus 3
	 * (0..255).
	 */
	byte[] literalBuffer;
	/**
	 * Zero marks a literal entry; any other value is the match distance.
	 */
	short[] distanceBuffer;

	int bufferCount;

	/**
	 * The constructor.
	 */
	public DeflateEncoder()
	{
		// This fills the fixed Deflate order in which code-length code lengths are transmitted.
		// The trailing entries are the ones most often zero, so they can be cut off.
		bitLengthOrder[0] = 16;
		bitLengthOrder[1] = 17;
		bitLengthOrder[2] = 18;
		bitLengthOrder[3] = 0;
		bitLengthOrder[4] = 8;
		bitLengthOrder[5] = 7;
		bitLengthOrder[6] = 9;
		bitLengthOrder[7] = 6;
		bitLengthOrder[8] = 10;
		bitLengthOrder[9] = 5;
		bitLengthOrder[10] = 11;
		bitLengthOrder[11] = 4;
		bitLengthOrder[12] = 12;
		bitLengthOrder[13] = 3;
		bitLengthOrder[14] = 13;
		bitLengthOrder[15] = 2;
		bitLengthOrder[16] = 14;
		bitLengthOrder[17] = 1;
		bitLengthOrder[18] = 15;

		literalTree = new HuffmanTree(286, 15);
		distanceTree = new HuffmanTree(30, 15);
		codeLengthTree = new CodeLengthTree(19, 7);

		// Both buffers hold 16384 entries. The add methods report true at that count, and the
		// caller must write a block before adding more.
		literalBuffer = new byte[16384];
		distanceBuffer = new short[16384];

		bufferCount = 0;
	}

	/**
	 * Reset the compressor.
	 */
	public void reset()
	{
		// New trees start every symbol frequency again from zero.
		literalTree = new HuffmanTree(286, 15);
		distanceTree = new HuffmanTree(30, 15);
		codeLengthTree = new CodeLengthTree(19, 7);

		for(int i = 0; i < 16384; i++)
		{
			literalBuffer[i] = 0;
			distanceBuffer[i] = 0;
		}
			
		bufferCount = 0;
	}

	/**
	 * Determines the length code for a match length.
	 *
	 * @param len The match length minus three.
	 * @return The length code.
	 */
	private int lengthCode(int len)
	{
		// Length 258 (255 after subtracting 3) has its own code, 285. The loop would give it 284.
		if(len == 255)
		{
			return 285;
		}
		else
		{
			// Each halving of len moves four codes up. For example, len 10 (length 13) gives 257 +
			// 4 = 261 with len 5, so the code is 266.
			int code = 0x101;
				
			while(len >= 8)
			{
				code += 4;
				len >>= 1;
			}

			code += len;
				
			return code;
		}
	}

	/**
	 * Calculates the distance code.
	 *
	 * @param distance The distance value used for calculating the code.
	 * @return The distance code.
	 */
	private int distanceCode(int distance)
	{
		// Each step adds two codes per halving of the range. For example, distance 5 becomes 4,
		// which is above 3, so code 2 plus the remaining 2 gives 4.
		int code = 0;

		distance--;

		if(distance > 511)
		{
			code += 16;
			distance >>= 8;
		}
		if(distance > 31)
		{
			code += 8;
			distance >>= 4;
		}
		if(distance > 7)
		{
			code += 4;
			distance >>= 2;
		}
		if(distance > 3)
		{
			code += 2;
			distance >>= 1;
		}

		return code + distance;
	}

	/**
	 * Add the literal value to the buffer.
	 *
	 * @param literal The literal value.
	 * @return True if the block limit was reached.
	 */
	public boolean addLiteral(int literal)
	{
		// The literal must be 0..255. It is used both as a byte and as a frequency index.
		literalBuffer[bufferCount] = (byte) literal;
		// A zero distance marks this entry as a literal for writeBlock.
		distanceBuffer[bufferCount] = 0;
		bufferCount++;
		literalTree.frequencies[literal]++;

		return bufferCount == 16384;
	}

	/**
	 * Add the match data (length and distance).
	 *
	 * @param length The length of the match.
	 * @param distance The distance of the match.
	 * @return True if the block limit was reached.
	 */
	public boolean addMatch(int length, int distance)
	{
		// Lengths 3..258 fit in a byte as 0..255. They are read back with & 0xff.
		literalBuffer[bufferCount] = (byte) (length - 3);
		// Distances above 32767 wrap negative as a short and are read back with & 0xffff.
		distanceBuffer[bufferCount] = (short) distance;
		bufferCount++;
		literalTree.frequencies[lengthCode(length - 3)]++;
		distanceTree.frequencies[distanceCode(distance)]++;

		return bufferCount == 16384;
	}

	/**
	 * Writes the compressed block data to the provided output.
	 *
	 * @param output The output to write to.
	 * @param eof True if this is the end of the data to encode.
	 * @throws EdiException When a compression error occurs.
	 */
	public void writeBlock(BitWriter output, boolean eof) throws EdiException
	{	
		int i, j, lcode, dcode, literal, distance, lengthBits, distanceBits;

		// This counts the end-of-block symbol so it gets a code. Symbol 256 is written after the
		// data.
		literalTree.frequencies[256]++;
		literalTree.buildTree();
		distanceTree.buildTree();

		literalTree.buildCodes();
		distanceTree.buildCodes();

		// Code lengths must exist before they are counted, so buildTree and buildCodes come first.
		// Both trees are counted before the code-length tree is built.
		literalTree.countCodeLengths(codeLengthTree);
		distanceTree.countCodeLengths(codeLengthTree);

		codeLengthTree.buildTree();

		// At least four code-length entries are always sent. The loop stops at the last non-zero
		// entry in transmit order, because setting i = j + 1 ends it.
		i = 4;

		for(j = 18; j > i; j--)
		{
			if(codeLengthTree.lengths[bitLengthOrder[j]] != 0)
			{
				i = j + 1;
			}
		}

		// The header is one final-block bit, then block type 2 (dynamic Huffman codes), then the
		// symbol counts as offsets from 257, 1 and 4.
		output.writeBits(eof ? 1 : 0, 1);
		output.writeBits(2, 2);
		output.writeBits(literalTree.getCodeCount() - 257, 5);
		output.writeBits(distanceTree.getCodeCount() - 1, 5);
		output.writeBits(i - 4, 4);

		// Each code-length code length is sent in 3 bits, in bitLengthOrder order.
		for(j = 0; j < i; j++)
		{
			output.writeBits(codeLengthTree.lengths[bitLengthOrder[j]], 3);
		}

		literalTree.writeTree(output, codeLengthTree);
		distanceTree.writeTree(output, codeLengthTree);
	
		literalTree.setOutput(output);
		distanceTree.setOutput(output);

		for(j = 0; j < bufferCount; j++)
		{
			if(distanceBuffer[j] == 0)
			{
				literalTree.writeSymbol(literalBuffer[j] & 0xff);
			}
			else
			{
				literal = literalBuffer[j] & 0xff;
				distance = distanceBuffer[j] & 0xffff;
				lcode = lengthCode(literal);
				dcode = distanceCode(distance);

				literalTree.writeSymbol(lcode);

				// Length codes 257..264 and 285 carry no extra bits. For example, code 266 gives
				// (266-261)/4 = 1 extra bit.
				if (((lcode >= 261) && (lcode <= 284)))
				{
					lengthBits = (lcode - 261) / 4;
					output.writeBits(literal & ((1 << lengthBits) - 1), lengthBits);
				}

				distanceTree.writeSymbol(dcode);

				// Distance codes 0..3 carry no extra bits. For example, code 4 gives (4-2)/2 = 1
				// extra bit, taken from distance - 1.
				if(dcode >= 4)
				{
					distanceBits = (dcode - 2) / 2;
					output.writeBits((distance - 1) & ((1 << distanceBits) - 1), distanceBits);
				}
			}
		}

		// Buffered entries and frequencies are left in place here. reset() clears them for the
		// next block.
		literalTree.writeSymbol(256);
	}
}
