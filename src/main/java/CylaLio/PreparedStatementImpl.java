/*
 * Implements JDBC's PreparedStatement on top of StatementImpl. The constructor parses the SQL
 * once, and each setter stores a Parameter with a JDBC type code in a ParameterList at the
 * zero-based slot for its one-based index. The execute methods pass that parsed statement and the
 * current list to the inherited execute, so values carry over between runs until clearParameters.
 * Stream and reader setters read their data into memory at once, and date and time values given
 * with a Calendar are turned into wall-clock values first. Setters for LOBs, arrays, refs, URLs,
 * row ids, XML, ASCII and national character streams throw SQLFeatureNotSupportedException.
 */
package CylaLio;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Calendar;

/** A JDBC prepared statement: parsed once, run with the ? values set since the last clearParameters. */
public class PreparedStatementImpl extends StatementImpl implements PreparedStatement {
    /**
     * Parsed once and reused by every execute, getMetaData, addBatch and getParameterMetaData
     * call.
     */
    private final SqlStatement parsed;
    private final ParameterList parameters = new ParameterList();

    public PreparedStatementImpl(ConnectionImpl connection, String sql) throws SQLException {
        super(connection);
        this.parsed = parse(sql);
    }

    void set(int index, int sqlType, Object value) throws SQLException {
        checkOpen();
        // JDBC indexes are one-based: 0 or less is rejected, and index 1 goes to slot 0.
        if (index < 1) {
            throw new SQLException("Parameter indexes start at 1.");
        }
        parameters.set(index - 1, new Parameter("?", sqlType, value));
    }

    public ResultSet executeQuery() throws SQLException {
        // execute returns true when the statement yields a result set; a statement without rows is
        // refused here instead of returning an empty result.
        if (!execute(parsed, parameters)) {
            throw new SQLException("The statement gives no rows.");
        }
        return getResultSet();
    }

    public boolean execute() throws SQLException {
        return execute(parsed, parameters);
    }

    public int executeUpdate() throws SQLException {
        if (execute(parsed, parameters)) {
            // Per JDBC, getMoreResults moves past and closes the current result set, so the
            // unwanted rows are not left open when the exception is thrown.
            getMoreResults();
            throw new SQLException("The statement gives rows; run it with executeQuery.");
        }
        return getUpdateCount();
    }

