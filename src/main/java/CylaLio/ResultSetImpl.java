/*
 * Gives a forward-only, read-only java.sql.ResultSet view of a RowSource. next advances the source
 * and keeps the 1-based row count and the after-end flag. Each getter reads through value(), which
 * checks that the set is open and on a row, range-checks the index, records wasNull and cuts
 * strings to the statement's max field size; TypedValue then converts to the asked type. Label
 * getters first map the label to an index with findColumn. Other cursor moves, updates, LOBs and
 * streams other than binary and character throw SQLFeatureNotSupportedException, and close also
 * closes the statement when it is set to close on completion and this is still its result.
 */
package CylaLio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/** A forward-only, read-only JDBC result over a RowSource. */
public class ResultSetImpl implements ResultSet {
    /**
     * May be null; max field size, fetch size and close-on-completion each check for that and fall
     * back to no limit, 0 or nothing.
     */
    private final Statement statement;
    private final RowSource rows;
    /**
     * Read once in the constructor; findColumn and getMetaData use this snapshot and never ask the
     * source again.
     */
    private final ColumnMeta[] columns;
    private boolean closed;
    /**
     * Set by every value() read; getters that read the column more than once (getDate, getBytes)
     * leave the flag from their last read.
     */
    private boolean wasNull;
    /**
     * True only while the last next returned true: false before the first next and after the end.
     */
    private boolean onRow;
    /**
     * Rows returned so far; it stays at the last count after the end, and getRow hides it then.
     */
    private int row;
    /**
     * Set once the source reports no more rows, so later calls to next return false without
     * calling the source again.
     */
    private boolean afterLast;

    public ResultSetImpl(Statement statement, RowSource rows) throws SQLException {
        this.statement = statement;
        this.rows = rows;
        try {
            // Column lookup failures are wrapped through StatementImpl.toSQLException, so the
            // constructor throws only SQLException.
            this.columns = rows.getColumns();
        } catch (Exception e) {
            throw StatementImpl.toSQLException(e);
        }
    }

