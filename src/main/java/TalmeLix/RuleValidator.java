/*
 * Checks which names from an ordered list are present in an element container and reports one rule
 * violation to a reporter. The mode, 2 unless set, picks one of seven rules. Modes 5, 6 and 7
 * treat the first listed name as the condition and the rest as the names it governs, so the list
 * must have at least one entry for them. Each rule builds a message naming the offending elements
 * and reports it with its own code from 40 to 46; an unknown mode or a null reporter reports
 * nothing.
 */
package TalmeLix;

import java.util.Vector;

public class RuleValidator extends ValidationRule {
  private int mode;
  private Vector elements;

  /**
   * Vector.get throws ArrayIndexOutOfBoundsException when no element was added.
   */
  public String getFirstElement() {
    return (String) elements.get(0);
  }

  public RuleValidator() {
    elements = new Vector();
    mode = 2;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void addElement(String elementName) {
    elements.add(elementName);
  }

  public void validate(ElementContainer container, int scope,
      String elementName, int context, int row, int column,
      ValidationReporter reporter) {
    if (reporter == null)
      return;

    // 1 exclusion, 2 paired, 3 required, 4 one or none, 5 conditional, 6 list conditional, 7 first
    // then none.
    switch (mode) {
      case 1:
        checkExclusion(container, scope, elementName,
            context, row, column, reporter);
        break;
      case 2:
        checkPaired(container, scope, elementName, context,
            row, column, reporter);
        break;
      case 3:
        checkRequired(container, scope, elementName, context,
            row, column, reporter);
        break;
      case 4:
        checkOneOrNone(container, scope, elementName, context,
            row, column, reporter);
        break;
      case 5:
        checkConditional(container, scope, elementName,
            context, row, column, reporter);
        break;

      case 6:
        checkListConditional(container, scope, elementName,
            context, row, column, reporter);
        break;

      case 7:
        checkFirstThenNone(container, scope, elementName,
            context, row, column, reporter);
        break;
    }
  }

  /**
   * Fails when two or more listed names are present, and unlike checkExclusion it collects every
   * present name. Example: with A, B, C listed and A and C present, the message ends with A, C and
   * uses code 46.
   */
  private void checkOneOrNone(ElementContainer container, int scope,
      String elementName, int context, int row, int column,
      ValidationReporter reporter) {
    Vector presentElements = new Vector();

    for (int i = 0; i < elements.size(); i++) {
      String candidate = (String) elements.get(i);

      if (isPresent(container, candidate))
        presentElements.add(candidate);
    }

    if (presentElements.size() > 1) {
      String message = "One or None validation failed. Only one of the elements can be present or none should be present, but the following elements are present: ";

      for (int i = 0; i < presentElements.size(); i++) {
        if (i > 0)
          message = message + ", ";
        message = message + (String) presentElements.get(i);
      }

      reporter.report(46, message, scope,
          elementName, "000", "8", "I12", context, row,
          column);
    }
  }

  /**
   * If the first name is present, none of the others may be; missingElements here collects the
   * others that are present.
   */
  private void checkFirstThenNone(ElementContainer container, int scope,
      String elementName, int context, int row, int column,
      ValidationReporter reporter) {
    if (!isPresent(container, getFirstElement()))
      return;

    String missingElements = "";

    // Starts at index 1 because index 0 is the condition itself.
    for (int i = 1; i < elements.size(); i++) {
      String requiredElement = (String) elements.get(i);
      if (isPresent(container, requiredElement)) {
        if (missingElements.length() > 0)
          missingElements = missingElements + ", ";
        missingElements = missingElements + requiredElement;
      }
    }

    if (missingElements.length() > 0) {
      String message = "First, then None validation failed. Since element "
          + getFirstElement()
          + " is present, none of these elements can be present: "
          + missingElements;

      reporter.report(45, message, scope,
          elementName, "000", "8", "I12", context, row,
          column);
    }
  }

  /**
   * All or none: fails only when at least one name is present and at least one is absent, and
   * lists the absent ones. Example: with A, B, C listed and only A present, it reports B, C with
   * code 40; with none present it passes.
   */
  private void checkPaired(ElementContainer container, int scope,
      String elementName, int context, int row, int column,
      ValidationReporter reporter) {
    boolean allPresent = true;
    boolean somePresent = false;

    String missingElements = "";
    for (int i = 0; i < elements.size(); i++) {
      String requiredElement = (String) elements.get(i);

      if (isPresent(container, requiredElement))
        somePresent = true;
      else {
        allPresent = false;
        if (missingElements.length() > 0)
          missingElements = missingElements + ", ";
        missingElements = missingElements
            + requiredElement;
      }
    }

    if (somePresent && !allPresent) {
      String message = "Paired rule validation failed. The following elements are missing from this container: "
          + missingElements;

      reporter.report(40, message, scope,
          elementName, "000", "8", "1", context, row,
          column);
    }
  }

  /**
   * Stops at the first present name; it reports only when no name is present, and then the list
   * holds every name. An empty list always fails.
   */
  private void checkRequired(ElementContainer container, int scope,
      String elementName, int context, int row, int column,
      ValidationReporter reporter) {
    boolean found = false;
    String listedElements = "";

    for (int i = 0; i < elements.size(); i++) {
      String requiredElement = (String) elements.get(i);
      listedElements = listedElements + requiredElement;
      if (i < elements.size() - 1)
        listedElements = listedElements + ", ";
      if (isPresent(container, requiredElement)) {
        found = true;
        break;
      }
    }

    if (!found) {
      String message = "Required rule validation failed. At least one of the following elements must be present in this container: "
          + listedElements;

      reporter.report(41, message, scope,
          elementName, "000", "8", "I9", context, row,
          column);
    }
  }

  /**
   * Fails at the second present name found; the loop stops there, so the message lists names only
   * up to that one.
   */
  private void checkExclusion(ElementContainer container, int scope,
      String elementName, int context, int row, int column,
      ValidationReporter reporter) {
    boolean found = false;
    boolean tooMany = false;
    String listedElements = "";

    for (int i = 0; i < elements.size(); i++) {
      String requiredElement = (String) elements.get(i);
      listedElements = listedElements + requiredElement;
      if (i < elements.size() - 1)
        listedElements = listedElements + ", ";
      if (isPresent(container, requiredElement)) {
        if (found) {
          tooMany = true;
          break;
        }
        found = true;
      }
    }

    if (tooMany) {
      String message = "Exclusion rule validation failed. Only one of the of the following elements can be present in this container: "
          + listedElements;

      reporter.report(42, message, scope,
          elementName, "000", "8", "I12", context, row,
          column);
    }
  }

  /**
   * If the first name is present, every other name must be too, and the absent ones are listed
   * with code 43. A list holding only the first name never fails.
   */
  private void checkConditional(ElementContainer container, int scope,
      String elementName, int context, int row, int column,
      ValidationReporter reporter) {
    if (!isPresent(container, getFirstElement()))
      return;

    String missingElements = "";

    for (int i = 1; i < elements.size(); i++) {
      String requiredElement = (String) elements.get(i);

      if (!isPresent(container, requiredElement)) {
        if (missingElements.length() > 0)
          missingElements = missingElements + ", ";
        missingElements = missingElements + requiredElement;
      }
    }

    if (missingElements.length() > 0) {
      String message = "Conditional rule validation failed. "
          + getFirstElement();

      message = message
          + " is present, but the following elements are missing from this container: "
          + missingElements;

      reporter.report(43, message, scope,
          elementName, "000", "8", "I12", context, row,
          column);
    }
  }

  /**
   * If the first name is present, at least one of the others must be; when none of them is
   * present, all are listed with code 44. A list holding only the first name fails whenever that
   * name is present.
   */
  private void checkListConditional(ElementContainer container, int scope,
      String elementName, int context, int row, int column,
      ValidationReporter reporter) {
    if (!isPresent(container, getFirstElement()))
      return;

    int foundCount = 0;
    String missingElements = "";

    for (int i = 1; i < elements.size(); i++) {
      String candidate = (String) elements.get(i);

      if (isPresent(container, candidate)) {
        foundCount++;
      } else {
        if (missingElements.length() > 0)
          missingElements = missingElements + ", ";
        missingElements = missingElements
            + candidate;
      }
    }

    if (foundCount < 1) {
      String message = "List Conditional rule validation failed. "
          + getFirstElement();

      message = message
          + " is present, but none of the following elements could be found in this container: "
          + missingElements;

      reporter.report(44, message, scope,
          elementName, "000", "8", "I12", context, row,
          column);
    }
  }

  /**
   * Presence is whatever the container's isPresentByName reports.
   */
  private boolean isPresent(ElementContainer container,
      String elementName) {
    return container.isPresentByName(elementName);
  }
}
