/*
 * Static string helpers; isBlank treats null and whitespace-only text alike as blank.
 */
package TalmeLix;

/**
 * Text helpers.
 */
class TextUtil {
   public static boolean isBlank(String s) {
      return s == null || s.trim().length() == 0;
   }

   public static void setLength(StringBuilder sb, int length) {
      sb.setLength(length);
   }
}
