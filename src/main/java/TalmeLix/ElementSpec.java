package TalmeLix;

//---------------------------------------------------------------------------

/**
 * Description of an element. (Part of segment)
 *
 */
class ElementSpec 
{
	/**
	 * The elements description code.
	 */
	private char code;

	/**
	 * If the element is optional or not.
	 */
	private boolean optional;

	/**
	 * If the element is repeatable or not.
	 */
	private boolean repeatable;

	//-----------------------------------------------------------------------------------------------------
	
	/**
	 * The constructor.
	 *
	 * @param value The description code.
	 * @param repetition If the element is repeatable.
	 * @param isOptional If the element is optional.
	 */
	public ElementSpec(char value, boolean repetition, boolean isOptional)
	{
		// The argument order is code, repeatable, optional. This differs from the order of the
		// fields.
		code = value;
		optional = isOptional;
		repeatable = repetition;
	}
	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Return the description code.
	 *
	 * @return The description code.
	 */
	public char getCode()
	{
		// This is set only by the constructor and has no setter.
		return code;
	}
	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Return true if the element is optional.
	 *
	 * @return True if the element is optional.
	 */
	public boolean getOptional()
	{
		return optional;
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Return true if the element is repeatable.
	 *
	 * @return True if the element is repeatable.
	 */
	public boolean getRepeatable()
	{
		return repeatable;		
	}
}
