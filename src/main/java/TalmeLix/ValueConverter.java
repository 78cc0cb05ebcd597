package TalmeLix;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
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
      case 4:
        return new BigDecimal(v.trim()).intValue();
      case -5:
        return new BigDecimal(v.trim()).longValue();
      case 6:
      case 8:
        return Double.valueOf(v.trim());
      case 2:
      case 3:
        // scale 0 is a column without one, such as a sheet's DOUBLE column, whose value is kept
        return scale == 0 ? new BigDecimal(v.trim()) : new BigDecimal(v.trim()).setScale(scale, RoundingMode.HALF_UP);
      case 16:
        return v.trim().equals("1") || Boolean.parseBoolean(v.trim());
      case 91:
        return Date.valueOf(v.substring(0, 10));
      case 93:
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
