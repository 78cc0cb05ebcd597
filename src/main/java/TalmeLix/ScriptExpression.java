package TalmeLix;

/**
 * An attribute value of a script node. Each [item.attr] in the text is replaced by that value of
 * the item, and each [attr] by the value of the default item; unknown references give "".
 */
public class ScriptExpression {
   private final String text;
   private final ScriptNode owner;

   public ScriptExpression(String text, ScriptNode owner) {
      this.text = text;
      this.owner = owner;
   }

   public String evaluate(ScriptContext context) throws ScriptFailure {
      StringBuilder result = new StringBuilder();
      int start = 0;
      int open;

      while ((open = this.text.indexOf('[', start)) >= 0) {
         int close = this.text.indexOf(']', open);
         if (close < 0) {
            break;
         }
         result.append(this.text, start, open);
         String reference = this.text.substring(open + 1, close);
         int dot = reference.indexOf('.');
         ScriptItem item = dot >= 0 ? context.getItem(reference.substring(0, dot)) : context.getDefaultItem();
         String value = item == null ? null : item.getValue(reference.substring(dot + 1));
         result.append(value == null ? "" : value);
         start = close + 1;
      }
      return result.append(this.text.substring(start)).toString();
   }
}
