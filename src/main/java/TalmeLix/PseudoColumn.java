package TalmeLix;

/**
 * A column the engine supplies rather than a table.
 */
abstract class PseudoColumn extends Expression {
}
