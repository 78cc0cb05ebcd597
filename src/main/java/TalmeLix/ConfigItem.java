/*
 * Parses one setting string into its name, an optional bracketed argument and an optional value,
 * and records whether it reads or writes the property.
 */
package TalmeLix;

/**
 * One property request: "Name" gets, "Name=Value" sets, and "Name[arg]" passes an argument.
 */
class ConfigItem {
    private String name;
    private String argument = "";
    private String value = "";
    private boolean get;

    public ConfigItem(String setting) {
        // The split is at the first '=', so "Mode=a=b" gives the name Mode and the value "a=b".
        int eq = setting.indexOf('=');
        get = eq < 0;
        if (!get) {
            value = setting.substring(eq + 1);
            setting = setting.substring(0, eq);
        }
        // An argument is taken only when "[" appears and the text ends with "]"; "Font[2]=Arial"
        // gives the name Font, the argument "2" and the value Arial.
        int open = setting.indexOf('[');
        if (open >= 0 && setting.endsWith("]")) {
            argument = setting.substring(open + 1, setting.length() - 1);
            setting = setting.substring(0, open);
        }
        // Only the name is trimmed; the value keeps its spaces, although getBoolean trims before
        // comparing.
        name = setting.trim();
    }

    public String getName() {
        return name;
    }

    public boolean isNamed(String s) {
        return name.equalsIgnoreCase(s);
    }

    public boolean isGet() {
        return get;
    }

    public String getValue() {
        return value;
    }

    public boolean getBoolean() {
        return "true".equalsIgnoreCase(value.trim());
    }

    public int getInt() {
        return StringUtil.parseInt(value);
    }

    public String getArgument() {
        return argument;
    }
}
