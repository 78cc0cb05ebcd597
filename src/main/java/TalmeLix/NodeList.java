package TalmeLix;

import java.util.ArrayList;

/**
 * A list of syntax nodes.
 */
class NodeList<T> extends ArrayList<T> {
  void removeAt(int index) {
    remove(index);
  }
}
