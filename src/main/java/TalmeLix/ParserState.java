package TalmeLix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Internal use only. Defines the state of the running parser.
 */
class ParserState
{
	/** Block size. */
	public int blockSize;

	/** Current block count. */
	public int blockCount;

	/** Section encoding. */
	public String encoding;

	/** Section password. */
	public String passwordText;

	/** Current key bytes. */
	public byte[] keyBytes;

	/** Key length. */
	public int keyLength;

	/** bytes read. */
	public long bytesRead;

	/** bytes written. */
	public long bytesWritten;

	/** start offset. */
	public long startOffset;

	/** end offset. */
	public long endOffset;

	/** The current compression level. */
	public int compressionLevel;

	/** window bits for compression. */
	public int windowBits;

	/** Input buffer. */
	public byte[] inputBuffer;
	
	/** Whether the streams are closed when they are released. */
	public boolean ownsStreams;

	/** True if the section is encrypted. */
	public boolean encrypted;

	/** A true value indicates that the section is not compressed. */
	public boolean stored;

	/** Whether checksums are enabled. */
	public boolean checksumEnabled;

	/** If true, then we are finished parsing the stream. */
	public boolean finished;

	/** If true, then this parser is closed. */
	public boolean closed;

	/** If true, then we're at the end of the file. */
	public boolean eof;

	/** If true, then an error occurred. */
	public boolean errorOccurred;

	/** True for verbose output. */
	public boolean verbose;
	
	/** The version. */
	public int version;

	/** The parser flags. */
	public int flags;

	/** The method. */
	public int method;

	/** The level. */
	public int level;

	/** The error or status information. */
	public int status;

	/** Place holder for the stream mark value. */
	public int mark;

	/** The total byte count received on the input stream. */
	public long totalIn;

	/** The total byte count written to the output stream. */
	public long totalOut;

	/** The name. */
	public String name;

	/** The comment. */
	public String comment;

	/** The extra field. */
	public String extra;

	/** The host. */
	public String host;

	/** The label applied to the run. */
	public String label;

	/** The tag. */
	public String tag;

	/** The stream to write to. */
	public OutputStream output;

	/** The stream to read from. */
	public InputStream input;

	/** Message header byte content. */
	public byte[] headerBytes;

	/** Message trailer byte content. */
	public byte[] trailerBytes;

	/** <b>dictionary</b> The section's dictionary. */
	public byte[] dictionary;

	/** The handler. */
	public SegmentListener handler;

	/** The listener to notify about events. */
	public EdiListener listener;

	/** The entries. */
	public Vector entries;

	/** The last known error. */
	public EdiException lastError;
	
	/** <b>codeStack</b> A queue of codes. */
	private Vector codeStack;

	/** <b>segmentStack</b> A queue of segment instances. */
	private Vector segmentStack;

	/**
	 * Default constructor. Prepares the instance for normal use
	 */
	public ParserState()
	{
		// Default block size is 0
		blockSize = 0;

		// Default current block count is 0
		blockCount = 0;

		// Encoding is blank.
		encoding = "";

		// Password is blank.
		passwordText = "";

		// Default key bytes is null.
		keyBytes = null;

		// default key length is 0
		keyLength = 0;

		// No bytes read, yet.
		bytesRead = 0;

		// No bytes written, yet.
		bytesWritten = 0;

		// Default starting offset.
		startOffset = 0L;

		// default ending offset.
		endOffset = 0L;

		// Null the input buffer.
		inputBuffer = null;

		// Streams are closed on release by default.
		ownsStreams = true;

		// Process as encrypted or not. Default false.
		encrypted = false;

		// Default stored to false.
		stored = false;

		// Checksum enabled by default.
		checksumEnabled = true;

		// Default finished to false.
		finished = false;

		// Default closed to false.
		closed = false;

		// Default eof to false.
		eof = false;

		// Default error to false.
		errorOccurred = false;

		// Default verbose to false.
		verbose = false;

		// Default version is 3.
		version = 3;

		// Initialize the parser flags to 0
		flags = 0;

		// Default method is 8.
		method = 8;

		// The default level is 0.
		level = 0;

		// The default status is 0.
		status = 0;

		// The mark position is 0.
		mark = 0;

		// The total number of bytes read.
		totalIn = 0L;

		// The total number of bytes written.
		totalOut = 0L;

		// The name is initially empty.
		name = "";

		// The comment is initially empty.
		comment = "";

		// The extra bytes are initially empty.
		extra = "";

		// The host is initially empty.
		host = "";

		// The label is initially empty.
		label = "";

		// The tag is initially empty.
		tag = "";

		// default the stream to null.
		output = null;

		// default the stream to null.
		input = null;

		// default the object to null.
		headerBytes = null;

		// default the object to null.
		trailerBytes = null;

		// default the object to null.
		dictionary = null;

		// No handler by default.
		handler = null;

		// No listener by default.
		listener = null;

		// The storage for the entries.
		entries = new Vector();

		// Default the exception to null.
		lastError = null;

		// Both queues take from index 0. Codes are appended at the end, so they are read first in,
		// first out.
		codeStack = new Vector();
		segmentStack = new Vector();
	}

