package TalmeLix;

/**
 * An entry of a workbook session.
 */
public class Entry
{
}
