package TalmeLix;

/**
 * A rule checked against the elements of a container.
 */
public abstract class ValidationRule {
  public abstract void validate(ElementContainer container, int scope, String elementName, int context,
      int row, int column, ValidationReporter reporter);
}
