package TalmeLix;

/**
 * Base of the engine's functions.
 */
abstract class FunctionBase {
}