	/**
	 * A cheap test for the stack.
	 *
	 * @param value The value to test on the stack.
	 * @return True if the value is on the stack.
	 */
	public boolean hasCode(int value)
	{
		// The int is boxed to an Integer, and contains compares by value.
		return codeStack.contains(value);
	}

	/**
	 * Pushes the segment on the stack.
	 * 
	 * @param segment The segment to push.
	 */
	public void pushSegment(Segment segment)
	{
		// Push and pop lock this instance. The peek and count methods do not.
		synchronized (this)
		{
			segmentStack.insertElementAt(segment, 0);
		}
	}

	/**
	 * Peeks the next segment on the stack.
	 * 
	 * @return The next segment on the stack.
	 */
	public Segment peekSegment()
	{
		// Throws ArrayIndexOutOfBoundsException when no segment is queued.
		return (Segment) segmentStack.elementAt(0);
	}

	/**
	 * Pops the next segment to process.
	 */
	public void popSegment()
	{
		synchronized (this)
		{
			segmentStack.removeElementAt(0);
		}
	}

	/**
	 * Get the number of segments still remaining to be processed.
	 * 
	 * @return The stack count.
	 */
	public int segmentCount()
	{
		return segmentStack.size();
	}

	/**
	 * Push another code on the stack.
	 * 
	 * @param value The code to push on the stack.
	 */
	public void pushCode(int value)
	{
		synchronized (this)
		{
			codeStack.addElement(value);
		}
	}

	/**
	 * Peek the next code to process.
	 * 
	 * @return The next code on the stack.
	 */
	public int peekCode()
	{
		// Throws ArrayIndexOutOfBoundsException when no code is queued.
		return ( (Integer) codeStack.elementAt(0)).intValue();
	}

	/**
	 * Pops the next code on the stack.
	 */
	public void popCode()
	{
		synchronized (this)
		{
			codeStack.removeElementAt(0);
		}
	}

	/**
	 * Gets the count of codes on the stack.
	 * 
	 * @return The number of codes on the stack.
	 */
	public int codeCount()
	{
		return codeStack.size();
	}

	/**
	 * Flushes the output stream and releases both streams, closing them
	 * when this state owns them.
	 */
	public void closeStreams()
	{
		// Clean up the output stream.
		if (output != null)
		{
			try
			{
				// The output is flushed even when this state does not own it. Only closing depends
				// on ownsStreams.
				output.flush();
			}
			catch (IOException ignore)
			{
			}

			if (ownsStreams)
			{
				try
				{
					// IOExceptions while flushing or closing are ignored so that release always
					// finishes.
					output.close();
				}
				catch (IOException ignore)
				{
				}
			}

			// Both fields are set to null, so a second call does nothing.
			output = null;
		}

		// clean up the input stream.
		if (input != null)
		{
			if (ownsStreams)
			{
				try
				{
					input.close();
				}
				catch (IOException ignore)
				{
				}
			}

			input = null;
		}
	}
}
