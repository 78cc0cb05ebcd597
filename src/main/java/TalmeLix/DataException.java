/*
 * An engine exception whose message comes from the ErrorInfo it is built with. The records list
 * starts with that one record.
 */
package TalmeLix;

import java.util.ArrayList;
import java.util.List;

/**
 * An engine failure holding its error records.
 */
public class DataException extends Exception {
  final List<ErrorInfo> records = new ArrayList<ErrorInfo>();

  DataException(ErrorInfo info) {
    super(info.message);
    records.add(info);
  }

  DataException(ErrorInfo info, Throwable cause) {
    super(info.message, cause);
    records.add(info);
  }
}
