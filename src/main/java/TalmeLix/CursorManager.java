package TalmeLix;

/**
 * Manages the cursors of a source.
 */
interface CursorManager {
}