    RowSource getRows() {
        return rows;
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("The result set is closed.");
        }
    }

    public boolean next() throws SQLException {
        checkOpen();
        // After the end the source is not called again, so a RowSource is never asked for a row
        // past its last.
        if (afterLast) {
            return false;
        }
        try {
            // If the source throws, onRow and the row count keep their earlier values and the
            // error is rethrown as SQLException.
            onRow = rows.next();
        } catch (Exception e) {
            throw StatementImpl.toSQLException(e);
        }
        // With three rows, next gives true with row 1, 2 and 3; the fourth call sets afterLast,
        // row stays 3 and getRow returns 0.
        if (onRow) {
            row++;
        } else {
            afterLast = true;
        }
        return onRow;
    }

    public void close() throws SQLException {
        if (!closed) {
            // The flag is set before the source is closed, so a failing close still leaves the set
            // closed and a second close does nothing.
            closed = true;
            try {
                rows.close();
            } catch (Exception e) {
                throw StatementImpl.toSQLException(e);
            }
            // The statement is closed only if it is set to close on completion and still has this
            // as its current result.
            if (statement != null && statement.isCloseOnCompletion() && statement.getResultSet() == this) {
                statement.close();
            }
        }
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public boolean wasNull() throws SQLException {
        return wasNull;
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        // Built fresh from the column snapshot on each call, with no open check, so it still works
        // after close.
        return new ResultSetMetaDataImpl(columns);
    }

    public Statement getStatement() throws SQLException {
        return statement;
    }

    public int findColumn(String label) throws SQLException {
        // Labels match ignoring case and the first match wins, so a repeated column name always
        // resolves to its leftmost column.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(label)) {
                return i + 1;
            }
        }
        throw new SQLException("The result has no column '" + label + "'.");
    }

    /** The raw value of a column (from 1) of the current row. */
    private Object value(int column) throws SQLException {
        checkOpen();
        // Reading before the first next or after the end throws rather than giving null.
        if (!onRow) {
            throw new SQLException("The result set is not on a row.");
        }
        // Indexes are 1-based as JDBC needs; the source is read with index - 1.
        if (column < 1 || column > columns.length) {
            throw new SQLException("The column index " + column + " is out of range (1 to " + columns.length + ").");
        }
        try {
            Object v = rows.getValue(column - 1);
            wasNull = v == null;
            // Only strings are cut, and only when the statement sets a limit above 0: with a limit
            // of 5, "abcdefgh" reads as "abcde". Numbers and byte arrays are never cut.
            int max = statement == null ? 0 : statement.getMaxFieldSize();
            return max > 0 && v instanceof String && ((String) v).length() > max ? ((String) v).substring(0, max) : v;
        } catch (Exception e) {
            throw StatementImpl.toSQLException(e);
        }
    }

    private BigDecimal number(int column) throws SQLException {
        Object v = value(column);
        if (v == null) {
            return null;
        }
        // A value TypedValue can't read as a number throws instead of reading as 0; SQL null reads
        // as null.
        BigDecimal d = TypedValue.of(v).asDecimal();
        if (d == null) {
            throw new SQLException("The value '" + v + "' of column " + column + " is not a number.");
        }
        return d;
    }

    public Object getObject(int column) throws SQLException {
        return value(column);
    }

    public String getString(int column) throws SQLException {
        Object v = value(column);
        // toPlainString keeps decimals out of exponent form: a BigDecimal of 1E+3 reads as "1000".
        return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
    }

    public boolean getBoolean(int column) throws SQLException {
        Object v = value(column);
        try {
            // SQL null reads as false; any other value is converted by TypedValue with false as
            // its fallback, and a ConcurException it raises becomes a SQLException.
            return v != null && TypedValue.of(v).asBoolean(false);
        } catch (ConcurException e) {
            throw StatementImpl.toSQLException(e);
        }
    }

    public byte getByte(int column) throws SQLException {
        BigDecimal d = number(column);
        // The primitive getters give 0 for SQL null, so callers must check wasNull. Narrowing goes
        // through BigDecimal and keeps only the low bits: 300 reads as byte 44.
        return d == null ? 0 : d.byteValue();
    }

    public short getShort(int column) throws SQLException {
        BigDecimal d = number(column);
        return d == null ? 0 : d.shortValue();
    }

    public int getInt(int column) throws SQLException {
        BigDecimal d = number(column);
        // The fraction is dropped, not rounded: 2.9 reads as 2 and -2.9 as -2.
        return d == null ? 0 : d.intValue();
    }

    public long getLong(int column) throws SQLException {
        BigDecimal d = number(column);
        return d == null ? 0 : d.longValue();
    }

    public float getFloat(int column) throws SQLException {
        BigDecimal d = number(column);
        return d == null ? 0 : d.floatValue();
    }

    public double getDouble(int column) throws SQLException {
        BigDecimal d = number(column);
        return d == null ? 0 : d.doubleValue();
    }

    public BigDecimal getBigDecimal(int column) throws SQLException {
        return number(column);
    }

    public Timestamp getTimestamp(int column) throws SQLException {
        Object v = value(column);
        if (v == null) {
            return null;
        }
        // A non-null value TypedValue can't read as a date and time throws instead of reading as
        // null.
        Timestamp t = TypedValue.of(v).asTimestamp();
        if (t == null) {
            throw new SQLException("The value '" + v + "' of column " + column + " is not a date.");
        }
        return t;
    }

    public Date getDate(int column) throws SQLException {
        Object v = value(column);
        // A stored java.sql.Date is returned as it is; any other value goes through getTimestamp,
        // which reads the column again, and the time of day stays in the millis.
        if (v instanceof Date) {
            return (Date) v;
        }
        Timestamp t = getTimestamp(column);
        return t == null ? null : new Date(t.getTime());
    }

    public Time getTime(int column) throws SQLException {
        Object v = value(column);
        // A stored Time is returned as it is; any other value goes through getTimestamp and keeps
        // its full millis, date part included.
        if (v instanceof Time) {
            return (Time) v;
        }
        Timestamp t = getTimestamp(column);
        return t == null ? null : new Time(t.getTime());
    }

    /** The value's bytes: binary as it is, any other value as the UTF-8 bytes of its text. */
    public byte[] getBytes(int column) throws SQLException {
        Object v = value(column);
        // Byte arrays come back as they are; any other value is turned into the UTF-8 bytes of
        // getString, so "é" gives two bytes.
        return v == null || v instanceof byte[] ? (byte[]) v : getString(column).getBytes(StandardCharsets.UTF_8);
    }

    public InputStream getBinaryStream(int column) throws SQLException {
        byte[] b = getBytes(column);
        return b == null ? null : new ByteArrayInputStream(b);
    }

    public Reader getCharacterStream(int column) throws SQLException {
        String s = getString(column);
        return s == null ? null : new StringReader(s);
    }

    public String getNString(int column) throws SQLException {
        return getString(column);
    }

    public BigDecimal getBigDecimal(int column, int scale) throws SQLException {
        BigDecimal d = number(column);
        // Scaling rounds half up: 2.345 at scale 2 reads as 2.35, and 2.344 reads as 2.34.
        return d == null ? null : d.setScale(scale, RoundingMode.HALF_UP);
    }

    /** The date and time the value gives, read in the calendar's zone instead of the JVM's. */
    public Timestamp getTimestamp(int column, Calendar cal) throws SQLException {
        Timestamp t = getTimestamp(column);
        if (t == null || cal == null) {
            return t;
        }
        // The timestamp's wall-clock fields are taken as local time in the calendar's zone: 10:00
        // read with a UTC+2 calendar is the instant 08:00 UTC. The nanosecond part is carried over
        // from the value as read.
        Timestamp z = Timestamp.from(t.toLocalDateTime().atZone(cal.getTimeZone().toZoneId()).toInstant());
        z.setNanos(t.getNanos());
        return z;
    }

    public Date getDate(int column, Calendar cal) throws SQLException {
        Date d = getDate(column);
        // The date becomes midnight of that day in the calendar's zone.
        return d == null || cal == null ? d : new Date(d.toLocalDate().atStartOfDay(cal.getTimeZone().toZoneId()).toInstant().toEpochMilli());
    }

    public Time getTime(int column, Calendar cal) throws SQLException {
        Time t = getTime(column);
        return t == null || cal == null ? t
                : new Time(t.toLocalTime().atDate(java.time.LocalDate.EPOCH).atZone(cal.getTimeZone().toZoneId()).toInstant().toEpochMilli());
    }

    /** The value as the given class: the getter of that type, or the value itself when it is one. */
    public <T> T getObject(int column, Class<T> type) throws SQLException {
        Object v;
        // Each listed type goes to its own getter; primitive results are boxed, so a SQL null
        // first comes back as 0 or false.
        if (type == String.class) {
            v = getString(column);
        } else if (type == Integer.class) {
            v = getInt(column);
        } else if (type == Long.class) {
            v = getLong(column);
        } else if (type == Double.class) {
            v = getDouble(column);
        } else if (type == BigDecimal.class) {
            v = getBigDecimal(column);
        } else if (type == Boolean.class) {
            v = getBoolean(column);
        } else if (type == Timestamp.class || type == java.time.LocalDateTime.class) {
            Timestamp t = getTimestamp(column);
            v = t == null || type == Timestamp.class ? t : t.toLocalDateTime();
        } else if (type == Date.class || type == java.time.LocalDate.class) {
            Date d = getDate(column);
            v = d == null || type == Date.class ? d : d.toLocalDate();
        } else if (type == Time.class) {
            v = getTime(column);
        } else if (type == byte[].class) {
            v = getBytes(column);
        } else {
            v = getObject(column);
        }
        // This check turns those zeroes back into null: getObject(1, Integer.class) on a SQL null
        // gives null, not 0.
        if (wasNull) {
            return null;
        }
        // A type not listed above gets the raw value, which must already be of that class; asking
        // for Float.class fails unless the source holds a Float.
        if (!type.isInstance(v)) {
            throw new SQLException("The value of column " + column + " can not be read as " + type.getName() + ".");
        }
        return type.cast(v);
    }

    /**
     * Every label overload resolves the label first, so an unknown label throws before any row is
     * read.
     */
    public byte[] getBytes(String label) throws SQLException { return getBytes(findColumn(label)); }
    public InputStream getBinaryStream(String label) throws SQLException { return getBinaryStream(findColumn(label)); }
    public Reader getCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }
    public String getNString(String label) throws SQLException { return getNString(findColumn(label)); }
    public BigDecimal getBigDecimal(String label, int scale) throws SQLException { return getBigDecimal(findColumn(label), scale); }
    public Timestamp getTimestamp(String label, Calendar cal) throws SQLException { return getTimestamp(findColumn(label), cal); }
    public Date getDate(String label, Calendar cal) throws SQLException { return getDate(findColumn(label), cal); }
    public Time getTime(String label, Calendar cal) throws SQLException { return getTime(findColumn(label), cal); }
    public <T> T getObject(String label, Class<T> type) throws SQLException { return getObject(findColumn(label), type); }
    public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }
    public String getString(String label) throws SQLException { return getString(findColumn(label)); }
    public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }
    public byte getByte(String label) throws SQLException { return getByte(findColumn(label)); }
    public short getShort(String label) throws SQLException { return getShort(findColumn(label)); }
    public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }
    public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }
    public float getFloat(String label) throws SQLException { return getFloat(findColumn(label)); }
    public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }
    public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }
    public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }
    public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }
    public Time getTime(String label) throws SQLException { return getTime(findColumn(label)); }

    public int getRow() throws SQLException {
        // JDBC row numbers are 1-based; 0 means no current row.
        return onRow ? row : 0;
    }

    public boolean isBeforeFirst() throws SQLException {
        // Row 0 without the end flag means next has not been called, even when the source turns
        // out to hold no rows.
        return row == 0 && !afterLast;
    }

    public boolean isAfterLast() throws SQLException {
        return afterLast;
    }

    public boolean isFirst() throws SQLException {
        // True only while on the first row that next returned.
        return onRow && row == 1;
    }

    public int getType() throws SQLException {
        // The cursor type, concurrency and fetch direction are fixed constants matching what next
        // offers.
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    public void setFetchDirection(int direction) throws SQLException {
        // Only forward fetching is accepted; any other direction throws.
        if (direction != FETCH_FORWARD) {
            throw new SQLFeatureNotSupportedException("The rows can only be read forward.");
        }
    }

    /** Rows come as the source pages them; the fetch size is a hint that is not kept. */
    public void setFetchSize(int rows) throws SQLException {
        // Only checks that the set is open; the size is not stored and getFetchSize keeps
        // reporting the statement's value.
        checkOpen();
    }

    public int getFetchSize() throws SQLException {
        // Without a statement the fetch size reads as 0.
        return statement == null ? 0 : statement.getFetchSize();
    }

    public int getHoldability() throws SQLException {
        return CLOSE_CURSORS_AT_COMMIT;
    }

    /** Reading rows raises no warnings. */
    public SQLWarning getWarnings() throws SQLException {
        // Still throws once the set is closed, as JDBC asks of getWarnings.
        checkOpen();
        return null;
    }

    public void clearWarnings() throws SQLException {
        checkOpen();
    }

    /**
     * Each of these throws SQLFeatureNotSupportedException naming the method: the cursor only
     * moves forward through next, so isLast and every positioning call are refused.
     */
    public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException("isLast"); }
    public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException("beforeFirst"); }
    public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException("afterLast"); }
    public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException("first"); }
    public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException("last"); }
    public boolean absolute(int row) throws SQLException { throw new SQLFeatureNotSupportedException("absolute"); }
    public boolean relative(int rows) throws SQLException { throw new SQLFeatureNotSupportedException("relative"); }
    public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException("previous"); }
    public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException("getCursorName"); }
    /**
     * ASCII and Unicode streams are refused; getBinaryStream and getCharacterStream are the
     * supported stream readers.
     */
    public InputStream getAsciiStream(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getAsciiStream"); }
    public InputStream getAsciiStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getAsciiStream"); }
    public InputStream getUnicodeStream(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getUnicodeStream"); }
    public InputStream getUnicodeStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getUnicodeStream"); }
    /**
     * Type maps, refs, LOBs, arrays, URLs, row ids, SQLXML and national character streams are
     * refused; values come only through the plain getters above.
     */
    public Object getObject(int column, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException("getObject"); }
    public Object getObject(String label, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException("getObject"); }
    public Ref getRef(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getRef"); }
    public Ref getRef(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getRef"); }
    public Blob getBlob(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getBlob"); }
    public Blob getBlob(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getBlob"); }
    public Clob getClob(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getClob"); }
    public Clob getClob(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getClob"); }
    public Array getArray(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getArray"); }
    public Array getArray(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getArray"); }
    public URL getURL(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getURL"); }
    public URL getURL(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getURL"); }
    public RowId getRowId(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId"); }
    public RowId getRowId(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId"); }
    public NClob getNClob(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob"); }
    public NClob getNClob(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob"); }
    public SQLXML getSQLXML(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML"); }
    public SQLXML getSQLXML(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML"); }
    public Reader getNCharacterStream(int column) throws SQLException { throw new SQLFeatureNotSupportedException("getNCharacterStream"); }
    public Reader getNCharacterStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException("getNCharacterStream"); }
    /**
     * The set is read-only, so the row-change queries and every update method below throw,
     * whatever the column or value.
     */
    public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException("rowUpdated"); }
    public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException("rowInserted"); }
    public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException("rowDeleted"); }
    public void updateNull(int column) throws SQLException { throw new SQLFeatureNotSupportedException("updateNull"); }
    public void updateBoolean(int column, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBoolean"); }
    public void updateByte(int column, byte x) throws SQLException { throw new SQLFeatureNotSupportedException("updateByte"); }
    public void updateShort(int column, short x) throws SQLException { throw new SQLFeatureNotSupportedException("updateShort"); }
    public void updateInt(int column, int x) throws SQLException { throw new SQLFeatureNotSupportedException("updateInt"); }
    public void updateLong(int column, long x) throws SQLException { throw new SQLFeatureNotSupportedException("updateLong"); }
    public void updateFloat(int column, float x) throws SQLException { throw new SQLFeatureNotSupportedException("updateFloat"); }
    public void updateDouble(int column, double x) throws SQLException { throw new SQLFeatureNotSupportedException("updateDouble"); }
    public void updateBigDecimal(int column, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBigDecimal"); }
    public void updateString(int column, String x) throws SQLException { throw new SQLFeatureNotSupportedException("updateString"); }
    public void updateBytes(int column, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBytes"); }
    public void updateDate(int column, Date x) throws SQLException { throw new SQLFeatureNotSupportedException("updateDate"); }
    public void updateTime(int column, Time x) throws SQLException { throw new SQLFeatureNotSupportedException("updateTime"); }
    public void updateTimestamp(int column, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException("updateTimestamp"); }
    public void updateAsciiStream(int column, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(int column, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(int column, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateObject(int column, Object x, int scale) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void updateObject(int column, Object x) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void updateNull(String label) throws SQLException { throw new SQLFeatureNotSupportedException("updateNull"); }
    public void updateBoolean(String label, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBoolean"); }
    public void updateByte(String label, byte x) throws SQLException { throw new SQLFeatureNotSupportedException("updateByte"); }
    public void updateShort(String label, short x) throws SQLException { throw new SQLFeatureNotSupportedException("updateShort"); }
    public void updateInt(String label, int x) throws SQLException { throw new SQLFeatureNotSupportedException("updateInt"); }
    public void updateLong(String label, long x) throws SQLException { throw new SQLFeatureNotSupportedException("updateLong"); }
    public void updateFloat(String label, float x) throws SQLException { throw new SQLFeatureNotSupportedException("updateFloat"); }
    public void updateDouble(String label, double x) throws SQLException { throw new SQLFeatureNotSupportedException("updateDouble"); }
    public void updateBigDecimal(String label, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBigDecimal"); }
    public void updateString(String label, String x) throws SQLException { throw new SQLFeatureNotSupportedException("updateString"); }
    public void updateBytes(String label, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBytes"); }
    public void updateDate(String label, Date x) throws SQLException { throw new SQLFeatureNotSupportedException("updateDate"); }
    public void updateTime(String label, Time x) throws SQLException { throw new SQLFeatureNotSupportedException("updateTime"); }
    public void updateTimestamp(String label, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException("updateTimestamp"); }
    public void updateAsciiStream(String label, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(String label, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(String label, Reader reader, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateObject(String label, Object x, int scale) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void updateObject(String label, Object x) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    /**
     * Insert, update, delete, refresh and move-to-row operations are refused in the same way.
     */
    public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException("insertRow"); }
    public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException("updateRow"); }
    public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException("deleteRow"); }
    public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException("refreshRow"); }
    public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException("cancelRowUpdates"); }
    public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException("moveToInsertRow"); }
    public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException("moveToCurrentRow"); }
    public void updateRef(int column, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException("updateRef"); }
    public void updateRef(String label, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException("updateRef"); }
    public void updateBlob(int column, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateBlob(String label, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateClob(int column, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateClob(String label, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateArray(int column, Array x) throws SQLException { throw new SQLFeatureNotSupportedException("updateArray"); }
    public void updateArray(String label, Array x) throws SQLException { throw new SQLFeatureNotSupportedException("updateArray"); }
    public void updateRowId(int column, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("updateRowId"); }
    public void updateRowId(String label, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("updateRowId"); }
    public void updateNString(int column, String nString) throws SQLException { throw new SQLFeatureNotSupportedException("updateNString"); }
    public void updateNString(String label, String nString) throws SQLException { throw new SQLFeatureNotSupportedException("updateNString"); }
    public void updateNClob(int column, NClob nClob) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNClob(String label, NClob nClob) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateSQLXML(int column, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException("updateSQLXML"); }
    public void updateSQLXML(String label, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException("updateSQLXML"); }
    public void updateNCharacterStream(int column, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateNCharacterStream(String label, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateAsciiStream(int column, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(int column, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(int column, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateAsciiStream(String label, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(String label, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(String label, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    /**
     * The stream and LOB update overloads, with or without a length, are refused too.
     */
    public void updateBlob(int column, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateBlob(String label, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateClob(int column, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateClob(String label, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateNClob(int column, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNClob(String label, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNCharacterStream(int column, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateNCharacterStream(String label, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateAsciiStream(int column, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(int column, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(int column, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateAsciiStream(String label, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(String label, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(String label, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateBlob(int column, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateBlob(String label, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateClob(int column, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateClob(String label, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateNClob(int column, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNClob(String label, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    /**
     * Nothing is wrapped: unwrap throws for every interface and isWrapperFor always returns false.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException("unwrap"); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return false; }
}
