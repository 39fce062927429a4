/*
 * Lists the result columns of a SELECT from metadata, without reading rows: the extra columns
 * first, then the columns each select item gives, then, when asked, one text column per output
 * parameter. Metadata comes from the FROM table, and is read through the procedure accessor when a
 * plain table has none bound. Columns built here take as ordinal the number of columns already
 * listed; columns a star copies from metadata keep their own.
 */
package CylaLio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** The result columns of a query from its tables' metadata, without reading rows. */
public class SchemaRowSourceBuilder {
    private final ConnectionSettings settings;
    private final SelectQuery query;
    private final List<ColumnMeta> extra;
    private ParameterList outputParameters = new ParameterList();

    public SchemaRowSourceBuilder(ConnectionSettings settings, SelectQuery query, ArrayList<ColumnMeta> extra) {
        this.settings = settings;
        this.query = query;
        this.extra = extra;
    }

    public void setOutputParameters(ParameterList outputParameters) {
        this.outputParameters = outputParameters;
    }

    /** The select list's columns; with includeOutput the output parameters follow as columns. */
    public ColumnMeta[] build(boolean includeOutput) throws Exception {
        TableRef table = query.getTable();
        ColumnMetadataSource metadata = table == null ? null : table.getMetadata();
        // Derived tables and table functions without bound metadata leave it null, so each select
        // item then becomes a text column.
        if (metadata == null && table != null && !table.isDerived() && !table.isTableFunction()) {
            metadata = new ColumnMetadataSource(new ProcedureAccessor(settings, null).getColumns(table.getCatalog(), table.getSchema(), table.getName(), null));
        }
        List<ColumnMeta> columns = new ArrayList<ColumnMeta>(extra);
        for (SelectColumn c : query.getColumns()) {
            // With no metadata a star falls through to the last branch and gives one VARCHAR
            // column labelled *.
            if (c.isStar() && metadata != null) {
                columns.addAll(metadata.getColumns());
                for (JoinClause j : query.getJoins()) {
                    columns.addAll(j.getTable().getMetadata().getColumns());
                }
            } else if (c.getExpression() instanceof ColumnRef && metadata != null) {
                // a joined table's column is qualified by that table (JoinResolver)
                TableRef owner = table;
                // The last join whose reference name matches the column's table wins; no match
                // keeps the FROM table as owner.
                for (JoinClause j : query.getJoins()) {
                    if (j.getTable().getReferenceName().equalsIgnoreCase(((ColumnRef) c.getExpression()).getTableName())) {
                        owner = j.getTable();
                    }
                }
                ColumnMeta m = (owner == table ? metadata : owner.getMetadata()).getColumn(c.getName());
                // Example: with two extra columns, the first select item gets ordinal 2.
                columns.add(ColumnMetaImpl.create(columns.size(), m.getTableName(), owner.getReferenceName(), m.getName(), c.getLabel(), m));
            } else {
                columns.add(textColumn(columns.size(), c.getLabel()));
            }
        }
        if (includeOutput) {
            for (int i = 0; i < outputParameters.size(); i++) {
                columns.add(textColumn(columns.size(), outputParameters.get(i).getName()));
            }
        }
        return columns.toArray(new ColumnMeta[0]);
    }

    private static ColumnMeta textColumn(int ordinal, String name) {
        return new ColumnMetaImpl(ordinal, null, null, null, null, name, name, Types.VARCHAR, 0, 0, 0, 0, true, false, false, true,
                false, true, false, null, null, null);
    }
}
