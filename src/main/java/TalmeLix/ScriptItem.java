package TalmeLix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A named item of a script, holding values by attribute name.
 */
public class ScriptItem {
   private final String name;
   private final LinkedHashMap<String, List<String>> values = new LinkedHashMap<>();

   public ScriptItem(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   public void addValue(String attribute, String value) {
      this.values.computeIfAbsent(attribute, k -> new ArrayList<>()).add(value);
   }

   public int getValueCount(String attribute) {
      List<String> list = this.values.get(attribute);
      return list == null ? 0 : list.size();
   }

   /**
    * Returns the first value of the attribute, or null.
    */
   public String getValue(String attribute) {
      List<String> list = this.values.get(attribute);
      return list == null ? null : list.get(0);
   }
}
