package TalmeLix;

/**
 * The spellings under which an operation is known. The first one is its own name.
 */
class OperationNames {
   private final String[] names;

   OperationNames(String[] names) {
      this.names = names;
   }

   /**
    * Returns the listed spelling of the node's name, or the first name when none matches.
    */
   String resolveName(ScriptNode node) {
      for (String name : this.names) {
         if (name.equalsIgnoreCase(node.getName())) {
            return name;
         }
      }
      return this.names[0];
   }
}
