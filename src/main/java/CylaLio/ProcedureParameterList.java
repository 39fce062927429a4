/*
 * Turns a table's column metadata into the parameter list of one stored procedure: each column
 * becomes a ParameterInfo with a direction read from its "direction" property and a 1-based
 * ordinal. The indexed getters then read that list, while catalog, schema and procedure name are
 * shared by every index.
 */
package CylaLio;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

/** The parameters of a stored procedure, from the procedure's columns (property direction: in, inout, out). */
public class ProcedureParameterList {
    private final String catalog;
    private final String schema;
    private final String procedure;
    private final List<ParameterInfo> parameters = new ArrayList<ParameterInfo>();

    public ProcedureParameterList(String catalog, String schema, String procedure, TableMetadata columns) {
        this.catalog = catalog;
        this.schema = schema;
        this.procedure = procedure;
        int ordinal = 0;
        for (ColumnMeta c : columns.getColumns()) {
            // A column with no direction set is treated as "in"; the comparisons below ignore
            // case, and any value other than out or inout also maps to procedureColumnIn.
            String d = PlatformUtil.defaultIfEmpty(c.getProperty("direction"), "in");
            int direction = d.equalsIgnoreCase("out") ? DatabaseMetaData.procedureColumnOut
                    : d.equalsIgnoreCase("inout") ? DatabaseMetaData.procedureColumnInOut : DatabaseMetaData.procedureColumnIn;
            // The pre-increment makes ordinals start at 1, so the third column becomes parameter
            // ordinal 3.
            parameters.add(new ParameterInfo(c.getName(), direction, c.getDataType(), ++ordinal));
        }
    }

    public int getCount() {
        return parameters.size();
    }

    public ParameterInfo get(int i) {
        return parameters.get(i);
    }

    /** The parameter's id: procedure and name. */
    public String getId(int i) {
        // Procedure "p" with parameter "x" gives "p.x".
        return procedure + "." + parameters.get(i).getName();
    }

    public int getDirection(int i) {
        return parameters.get(i).getDirection();
    }

    public String getCatalogName(int i) {
        return catalog;
    }

    public String getSchemaName(int i) {
        return schema;
    }

    public String getProcedureName(int i) {
        return procedure;
    }

    public String getParameterName(int i) {
        return parameters.get(i).getName();
    }

    public int getOrdinal(int i) {
        return parameters.get(i).getOrdinal();
    }

    public int getDataType(int i) {
        return parameters.get(i).getSqlType();
    }
}
