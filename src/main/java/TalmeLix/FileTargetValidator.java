package TalmeLix;

/**
 * Common superclass for tasks that validate the source specified as file target.
 * 
 *
 */
public class FileTargetValidator 
	extends FileTask 
{

	/**
	 * Resolves and prepares the target name.
	 *
	 * @exception ServiceException When the target name cannot be resolved
	 */
	@Override
	protected void checkParameters() throws ServiceException 
	{
		resolveTargetName(context);
	}

	/**
	 * Checks that the target denotes a directory.
	 *
	 * @throws ServiceException When the path cannot be found.
	 */
	@Override
	protected void checkDirectory() throws ServiceException
	{
		String fileName = this.resolveTargetName(context);
		// When directories are allowed, an empty listing is an error. When they are not, some
		// missing-path cases return silently.
		boolean dirAllowed = this.isDirectoryAllowed(context);
		PathStatus detail = this.getPathStatus(fileName);  
		
		// A missing target whose name looks like a directory is accepted without error when
		// directories are not allowed. The exception is ACCESS_DENIED, which still throws.
		if (detail.type == PathStatus.Type.NOT_FOUND)
		{
			if (!dirAllowed &&
				classifyPath(fileName) == PathStatus.Type.DIRECTORY &&
				(detail.error == null ||
				 detail.error.getCode() != StorageException.ACCESS_DENIED))
			{
				return;
			}
			throw this.notFoundError(fileName, "directory", detail.error);
		}
		else if (detail.type != PathStatus.Type.DIRECTORY)
		{
			throw this.notDirectoryError(fileName, detail.error);
		}

		// list the directory contents
		PropertySet sourceSession 
			= this.newSession();
		PathRequest request 
			= new PathRequest(this.environment, sourceSession, fileName);
		// Only the top level is listed. This check only needs to know whether any entry exists.
		request.setOption("IncludeSubdirectories", "false");
		Command command 
			= request.getCommand();
		QueryCommand queryCommand
			= new QueryCommand(command, request.getTarget());

		StorageClient client 
			= request.openClient();	
		
		try
		{
			FileList files
				= client.list(queryCommand);
			
			if (dirAllowed && files.isEmpty())
			{
				throw this.emptyDirectoryError(fileName);
			}
		}
		catch (StorageException de)
		{
			// PATH_NOT_FOUND and NOT_A_DIRECTORY on a directory-style path are tolerated when
			// directories are not allowed. Every other storage error is rethrown.
			if (!dirAllowed && 
				(de.getCode() == StorageException.PATH_NOT_FOUND ||
				 de.getCode() == StorageException.NOT_A_DIRECTORY) &&
				TargetUtils.isDirectoryName(queryCommand.getPath()))
			{
				return;
			}
			throw de;
		}
		finally
		{
			// The client is closed on every path, including the early returns.
			client.close();
		}
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Returns whether the target specified as a task parameter may identify a
	 * directory in the file system. By default it may not; subclasses may
	 * override this method to return <CODE>true</CODE>.
	 *
	 * @param component The task context.
	 * @return whether the target may denote a directory
	 * @exception ServiceException if the method implementation fails
	 */
	protected boolean isDirectoryAllowed(TaskContext component)
		throws ServiceException
	{
		return false;
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Executes the target if it is a file.
	 *
	 * @throws ServiceException When the file cannot be found.
	 */
	@Override
	protected void checkFile() throws ServiceException
	{
		String fileName = this.resolveTargetName(context);
		PathStatus detail = this.getPathStatus(fileName);
		
		if (detail.type == PathStatus.Type.NOT_FOUND)
		{
			// Only a FILE status reaches executeTarget. Directories are rejected here.
			throw this.notFoundError(fileName, "file", detail.error);
		}
		else if (detail.type != PathStatus.Type.FILE)
		{
			throw this.notFileError(fileName, detail.error);
		}
	
		this.executeTarget();
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Imports the target if it exists.
	 *
	 * @throws ServiceException When the file or directory cannot be found.
	 */
	@Override
	protected void checkFileOrDirectory() throws ServiceException
	{
		String fileName = this.resolveTargetName(context);
		PathStatus detail = this.getPathStatus(fileName);
		
		if (detail.type == PathStatus.Type.NOT_FOUND)
		{
			if (!this.isDirectoryAllowed(context) &&
				classifyPath(fileName) == PathStatus.Type.DIRECTORY &&
				(detail.error == null ||
				 detail.error.getCode() != StorageException.ACCESS_DENIED))
			{
				return;
			}
			throw this.notFoundError(fileName, "file or directory", detail.error);
		}
	
		this.runImport(context);
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Executes the target file.
	 * 
	 * @throws ServiceException if an error occurs
	 */
	protected void executeTarget() 
		throws ServiceException
	{
		this.runImport(context);
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Resolves the target and queries its path status.
	 *
	 * @throws ServiceException When an error occurs.
	 */
	@Override
	protected void checkPath() throws ServiceException
	{
		this.getPathStatus(this.resolveTargetName(context));
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Imports the first entry that is not a directory.
	 *
	 * @param currentSheet The task context.
	 * @throws ServiceException When an error occurs.
	 */
	protected void runImport(TaskContext currentSheet) 
		throws ServiceException
	{
		try
		{
			// These overrides are cleared again in the finally block, even when the import fails.
			currentSheet.setProperty("__TypeDetectionScheme", "None");
			currentSheet.setProperty("__IncludeSubdirectories", "false");
			
			FileEntry[] results;
			if (this.isDirectoryTarget(currentSheet)) 
			{
				results = currentSheet.listDirectory(
					currentSheet.getSource(), 
					currentSheet.getFilter(), 
					null);	
			} 
			else 
			{
				results = currentSheet.listFiles(
					currentSheet.getSource(), 
					currentSheet.getFilter(), 
					null);
			}
			
			
			if (results.length > 0) 
			{
				Exception uncheckedEx = null;
				// Only the first non-directory entry that imports is used. Failures from earlier
				// entries are dropped once a later entry succeeds. When every entry is a
				// directory, nothing is imported and no error is raised.
				for (FileEntry entry : results)
				{
					try 
					{
						if (!entry.isDirectory()) 
						{
							currentSheet.importFile(
								entry.getLocation(),
								entry.getName(), 
								entry.getType());
							uncheckedEx = null;
							break;
						}
					} 
					catch (Exception ex) 
					{
						if (uncheckedEx == null) 
						{
							// Only the first failure is kept and rethrown.
							uncheckedEx = ex;
						}
					}	
				}
				if (uncheckedEx != null) 
				{
					// Now rethrow the exception
					throw uncheckedEx; 
				}
			}
		}
		catch (Exception ue)
		{
			// Every failure, including the one rethrown above, leaves this method wrapped by
			// ExceptionWrapper.
			throw ExceptionWrapper.wrap(ue);
	
		}
		finally 
		{
			//reset to default
			currentSheet.setProperty("__TypeDetectionScheme", ""); 
			currentSheet.setProperty("__IncludeSubdirectories", "");
			
			try 
			{
				// Closing failures are ignored so they cannot hide the import result.
				ResourceCloser closer = currentSheet.getCloser();
				if (closer != null)
				{
					closer.close();
				}
			}
			catch (Exception e2)
			{
				// ignored
			}
		}
	}
	
	/**
	 * Checks whether the source to import from is a directory.
	 * 
	 * @param currentSheet The task context.
	 * 
	 * @return true if the source is treated as a directory.
	 */
	protected boolean isDirectoryTarget(TaskContext currentSheet) 
		throws ServiceException
	{
		// if directory is allowed, then assume directory is being
		// imported.
		return this.isDirectoryAllowed(currentSheet);
	}	

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Normalizes the target name.
	 * 
	 * @param currentSheet The context containing the source file name.
	 * @throws ServiceException in case of failures.
	 * @return the target name
	 */
	protected String resolveTargetName(TaskContext currentSheet)
		throws ServiceException
	{
		String name = 
			TargetUtils.resolveName(currentSheet, null);
		// Every call validates and prepares the target again, not just the first one.
		this.prepareTarget(currentSheet, name);
			
		return name;
	}
	
	/**
	 * Validates and prepares the target.
	 * 
	 * @param currentSheet The context containing the source file name.
	 * @param normalizedName the file name normalized to a standard format
	 * @throws ServiceException in case of failures.
	 */
	protected void prepareTarget(TaskContext currentSheet, String normalizedName)
		throws ServiceException
	{
		NameValidator.validate(
			normalizedName);

		TargetConfig cfg = 
			TargetConfig.forTarget(normalizedName, currentSheet);
		
		cfg.prepare(normalizedName);
	}
	

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Returns details about the type of a file or directory.
	 *
	 * @param fileName The name of the file/directory to analyze.
	 * @return A path detail object.
	 * @throws ServiceException When a problem occurs.
	 */
	protected PathStatus getPathStatus(String fileName) throws ServiceException
	{
		// Each call opens its own session and client and closes the client before returning.
		PropertySet sourceSession 
			= this.newSession();
		PathRequest request 
			= new PathRequest(this.environment, sourceSession, fileName);
		Command command 
			= request.getCommand();
		QueryCommand queryCommand
			= new QueryCommand(command, request.getTarget());

		StorageClient client 
			= request.openClient();	

		try
		{
			return client.getStatus(queryCommand);
		}
		finally
		{
			client.close();
		}
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Determines whether a specified name denotes a file or a directory.
	 *
	 * @param fileName The name of the file to analyze.
	 * @return The type of path.
	 */
	private static PathStatus.Type classifyPath(String fileName) 
	{
		return (
				TargetUtils.isDirectoryName(fileName)) ?
					PathStatus.Type.DIRECTORY : PathStatus.Type.FILE;
	}
	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Creates a session used by this component.
	 * 
	 * @return the new session, never null.
	 * @throws ServiceException in case of failure.
	 */
	protected PropertySet newSession() 
		throws ServiceException 
	{
		PropertySet result = 
			this.environment.createProperties();
		TargetUtils.applySettings(
			this.environment.getSettings(), result, false);

		// The subdirectory setting is applied after configureSession, so it overrides whatever
		// configuration set.
		this.configureSession(result);		
		result.set(
			"IncludeSubdirectories", 
			"false");
		
		return result;
	}

	/**
	 * Configures the session used by this component
	 * 
	 * @param sessionToConfigure The session that needs to be configured
	 * 
	 * @throws ServiceException in case of failures.
	 */
	protected void configureSession(PropertySet sessionToConfigure) 
		throws ServiceException 
	{
		TargetUtils.configure(this.environment, sessionToConfigure, this.context);
	}
}
