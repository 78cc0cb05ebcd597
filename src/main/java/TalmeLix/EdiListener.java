package TalmeLix;

/**
 * Package-private listener interface.
 * It has no methods of its own.
 */
interface EdiListener
{
}
