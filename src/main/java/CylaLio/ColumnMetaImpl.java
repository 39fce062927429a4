/*
 * Holds the metadata of one column and also serves its schema properties as a ColumnDefinition.
 * The result-column constructor hands its values to the table-column constructor, then sets the
 * two fields that constructor does not take. create copies any ColumnMeta under a new table, alias
 * and name, and also copies its properties when the source is a ColumnDefinition. Property names
 * are stored lowercased and looked up lowercased, so matching ignores case. getMaxLength falls
 * back from maxLength to columnSize to Integer.MAX_VALUE.
 */
package CylaLio;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Column metadata; its schema properties are also readable as a ColumnDefinition ("name=value"). */
public class ColumnMetaImpl implements ColumnMeta, ColumnDefinition {
    private String catalog;
    private String schema;
    private String table;
    private String tableAlias;
    private String baseColumnName;
    private String name;
    private String alias;
    private int dataType;
    private String typeName;
    private int columnSize;
    private int precision;
    private int scale;
    private int maxLength;
    private boolean nullable;
    private boolean key;
    private boolean autoIncrement;
    private boolean readOnly;
    private boolean subField;
    private boolean computed;
    private boolean trialVisible;
    private String description;
    private String defaultValue;
    private String format;
    private Hashtable<String, String> properties = new Hashtable<String, String>();

    /** A result column: position, table, name and label, type and sizes, flags. */
    public ColumnMetaImpl(int ordinal, String catalog, String schema, String table, String tableAlias, String name, String alias,
            int dataType, int columnSize, int precision, int scale, int maxLength, boolean nullable, boolean key,
            boolean autoIncrement, boolean readOnly, boolean subField, boolean computed, boolean trialVisible,
            String description, String defaultValue, String format) {
        // The name serves as both the base column name and the name, and the null type name makes
        // the delegated constructor derive one from dataType.
        this(catalog, schema, table, tableAlias, name, name, alias, dataType, null, columnSize, precision, scale, nullable, key,
                autoIncrement, readOnly, subField, computed, description, defaultValue, format, null);
        // These two fields are set after this(...) because the delegated constructor has no
        // parameters for them; until here maxLength is 0 and trialVisible is false.
        this.maxLength = maxLength;
        this.trialVisible = trialVisible;
    }

    /** A table column with its schema properties (property names are matched ignoring case). */
    public ColumnMetaImpl(String catalog, String schema, String table, String tableAlias, String baseColumnName, String name,
            String alias, int dataType, String typeName, int columnSize, int precision, int scale, boolean nullable,
            boolean key, boolean autoIncrement, boolean readOnly, boolean subField, boolean computed, String description,
            String defaultValue, String format, Hashtable<String, String> properties) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.tableAlias = tableAlias;
        this.baseColumnName = baseColumnName;
        this.name = name;
        this.alias = alias;
        this.dataType = dataType;
        // A null type name comes from the JDBC type code, for example 4 gives "INTEGER".
        this.typeName = typeName != null ? typeName : typeNameOf(dataType);
        this.columnSize = columnSize;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.key = key;
        this.autoIncrement = autoIncrement;
        this.readOnly = readOnly;
        this.subField = subField;
        this.computed = computed;
        this.description = description;
        this.defaultValue = defaultValue;
        this.format = format;
        // Each key is stored lowercased so that getProperty finds it whatever case the caller
        // uses. Keys that differ only in case collapse into one entry, and which value survives
        // depends on the Hashtable's iteration order.
        if (properties != null) {
            for (String k : properties.keySet()) {
                this.properties.put(k.toLowerCase(), properties.get(k));
            }
        }
    }

    /** A copy of source as result column ordinal of table (shown as refName) with the given names. */
    public static ColumnMeta create(int ordinal, String tableName, String refName, String baseColumnName, String name, ColumnMeta source) {
        // The copy gets its table from tableName and its table alias from refName, and its alias
        // equals its name; properties are filled in after construction.
        ColumnMetaImpl c = new ColumnMetaImpl(source.getCatalog(), source.getSchema(), tableName, refName, baseColumnName, name, name,
                source.getDataType(), source.getTypeName(), source.getColumnSize(), source.getPrecision(), source.getScale(),
                source.isNullable(), source.isKey(), source.isAutoIncrement(), source.isReadOnly(), source.isSubField(),
                source.isComputed(), source.getDescription(), source.getDefaultValue(), source.getFormat(), null);
        // getMaxLength reports Integer.MAX_VALUE for "no limit", so that value is stored back as
        // 0. The copy's own getMaxLength then falls back to its columnSize again; for example,
        // source maxLength 0 and columnSize 0 give MAX_VALUE here, which is stored as 0.
        c.maxLength = source.getMaxLength() == Integer.MAX_VALUE ? 0 : source.getMaxLength();
        c.trialVisible = source.isTrialVisible();
        if (source instanceof ColumnDefinition) {
            // ColumnTypeMapper reads each "name=value" entry back through lookup and lowercases
            // the names, which matches the lowercased keys getProperty expects.
            c.properties.putAll(ColumnTypeMapper.map((ColumnDefinition) source));
        }
        return c;
    }

    /**
     * JDBCType.valueOf throws IllegalArgumentException for a code that is not a java.sql.Types
     * constant, and such a code is named "VARCHAR".
     */
    static String typeNameOf(int dataType) {
        try {
            return JDBCType.valueOf(dataType).getName();
        } catch (IllegalArgumentException e) {
            return "VARCHAR";
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getProperty(String propertyName) {
        // Lowercased to match the keys the constructor stored.
        return properties.get(propertyName.toLowerCase());
    }

    @Override
    public boolean isKey() {
        return key;
    }

    @Override
    public String getCatalog() {
        return catalog;
    }

    @Override
    public String getSchema() {
        return schema;
    }

    @Override
    public String getTable() {
        return table;
    }

    /**
     * Same value as getTable.
     */
    @Override
    public String getTableName() {
        return table;
    }

    @Override
    public String getTableAlias() {
        return tableAlias;
    }

    @Override
    public String getBaseColumnName() {
        return baseColumnName;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public int getColumnSize() {
        return columnSize;
    }

    @Override
    public int getPrecision() {
        return precision;
    }

    @Override
    public int getScale() {
        return scale;
    }

    @Override
    public int getMaxLength() {
        // For example, maxLength 0 with columnSize 50 gives 50, and both 0 give Integer.MAX_VALUE;
        // a set maxLength always wins.
        return maxLength > 0 ? maxLength : columnSize > 0 ? columnSize : Integer.MAX_VALUE;
    }

    @Override
    public boolean isNullable() {
        return nullable;
    }

    @Override
    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean isComputed() {
        return computed;
    }

    @Override
    public boolean isSubField() {
        return subField;
    }

    @Override
    public boolean isTrialVisible() {
        return trialVisible;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Object getValue() {
        // The value of the column definition is its default value text.
        return defaultValue;
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public String lookup(String propertyName) {
        // Same case-insensitive lookup as getProperty, so ColumnTypeMapper finds every name that
        // toArray lists.
        return getProperty(propertyName);
    }

    @Override
    public String[] toArray() {
        // Entries are "name=value" with lowercased names, in Hashtable iteration order rather than
        // insertion order. ColumnTypeMapper splits at the first '=', so a value may itself contain
        // '='.
        List<String> entries = new ArrayList<String>();
        for (String k : properties.keySet()) {
            entries.add(k + "=" + properties.get(k));
        }
        return entries.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return name;
    }
}
