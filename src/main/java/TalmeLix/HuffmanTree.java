package TalmeLix;

import java.util.PriorityQueue;

/**
 * A length-limited Huffman code over a fixed alphabet, written in Deflate bit order.
 */
class HuffmanTree
{
	/**
	 * Symbol counts, incremented by the encoder.
	 */
	int[] frequencies;
	/**
	 * Code length per symbol; zero marks an unused symbol.
	 */
	int[] lengths;
	/**
	 * Canonical codes, stored bit-reversed because the writer sends the low bit first.
	 */
	int[] codes;

	private int maxLength;

	private BitWriter output;

	/**
	 * The constructor.
	 *
	 * @param symbols The size of the alphabet.
	 * @param maxLength The longest code allowed.
	 */
	HuffmanTree(int symbols, int maxLength)
	{
		frequencies = new int[symbols];
		lengths = new int[symbols];
		codes = new int[symbols];
		this.maxLength = maxLength;
	}

	/**
	 * Computes the code lengths from the frequencies. At least two symbols always get a code,
	 * so the code is complete. Weights are halved until no code is longer than the limit.
	 */
	void buildTree()
	{
		int[] weights = frequencies.clone();
		int used = 0;

		for(int w : weights)
		{
			if(w > 0)
			{
				used++;
			}
		}
		for(int s = 0; used < 2 && s < weights.length; s++)
		{
			if(weights[s] == 0)
			{
				weights[s] = 1;
				used++;
			}
		}

		for(int shift = 0; ; shift++)
		{
			int[] scaled = new int[weights.length];

			for(int s = 0; s < weights.length; s++)
			{
				scaled[s] = weights[s] == 0 ? 0 : Math.max(1, weights[s] >> shift);
			}
			if(computeLengths(scaled) <= maxLength)
			{
				return;
			}
		}
	}

	/**
	 * Builds Huffman depths for the given weights into lengths.
	 *
	 * @param weights The weight of each symbol; zero leaves the symbol without a code.
	 * @return The longest code length.
	 */
	private int computeLengths(int[] weights)
	{
		int n = weights.length;
		long[] weight = new long[2 * n];
		int[] parent = new int[2 * n];
		PriorityQueue<Integer> queue = new PriorityQueue<>((a, b) -> weight[a] != weight[b] ? Long.compare(weight[a], weight[b]) : a - b);

		for(int s = 0; s < n; s++)
		{
			weight[s] = weights[s];
			parent[s] = -1;
			if(weights[s] > 0)
			{
				queue.add(s);
			}
		}

		int next = n;

		while(queue.size() > 1)
		{
			int a = queue.poll();
			int b = queue.poll();

			weight[next] = weight[a] + weight[b];
			parent[next] = -1;
			parent[a] = next;
			parent[b] = next;
			queue.add(next++);
		}

		int longest = 0;

		for(int s = 0; s < n; s++)
		{
			int depth = 0;

			if(weights[s] > 0)
			{
				for(int p = parent[s]; p >= 0; p = parent[p])
				{
					depth++;
				}
			}
			lengths[s] = depth;
			longest = Math.max(longest, depth);
		}
		return longest;
	}

	/**
	 * Builds the canonical codes from the lengths (RFC 1951, 3.2.2), bit-reversed.
	 */
	void buildCodes()
	{
		int[] lengthCount = new int[maxLength + 1];
		int[] nextCode = new int[maxLength + 1];

		for(int len : lengths)
		{
			if(len > 0)
			{
				lengthCount[len]++;
			}
		}

		int code = 0;

		for(int bits = 1; bits <= maxLength; bits++)
		{
			code = (code + lengthCount[bits - 1]) << 1;
			nextCode[bits] = code;
		}

		for(int s = 0; s < lengths.length; s++)
		{
			int len = lengths[s];

			if(len > 0)
			{
				codes[s] = Integer.reverse(nextCode[len]++) >>> (32 - len);
			}
		}
	}

	/**
	 * Returns the number of symbols that are sent: the last used symbol plus one.
	 *
	 * @return The code count.
	 */
	int getCodeCount()
	{
		int count = lengths.length;

		while(count > 0 && lengths[count - 1] == 0)
		{
			count--;
		}
		return count;
	}

	/**
	 * Counts the code-length symbols this tree needs into the code-length tree.
	 *
	 * @param tree The code-length tree.
	 */
	void countCodeLengths(CodeLengthTree tree)
	{
		scan(tree, null);
	}

	/**
	 * Writes this tree's code lengths with the codes of the code-length tree.
	 *
	 * @param out The output.
	 * @param tree The code-length tree.
	 */
	void writeTree(BitWriter out, CodeLengthTree tree)
	{
		scan(tree, out);
	}

	void setOutput(BitWriter out)
	{
		output = out;
	}

	void writeSymbol(int symbol)
	{
		output.writeBits(codes[symbol], lengths[symbol]);
	}

	/**
	 * Runs over the code lengths in runs of equal values. Zeros use codes 18 and 17, other
	 * values one literal and then code 16 repeats. Without an output, the symbols are counted.
	 */
	private void scan(CodeLengthTree tree, BitWriter out)
	{
		int count = getCodeCount();
		int i = 0;

		while(i < count)
		{
			int value = lengths[i];
			int run = 1;

			while(i + run < count && lengths[i + run] == value)
			{
				run++;
			}
			i += run;

			if(value == 0)
			{
				while(run >= 11)
				{
					int chunk = Math.min(run, 138);
					emit(tree, out, 18, chunk - 11, 7);
					run -= chunk;
				}
				if(run >= 3)
				{
					emit(tree, out, 17, run - 3, 3);
					run = 0;
				}
			}
			else
			{
				emit(tree, out, value, 0, 0);
				run--;
				while(run >= 3)
				{
					int chunk = Math.min(run, 6);
					emit(tree, out, 16, chunk - 3, 2);
					run -= chunk;
				}
			}
			for(; run > 0; run--)
			{
				emit(tree, out, value, 0, 0);
			}
		}
	}

	private static void emit(CodeLengthTree tree, BitWriter out, int symbol, int extra, int extraBits)
	{
		if(out == null)
		{
			tree.frequencies[symbol]++;
		}
		else
		{
			out.writeBits(tree.codes[symbol], tree.lengths[symbol]);
			out.writeBits(extra, extraBits);
		}
	}
}
