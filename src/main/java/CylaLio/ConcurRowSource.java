package CylaLio;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a Concur table: a PagedQueryHandler reads one page per request, and the next page is asked for when
 * the cursor passes the rows read so far, until no next page is stored (or maxRows rows are read). Values are
 * typed by the column's JDBC type; text that doesn't parse as that type is kept as text. The rows a write or a
 * stored procedure gives are kept in one too. The cursor is VectorRowSource's over the rows read so far.
 */
class ConcurRowSource extends VectorRowSource {
    private final ConnectionSettings connection;
    private final SelectCommand statement;
    private final QueryRequest request;
    private final int maxRows;
    private final NextLinkTokenStore tokens = new NextLinkTokenStore();
    private final List<DataItem> items = new ArrayList<DataItem>();
    private boolean done;

    ConcurRowSource(ConnectionSettings connection, SelectCommand statement, QueryRequest request, ColumnMetadataSource columns,
                    int maxRows) {
        // Starts with no rows; absolute and fetchAll read pages on demand.
        super(columns.toArray(), new ArrayList<Object[]>());
        this.connection = connection;
        this.statement = statement;
        this.request = request;
        this.maxRows = maxRows;
    }

    /** The rows given, with no page to request. */
    ConcurRowSource(ColumnMeta[] columns, List<DataItem> given) {
        // No connection, statement or request, and maxRows -1 means no limit. done is set, so
        // fetchPage never asks for a page.
        this(null, null, null, new TableMetadata(columns), -1);
        for (DataItem item : given) {
            items.add(item);
            rows.add(typed(item));
        }
        done = true;
    }

    /** Requests the next page; false when there is none or it brought no row. */
    private boolean fetchPage() throws Exception {
        if (done) {
            return false;
        }
        // Cancellation is checked before each page, so a cancelled statement stops between pages.
        if (request != null && request.getStatement().isCancelled()) {
            throw SqlErrors.create(ErrorCategory.STMT, "The statement was cancelled.");
        }
        RequestContextImpl context = new RequestContextImpl();
        context.putValue("connection", connection);
        context.putValue("statement", request);
        try {
            // The handler leaves the page's rows in context and the next page's token in tokens,
            // which is kept across calls.
            new PagedQueryHandler().init(connection, new StatementContext(statement), new ExecutionContext(context, tokens));
        } catch (ConcurException e) {
            // a record the service doesn't have (a key, a path value) is no rows, unless ThrowsKeyNotFound asks for the error
            if (!"NotFound".equals(e.getSource()) || connection.getBoolean("ThrowsKeyNotFound", false)) {
                throw e;
            }
            done = true;
            return false;
        }
        int before = rows.size();
        for (DataItem item : context.takeRows()) {
            // Rows past maxRows on a page are dropped; maxRows 0 or less means no limit.
            if (maxRows > 0 && rows.size() >= maxRows) {
                break;
            }
            items.add(item);
            rows.add(typed(item));
        }
        // Reading is done when no next token was stored, when the page added no row (so an empty
        // page can't repeat forever), or when the limit is reached.
        done = !tokens.hasToken() || rows.size() == before || (maxRows > 0 && rows.size() >= maxRows);
        return rows.size() > before;
    }

    /** Reads every page; the rows as the service gave them. */
    List<DataItem> fetchAll() throws Exception {
        while (fetchPage()) {
            // each page adds its rows
        }
        return items;
    }

    private Object[] typed(DataItem item) {
        ColumnMeta[] columns = getColumns();
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // A missing attribute gives a SQL null, not empty text.
            String text = item.getAttribute(columns[i].getName());
            row[i] = text == null ? null : typed(text, columns[i].getDataType());
        }
        return row;
    }

    static Object typed(String text, int sqlType) {
        try {
            switch (sqlType) {
                case Types.INTEGER:
                    // Surrounding spaces are trimmed before numbers parse.
                    return Integer.valueOf(text.trim());
                case Types.DOUBLE:
                    return Double.valueOf(text.trim());
                case Types.DECIMAL:
                    return new BigDecimal(text.trim());
                case Types.BOOLEAN:
                    // Only true or false, ignoring case, become a Boolean; other text such as "1"
                    // is kept as text.
                    if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
                        return Boolean.valueOf(text);
                    }
                    return text;
                case Types.DATE:
                    // Only the first ten characters, the date, are read, so the time part of a
                    // date-time value is dropped.
                    return Date.valueOf(LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text));
                case Types.TIMESTAMP:
                    // A ten-character date means midnight. Otherwise a local date-time is tried
                    // first, then one with an offset, which is converted to its instant.
                    if (text.length() == 10) {
                        return Timestamp.valueOf(LocalDate.parse(text).atStartOfDay());
                    }
                    try {
                        return Timestamp.valueOf(LocalDateTime.parse(text));
                    } catch (RuntimeException e) {
                        return Timestamp.from(OffsetDateTime.parse(text).toInstant());
                    }
                default:
                    return text;
            }
        } catch (RuntimeException e) {
            return text;
        }
    }

    /** -1 until the last page is read. */
    @Override
    public int getRowCount() {
        return done ? rows.size() : -1;
    }

    /** Reads pages up to that row first. */
    @Override
    public boolean absolute(int row) throws Exception {
        // Pages are read until the row is within the rows read or none is left. absolute then
        // treats a row past the end as it would for a complete set.
        while (row > rows.size() && fetchPage()) {
            // each page adds its rows
        }
        return super.absolute(row);
    }
}
