/*
 * YEAR function that passes its single argument to a shared date-format function, with no format
 * arguments.
 */
package TalmeLix;

/**
 * YEAR function.
 */
public class YearFunction extends FunctionBase implements StringFunction {

	private static final DateFormatFunction formatter = new DateFormatFunction();
	
	@Override
	public String evaluate(String[] args) throws DataException {
		// Any argument count other than one raises an error.
		if (args.length != 1) {
			throw ErrorFactory.create("YEAR", "You must set one parameter.", new Object[0]);
		}
		return formatter.apply(args[0], new String[0]);
	}
}
