/*
 * Accumulates output text in one StringBuilder; clear empties it for reuse and getText returns a
 * snapshot.
 */
package TalmeLix;

/**
 * Collected output text.
 */
class TextBuffer {
    private StringBuilder text = new StringBuilder();

    public void clear() {
        text.setLength(0);
    }

    public void append(String s) {
        text.append(s);
    }

    public String getText() {
        return text.toString();
    }
}