    /** The result's columns, found without reading rows. */
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        try {
            RowSource rows = run(parsed, parameters, true);
            // A null RowSource gives null metadata, which JDBC allows when the columns cannot be
            // told.
            return rows == null ? null : new ResultSetMetaDataImpl(rows.getColumns());
        } catch (Exception e) {
            // Any failure, checked or not, reaches the caller as an SQLException through
            // toSQLException.
            throw toSQLException(e);
        }
    }

    public void clearParameters() throws SQLException {
        // There is no checkOpen here, so clearing also works on a closed statement.
        parameters.clear();
    }

    /** Adds the statement with a copy of the ? values set now. */
    public void addBatch() throws SQLException {
        checkOpen();
        // A fresh list means later setters or clearParameters leave the batched values unchanged.
        ParameterList values = new ParameterList();
        for (int i = 0; i < parameters.size(); i++) {
            values.set(i, parameters.get(i));
        }
        // Each batch entry is a two-element array of the parsed statement and its own values.
        batch.add(new Object[] {parsed, values});
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        // The SQL was fixed in the constructor, so other SQL is refused.
        throw new SQLException("A prepared statement's batch takes its own statement: call addBatch().");
    }

    public void setNull(int index, int sqlType) throws SQLException { set(index, sqlType, null); }
    /**
     * The type name is ignored; only the type code is kept.
     */
    public void setNull(int index, int sqlType, String typeName) throws SQLException { set(index, sqlType, null); }
    public void setBoolean(int index, boolean x) throws SQLException { set(index, Types.BOOLEAN, Boolean.valueOf(x)); }
    /**
     * byte and short are widened to Integer under INTEGER, and float to Double under DOUBLE, so
     * setFloat(1, 0.1f) stores 0.10000000149011612.
     */
    public void setByte(int index, byte x) throws SQLException { set(index, Types.INTEGER, Integer.valueOf(x)); }
    public void setShort(int index, short x) throws SQLException { set(index, Types.INTEGER, Integer.valueOf(x)); }
    public void setInt(int index, int x) throws SQLException { set(index, Types.INTEGER, Integer.valueOf(x)); }
    public void setLong(int index, long x) throws SQLException { set(index, Types.BIGINT, Long.valueOf(x)); }
    public void setFloat(int index, float x) throws SQLException { set(index, Types.DOUBLE, Double.valueOf(x)); }
    public void setDouble(int index, double x) throws SQLException { set(index, Types.DOUBLE, Double.valueOf(x)); }
    public void setBigDecimal(int index, BigDecimal x) throws SQLException { set(index, Types.DECIMAL, x); }
    public void setString(int index, String x) throws SQLException { set(index, Types.VARCHAR, x); }
    public void setNString(int index, String x) throws SQLException { set(index, Types.VARCHAR, x); }
    public void setDate(int index, Date x) throws SQLException { set(index, Types.DATE, x); }
    public void setTime(int index, Time x) throws SQLException { set(index, Types.TIME, x); }
    public void setTimestamp(int index, Timestamp x) throws SQLException { set(index, Types.TIMESTAMP, x); }
    /**
     * Without a target type the value is tagged OTHER; the scale in the four-argument form is
     * ignored.
     */
    public void setObject(int index, Object x) throws SQLException { set(index, Types.OTHER, x); }
    public void setObject(int index, Object x, int targetSqlType) throws SQLException { set(index, targetSqlType, x); }
    public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException { set(index, targetSqlType, x); }

    public void setBytes(int index, byte[] x) throws SQLException { set(index, Types.VARBINARY, x); }

    /** The wall-clock time of the instant in the calendar's zone (the JVM's zone without a calendar). */
    private static java.time.LocalDateTime local(java.util.Date x, Calendar cal) {
        // Takes the Date's epoch milliseconds and reads its clock fields in the zone: epoch 0 is
        // 1970-01-01T00:00 with a UTC calendar and 02:00 in a zone two hours ahead of UTC.
        return Instant.ofEpochMilli(x.getTime()).atZone(cal == null ? ZoneId.systemDefault() : cal.getTimeZone().toZoneId()).toLocalDateTime();
    }

    /**
     * Date.valueOf and Time.valueOf rebuild the value from those fields in the JVM's default zone,
     * so the stored value shows the calendar's clock reading.
     */
    public void setDate(int index, Date x, Calendar cal) throws SQLException { setDate(index, x == null ? null : Date.valueOf(local(x, cal).toLocalDate())); }
    public void setTime(int index, Time x, Calendar cal) throws SQLException { setTime(index, x == null ? null : Time.valueOf(local(x, cal).toLocalTime())); }

    public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
        Timestamp t = x == null ? null : Timestamp.valueOf(local(x, cal));
        if (t != null) {
            // The zone conversion passed through getTime, which keeps only milliseconds; setting
            // the nanos again restores sub-millisecond precision.
            t.setNanos(x.getNanos());
        }
        setTimestamp(index, t);
    }

    /** The stream's bytes (at most length of them when length is 0 or more) as the value. */
    public void setBinaryStream(int index, InputStream x, long length) throws SQLException {
        try {
            // A negative length reads to the end of the stream; otherwise at most length bytes are
            // read, fewer if the stream ends first.
            setBytes(index, x == null ? null : length < 0 ? x.readAllBytes() : x.readNBytes((int) length));
        } catch (IOException e) {
            // The IOException is kept as the cause.
            throw new SQLException("The stream could not be read: " + e.getMessage(), e);
        }
    }

    public void setBinaryStream(int index, InputStream x, int length) throws SQLException { setBinaryStream(index, x, (long) length); }
    /**
     * -1 means no limit, so the whole stream is read.
     */
    public void setBinaryStream(int index, InputStream x) throws SQLException { setBinaryStream(index, x, -1L); }

    /** The reader's text (at most length characters when length is 0 or more) as the value. */
    public void setCharacterStream(int index, Reader reader, long length) throws SQLException {
        if (reader == null) {
            // A null reader stores a VARCHAR null.
            setString(index, null);
            return;
        }
        StringWriter text = new StringWriter();
        try {
            // The whole reader is consumed even when a length is given and cut afterwards, so
            // "abcdef" with length 3 stores "abc".
            reader.transferTo(text);
        } catch (IOException e) {
            throw new SQLException("The reader could not be read: " + e.getMessage(), e);
        }
        String s = text.toString();
        setString(index, length >= 0 && s.length() > length ? s.substring(0, (int) length) : s);
    }

    public void setCharacterStream(int index, Reader reader, int length) throws SQLException { setCharacterStream(index, reader, (long) length); }
    public void setCharacterStream(int index, Reader reader) throws SQLException { setCharacterStream(index, reader, -1L); }

    /** The number of ? in the statement; their types are not known before values are set. */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        checkOpen();
        int count = 0;
        for (ParameterReference p : parsed.getTable().getParameters()) {
            // A reference whose name starts with "@" is a named parameter and is not counted; one
            // ? plus one @id gives a count of 1.
            count += p.getName().startsWith("@") ? 0 : 1;
        }
        // Copied into a final local so the anonymous class can capture it.
        final int n = count;
        return new ParameterMetaData() {
            public int getParameterCount() { return n; }
            // The per-parameter answers are fixed, and the param argument is ignored.
            public int isNullable(int param) { return parameterNullableUnknown; }
            public boolean isSigned(int param) { return false; }
            public int getPrecision(int param) { return 0; }
            public int getScale(int param) { return 0; }
            public int getParameterType(int param) { return Types.OTHER; }
            public String getParameterTypeName(int param) { return "OTHER"; }
            public String getParameterClassName(int param) { return Object.class.getName(); }
            public int getParameterMode(int param) { return parameterModeIn; }
            // Nothing is wrapped, so unwrap always throws and isWrapperFor is always false.
            public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLException("The parameter metadata is no " + iface.getName() + "."); }
            public boolean isWrapperFor(Class<?> iface) { return false; }
        };
    }
    /**
     * Each of these setters throws naming itself; setBytes, setString, setNString and
     * setCharacterStream cover the supported binary and text forms.
     */
    public void setAsciiStream(int index, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("setAsciiStream"); }
    public void setUnicodeStream(int index, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("setUnicodeStream"); }
    public void setRef(int index, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException("setRef"); }
    public void setBlob(int index, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException("setBlob"); }
    public void setClob(int index, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException("setClob"); }
    public void setArray(int index, Array x) throws SQLException { throw new SQLFeatureNotSupportedException("setArray"); }
    public void setURL(int index, URL x) throws SQLException { throw new SQLFeatureNotSupportedException("setURL"); }
    public void setRowId(int index, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("setRowId"); }
    public void setNCharacterStream(int index, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException("setNCharacterStream"); }
    public void setNClob(int index, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException("setNClob"); }
    public void setClob(int index, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException("setClob"); }
    public void setBlob(int index, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException("setBlob"); }
    public void setNClob(int index, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException("setNClob"); }
    public void setSQLXML(int index, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException("setSQLXML"); }
    public void setAsciiStream(int index, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("setAsciiStream"); }
    public void setAsciiStream(int index, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("setAsciiStream"); }
    public void setNCharacterStream(int index, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException("setNCharacterStream"); }
    public void setClob(int index, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException("setClob"); }
    public void setBlob(int index, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException("setBlob"); }
    public void setNClob(int index, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException("setNClob"); }
}
