/*
 * Receiver for plain messages, numbered errors, and items with a kind, source and location.
 */
package TalmeLix;

public interface MessageListener {
  public abstract void reportMessage(String message);

  public abstract void reportError(int code, String message);

  public abstract void reportItem(String kind, String message,
      String source, String location[]);
}
