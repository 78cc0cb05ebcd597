package TalmeLix;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

/**
 * Converts text values to the Java value of a java.sql.Types code.
 */
class ValueConverter {

  static Object convert(String v, int type, int scale, boolean toGmt) {
    if (v == null) {
      return null;
    }
    switch (type) {
      case Types.INTEGER:
        return new BigDecimal(v.trim()).intValue();
      case Types.BIGINT:
        return new BigDecimal(v.trim()).longValue();
      case Types.FLOAT:
      case Types.DOUBLE:
        return Double.valueOf(v.trim());
      case Types.NUMERIC:
      case Types.DECIMAL:
        // scale 0 is a column without one, such as a sheet's DOUBLE column, whose value is kept
        return scale == 0 ? new BigDecimal(v.trim()) : new BigDecimal(v.trim()).setScale(scale, RoundingMode.HALF_UP);
      case Types.BOOLEAN:
        return v.trim().equals("1") || Boolean.parseBoolean(v.trim());
      case Types.DATE:
        return Date.valueOf(v.substring(0, 10));
      case Types.TIMESTAMP:
        LocalDateTime time = LocalDateTime.parse(v.trim().replace(' ', 'T'));
        if (toGmt) {
          time = time.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
        }
        return Timestamp.valueOf(time);
      default:
        return v;
    }
  }
}
