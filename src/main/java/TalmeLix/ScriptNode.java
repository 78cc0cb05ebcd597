package TalmeLix;

import java.util.Vector;

/**
 * A parsed script element: its name, its attributes in order, and where it stands.
 */
public class ScriptNode {
   public final Vector<ScriptAttribute> attributes = new Vector<>();
   public final String location;
   private final String name;

   public ScriptNode(String name, String location) {
      this.name = name;
      this.location = location;
   }

   public String getName() {
      return this.name;
   }
}
