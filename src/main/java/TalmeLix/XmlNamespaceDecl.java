/*
 * Holds one XML namespace declaration as a prefix, a URI and the assembled xmlns:prefix="uri"
 * text. declare builds it from parts and parse splits it from text; either call first clears all
 * three fields, and invalid input leaves them all null.
 */
package TalmeLix;

class XmlNamespaceDecl {
  String prefix = null;
  String declaration = null;
  String uri = null;

  public XmlNamespaceDecl() {
  }

  public XmlNamespaceDecl(String decl) {
    parse(decl);
  }

  public String declare(String prefix, String uri) {
    clear();
    if (prefix != null && uri != null && !prefix.equals("") && !uri.equals("")) {
      this.prefix = prefix;
      this.uri = uri;
      declaration = "xmlns:" + prefix + "=\"" + uri + "\"";
    } else
      declaration = null;

    return declaration;
  }

  private void clear() {
    prefix = null;
    uri = null;
    declaration = null;
  }

  public void parse(String decl) {
    clear();
    if (decl == null || decl.equals(""))
      return;

    int len = decl.length();

    // Example: xmlns:Ab="urn:x" gives prefix ab, since ASCII capitals are lowercased, and uri
    // urn:x. Any prefix character other than a letter or digit stops the scan with no uri, so
    // everything is cleared.
    if (len <= 6 || !decl.substring(0, 6).equals("xmlns:"))
      return;

    int i = 6;
    boolean isPrefix = true;

    while (i < len) {
      char ch = decl.charAt(i);

      if (ch == '=' && isPrefix) {
        // skip the opening quote and leave out the closing one
        if (i + 1 < len && decl.charAt(i + 1) == '"') {
          i++;
          len--;
        }
        isPrefix = false;
      } else if (isPrefix) {
        if (prefix == null)
          prefix = "";

        if (ch >= 'A' && ch <= 'Z')
          prefix = prefix + (char) (ch + 32);
        else if (ch >= 'a' && ch <= 'z')
          prefix = prefix + ch;
        else if (ch >= '0' && ch <= '9')
          prefix = prefix + ch;
        else
          break;
      } else {
        if (uri == null)
          uri = "";
        uri = uri + ch;
      }
      i++;
    }

    if (prefix == null || uri == null)
      clear();
    else
      declaration = "xmlns:" + prefix + "=\"" + uri
          + "\"";
  }
}
