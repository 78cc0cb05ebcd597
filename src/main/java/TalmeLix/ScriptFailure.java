package TalmeLix;

/**
 * A failure of a script operation.
 */
public class ScriptFailure extends Exception {
   public ScriptFailure(String message) {
      super(message);
   }
}
