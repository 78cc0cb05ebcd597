/*
 * Declares callbacks for errors, warnings, info, parsed elements, segment errors and binary
 * payloads, plus enable and flag setters and begin and end hooks.
 */
package TalmeLix;

/**
 * <p>Title: EventHandler</p>
 */
public interface EventHandler extends EdiListener {
	
	public void onError(int code, String message);
	
	public void onWarning(int code, String message);
	
	public void onElement(String tag, int level, String value);
	
	public void onInfo(int code, String message);
	
	public void onSegmentError(int level, String tag, String message);

	public void setEnabled(boolean enabled);

	public void setFlags(boolean[] flags);
	
	public void begin();
	
	public void end();
	
	public void onBinary(long messageIndex, byte[] binary);

}
