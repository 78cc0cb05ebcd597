package TalmeLix;

/**
 * Options of a workbook session operation.
 */
public class Options
{
}
