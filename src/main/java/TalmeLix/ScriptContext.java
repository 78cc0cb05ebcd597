/*
 * Keeps the state a script run shares: items by name, with the default item registered under its
 * own name at construction, a stack of running operations, and the last recorded failure.
 * Expressions look items up here, and operations push themselves with enter.
 */
package TalmeLix;

import java.util.Hashtable;
import java.util.Stack;

/**
 * The items a script runs against, the operations running and the last failure.
 */
public class ScriptContext {
   private final Hashtable<String, ScriptItem> items = new Hashtable<>();
   private final ScriptItem defaultItem;
   private final Stack<ScriptOperation> running = new Stack<>();
   private String location;
   private ScriptFailure lastFailure;

   public ScriptContext(ScriptItem defaultItem) {
      this.defaultItem = defaultItem;
      putItem(defaultItem);
   }

   public void putItem(ScriptItem item) {
      // An item with an existing name replaces the old one in the map, even the default item,
      // while getDefaultItem still returns the original.
      this.items.put(item.getName(), item);
   }

   public ScriptItem getItem(String name) {
      return this.items.get(name);
   }

   public ScriptItem getDefaultItem() {
      return this.defaultItem;
   }

   public void setLocation(String location) {
      this.location = location;
   }

   public void enter(ScriptOperation operation) {
      this.running.push(operation);
   }

   public void exit(ScriptOperation operation) {
      // remove, not pop, takes out that operation wherever it sits in the stack.
      this.running.remove(operation);
   }

   public void fail(ScriptOperation operation, ScriptFailure failure) {
      this.lastFailure = failure;
   }

   public ScriptFailure getLastFailure() {
      return this.lastFailure;
   }
}
