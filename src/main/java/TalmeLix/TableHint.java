package TalmeLix;

/**
 * Carried with a query; it holds nothing the engine reads.
 */
final class TableHint {
}
