package TalmeLix;

/**
 * The engine's messages; the key is the English text.
 */
final class Messages {
  private Messages() {
  }

  static String get(String key) {
    return key;
  }
}
