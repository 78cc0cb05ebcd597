package TalmeLix;

/**
 * Keys of warning messages.
 */
final class MessageKeys {
  static final String CONVERSION_FAILED = "Value conversion failed";

  private MessageKeys() {
  }
}
