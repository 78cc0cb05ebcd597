/*
 * Tests DeflateEncoder by feeding it literals and matches, writing blocks through a BitWriter, and
 * inflating the output with the JDK Inflater to compare against the expected bytes. The literals
 * helper writes a non-final block and resets the encoder whenever addLiteral returns true, so long
 * inputs span several blocks. Each test ends with one final block.
 */
package TalmeLix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.Inflater;
import org.junit.Test;

public class DeflateEncoderTest {

    private static byte[] inflate(byte[] deflated) throws Exception {
        // Nowrap mode: the input is read as raw deflate data with no zlib header or checksum.
        Inflater inflater = new Inflater(true);
        inflater.setInput(deflated);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            out.write(buf, 0, n);
            // A zero-byte inflate that still needs input means the data ended before a final
            // block, so the test fails instead of looping forever.
            if (n == 0 && !inflater.finished() && inflater.needsInput()) fail("truncated stream");
        }
        return out.toByteArray();
    }

    private static byte[] literals(DeflateEncoder enc, BitWriter out, byte[] data) {
        for (byte b : data) {
            // addLiteral takes an unsigned value, so b & 0xff turns byte -1 into 255.
            if (enc.addLiteral(b & 0xff)) {
                enc.writeBlock(out, false);
                enc.reset();
            }
        }
        return data;
    }

    @Test
    public void literalsAndMatchInflateBack() throws Exception {
        DeflateEncoder enc = new DeflateEncoder();
        BitWriter out = new BitWriter();
        literals(enc, out, "hello ".getBytes());
        // Length 17 at distance 6 repeats "hello ": the 6 known bytes plus 17 copied give the 23
        // characters "hello hello hello hello".
        enc.addMatch(17, 6);
        enc.writeBlock(out, true);
        assertEquals("hello hello hello hello", new String(inflate(out.toByteArray())));
    }

    @Test
    public void emptyInputGivesAFinishedStream() throws Exception {
        DeflateEncoder enc = new DeflateEncoder();
        BitWriter out = new BitWriter();
        // With nothing added, a lone final block must still inflate to zero bytes.
        enc.writeBlock(out, true);
        assertEquals(0, inflate(out.toByteArray()).length);
    }

    @Test
    public void fullBuffersSpreadOverSeveralBlocks() throws Exception {
        byte[] data = new byte[40000];
        new Random(7).nextBytes(data);
        DeflateEncoder enc = new DeflateEncoder();
        BitWriter out = new BitWriter();
        literals(enc, out, data);
        enc.writeBlock(out, true);
        assertArrayEquals(data, inflate(out.toByteArray()));
    }

    @Test
    public void skewedFrequenciesStayWithinTheCodeLengthLimit() throws Exception {
        // Fibonacci counts would give codes longer than 15 bits without the length limit.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Symbol s is written a times, with a running 1, 1, 2, 3, 5 and onward, so the 22 symbols
        // total 46,367 bytes.
        long a = 1, b = 1;
        for (int s = 0; s < 22; s++) {
            for (long k = 0; k < a; k++) data.write(s);
            long c = a + b; a = b; b = c;
        }
        DeflateEncoder enc = new DeflateEncoder();
        BitWriter out = new BitWriter();
        byte[] input = data.toByteArray();
        literals(enc, out, input);
        enc.writeBlock(out, true);
        assertArrayEquals(input, inflate(out.toByteArray()));
    }

    @Test
    public void longestMatchAtTheFarthestDistance() throws Exception {
        byte[] start = new byte[32768];
        new Random(3).nextBytes(start);
        DeflateEncoder enc = new DeflateEncoder();
        BitWriter out = new BitWriter();
        literals(enc, out, start);
        // Distance 32768 is the largest deflate allows and 258 the longest length, so this copies
        // from the very first byte of start.
        enc.addMatch(258, 32768);
        enc.addMatch(3, 1);
        enc.writeBlock(out, true);
        byte[] expected = new byte[32768 + 261];
        System.arraycopy(start, 0, expected, 0, 32768);
        // The first 258 new bytes come from 32768 back; the three bytes of the distance-1 match
        // each repeat the byte before, giving 32768 + 261 bytes.
        for (int i = 32768; i < expected.length; i++) expected[i] = expected[i - (i < 32768 + 258 ? 32768 : 1)];
        assertArrayEquals(expected, inflate(out.toByteArray()));
    }
}
