/*
 * Checks at script run time that an item, or one attribute of an item, exists and has a non-empty
 * value, and throws a ScriptError when it does not. The constructor turns the owner node's
 * attributes into expressions. check brackets checkRequirement between context enter and exit
 * calls, and on a ScriptFailure it records the failure before rethrowing. checkRequirement
 * evaluates the expressions against the context to locate the item and attribute, then builds the
 * error code and message.
 */
package TalmeLix;

import java.util.Enumeration;

public class ElementRequirement implements ScriptOperation {
   /**
    * These are the tag names this operation answers to; resolveName uses them with the owner to
    * set this instance's name.
    */
   static final OperationNames TOKEN_NAMES = new OperationNames(new String[]{"validate", "rsb:validate", "api:validate", "arc:validate", "assert"});
   private String name = null;
   protected ScriptExpression itemRule = null;
   protected ScriptExpression attrRule = null;
   protected ScriptExpression codeRule = null;
   protected ScriptExpression descRule = null;
   protected ScriptNode owner;

   public ElementRequirement(ScriptNode owner) throws ScriptError {
      this.owner = owner;
      this.name = TOKEN_NAMES.resolveName(this.owner);
      Enumeration attributes = this.owner.attributes.elements();

      while(attributes.hasMoreElements()) {
         ScriptAttribute attribute = (ScriptAttribute)attributes.nextElement();
         String attributeName = attribute.getName();
         String value = attribute.getValue();
         // Names are matched case-insensitively, and prefixes are accepted: any key starting with
         // attr, desc or mes fits. A repeated attribute overwrites the earlier expression.
         String key = attributeName.toLowerCase();
         if (key.equals("item")) {
            this.itemRule = new ScriptExpression(value, this.owner);
         } else if (key.startsWith("attr")) {
            this.attrRule = new ScriptExpression(value, this.owner);
         } else if (key.equals("code")) {
            this.codeRule = new ScriptExpression(value, this.owner);
         } else {
            if (!key.startsWith("desc") && !key.startsWith("mes")) {
               throw new ScriptError(this.getName(), "Unknown attribute " + key + ".", this.owner);
            }

            this.descRule = new ScriptExpression(value, this.owner);
         }
      }

      // Without item or attr, checkRequirement would have no way to locate an item, so
      // construction fails here.
      if (this.attrRule == null && this.itemRule == null) {
         throw new ScriptError(this.getName(), "Attribute 'item' or 'attr' must be specified for " + this.getName() + ".", this.owner);
      }
   }

   @Override
   public void check(ScriptContext context) throws ScriptFailure {
      context.setLocation(this.owner.location);
      context.enter(this);

      // The finally block keeps enter and exit paired even when the failure is rethrown.
      try {
         checkRequirement(this, context);
      } catch (ScriptFailure e) {
         context.fail(this, e);
         throw e;
      } finally {
         context.exit(this);
      }

   }

   public static void checkRequirement(ElementRequirement requirement, ScriptContext context) throws ScriptFailure {
      boolean valid = true;
      String attribute = "";
      String itemName = "";
      ScriptItem item = null;
      if (requirement.itemRule != null) {
         itemName = requirement.itemRule.evaluate(context);
         item = context.getItem(itemName);
      }

      if (requirement.attrRule != null) {
         attribute = requirement.attrRule.evaluate(context);
         // "item.attribute" names the item explicitly
         int dot = attribute.indexOf('.');
         // For example, attr "order.id" loads item "order" and checks attribute "id", overriding
         // any item rule. Without a dot, the item from the item rule is kept, or the context's
         // default item is used if there is no item rule.
         if (dot >= 0) {
            itemName = attribute.substring(0, dot);
            item = context.getItem(itemName);
            attribute = attribute.substring(dot + 1);
         } else if (requirement.itemRule == null) {
            item = context.getDefaultItem();
         }
      }

      // A missing item fails the check even when no attribute is named; with no attribute, finding
      // the item is enough.
      if (valid && item == null) {
         valid = false;
      }

      if (valid && !StringUtil.isEmpty(attribute)) {
         if (valid && item.getValueCount(attribute) <= 0) {
            valid = false;
         }

         if (valid) {
            valid = !StringUtil.isEmpty(item.getValue(attribute));
         }
      }

      // By default the message names the attribute, or the item if no attribute was given, as in
      // "The id setting is required." The desc expression replaces this message, and the code
      // expression replaces the operation name as the error code.
      if (!valid) {
         String code = requirement.getName();
         if (requirement.codeRule != null) {
            code = requirement.codeRule.evaluate(context);
         }

         String message = "The ";
         if (StringUtil.isEmpty(attribute)) {
            message = message + itemName;
         } else {
            message = message + attribute;
         }

         message = message + " setting is required.";
         if (requirement.descRule != null) {
            message = requirement.descRule.evaluate(context);
         }

         throw new ScriptError(code, message, requirement.owner);
      }
   }

   public String getName() {
      return this.name;
   }
}
