package TalmeLix;

/**
 * Receives output bytes.
 */
public interface WriterHandler {
    void write(byte[] data);
}
