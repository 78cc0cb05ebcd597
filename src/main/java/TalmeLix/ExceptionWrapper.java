package TalmeLix;

/**
 * Turns any failure into a ServiceException.
 */
final class ExceptionWrapper
{
	private ExceptionWrapper()
	{
	}

	static ServiceException wrap(Throwable t)
	{
		return t instanceof ServiceException ? (ServiceException) t : new ServiceException(t.toString(), t);
	}
}
