package TalmeLix;

/**
 * A script failure with a code, raised at a script node.
 */
public class ScriptError extends ScriptFailure {
   private final String code;
   private final ScriptNode node;

   public ScriptError(String code, String message, ScriptNode node) {
      super(message);
      this.code = code;
      this.node = node;
   }

   public String getCode() {
      return this.code;
   }
}
