/*
 * Holds one name and value pair of a script node as an immutable value fixed by the constructor.
 */
package TalmeLix;

/**
 * An attribute of a script node.
 */
public class ScriptAttribute {
   private final String name;
   private final String value;

   public ScriptAttribute(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return this.name;
   }

   public String getValue() {
      return this.value;
   }
}
