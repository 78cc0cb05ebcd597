package TalmeLix;

import java.util.Hashtable;

/**
 * The settings shared by the translator and its writer: the format, the output sink, the
 * schemas and a table of named properties.
 */
public abstract class EdiComponent {
    private Object creator;
    private Format format;
    protected WriterHandler sink;
    private Hashtable<String, String> properties = new Hashtable<>();
    private SchemaStore schemaStore = new SchemaStore();
    private int versionCode;
    private int outputMode;
    private boolean allowTrailing = true;

    public EdiComponent(Object creator) {
        this.creator = creator;
    }

    /**
     * Gets or sets a property: "Name" gets, "Name=Value" sets and "Name[arg]" gets with an
     * argument. A set returns "".
     */
    public String config(String setting) throws EdiException {
        return getOrSetProperty(new ConfigItem(setting));
    }

    public void setOutputFormat(int code) {
        format = Format.forCode(code);
    }

    public Format getFormat() {
        return format;
    }

    public void attachSink(WriterHandler sink) {
        this.sink = sink;
    }

    /**
     * Stores and reads back properties by name, ignoring case.
     */
    protected String getOrSetProperty(ConfigItem item) throws EdiException {
        String key = item.getName().toLowerCase();
        if (item.isGet()) {
            String value = properties.get(key);
            return value == null ? "" : value;
        }
        properties.put(key, item.getValue());
        return "";
    }

    public Hashtable<String, String> getWriterOptions() {
        return properties;
    }

    public void setWriterOptions(Hashtable<String, String> options) {
        properties.putAll(options);
    }

    /**
     * 1 writes no description attributes.
     */
    public int getXmlStyle() {
        return 1;
    }

    public String getEdiStandardVersion() {
        return format == null ? "" : format.getVersion();
    }

    /**
     * Reads a delimiter that must be exactly one character.
     */
    protected char parseChar(ConfigItem item) throws EdiException {
        return parseDelimiter(item, false);
    }

    /**
     * Reads a delimiter of one character; with allowEmpty, "" gives none.
     */
    protected char parseDelimiter(ConfigItem item, boolean allowEmpty) throws EdiException {
        String value = item.getValue();
        if (value.length() == 0 && allowEmpty) {
            return '\0';
        }
        if (value.length() != 1) {
            throw new EdiException(1000, "Invalid delimiter.");
        }
        return value.charAt(0);
    }

    protected void doEvents(int timeout) {
        Thread.yield();
    }

    public int getVersionCodeOrZero() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(int outputMode) {
        this.outputMode = outputMode;
    }

    public boolean getAllowTrailing() {
        return allowTrailing;
    }

    public void setAllowTrailing(boolean allowTrailing) {
        this.allowTrailing = allowTrailing;
    }

    public SchemaStore getSchemaStore() {
        return schemaStore;
    }

    public void setSchemaSettings(SchemaStore schemaStore) {
        this.schemaStore = schemaStore;
    }

    /**
     * A name is shown unless it is empty.
     */
    protected int getVisibility(String name) {
        return StringUtil.isEmpty(name) ? 0 : 1;
    }

    protected int compareNames(String a, String b) {
        return a.compareTo(b);
    }

    /**
     * Returns the first schema for the transaction code, or null.
     */
    protected TransactionSchema findSchema(String transactionCode) {
        for (TransactionSchema schema : schemaStore.getSchemas()) {
            if (EdiUtil.matches(schema.getTransactionCode(), transactionCode)) {
                return schema;
            }
        }
        return null;
    }
}
