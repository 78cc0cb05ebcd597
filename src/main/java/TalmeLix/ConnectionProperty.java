package TalmeLix;

/**
 * Names of connection properties.
 */
final class ConnectionProperty {
  static final String ResetSchemaCacheOnDDL = "ResetSchemaCacheOnDDL";

  private ConnectionProperty() {
  }
}
