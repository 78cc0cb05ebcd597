package TalmeLix;

/**
 * The Huffman tree of the code-length alphabet. Its codes are needed as soon as it is built.
 */
class CodeLengthTree extends HuffmanTree
{
	CodeLengthTree(int symbols, int maxLength)
	{
		super(symbols, maxLength);
	}

	@Override
	void buildTree()
	{
		super.buildTree();
		buildCodes();
	}
}
