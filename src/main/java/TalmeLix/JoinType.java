package TalmeLix;

/**
 * Kinds of joins.
 */
enum JoinType {
  INNER
}
