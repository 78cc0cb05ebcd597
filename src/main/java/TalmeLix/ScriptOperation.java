package TalmeLix;

/**
 * An operation of a script, run against a script context.
 */
public interface ScriptOperation {
   void check(ScriptContext context) throws ScriptFailure;
}
