/*
 * Turns a JDBC call into the driver's EXEC statement and runs it through the inherited
 * prepared-statement machinery. The constructor first rewrites {call ...} text into EXEC using the
 * procedure's parameter names, then splits the parsed arguments into ? markers and constant
 * values. Setters record values by parameter name. run rebuilds the EXEC with every value as a ?,
 * executes it, and copies the rows into memory so the out-value getters have their own cursor.
 * Getters by index map the index to its parameter name and read that column of the first result
 * row.
 */
package CylaLio;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JDBC callable statement: {call Name(a, ...)} or EXEC Name @p = a, ... runs as that EXEC with
 * the values given, its result row as the ResultSet. Each ? is a parameter of the procedure: in a
 * call the procedure's parameters in order, in EXEC the argument's name; a name the text does not
 * give takes a value set by name too. The out values are read from the result row.
 */
public class CallableStatementImpl extends PreparedStatementImpl implements CallableStatement {
    /**
     * Qualified name from the parsed EXEC, reused by every run to rebuild the statement.
     */
    private final String procedure;
    /** The parameter of each ?, in order. */
    private final List<String> markers = new ArrayList<String>();
    /** The values the text gives, then those set, by parameter name (lower case). */
    private final Map<String, Parameter> fixed = new LinkedHashMap<String, Parameter>();
    /**
     * Values set by the caller, keyed by lower-cased parameter name. A second set of the same
     * parameter replaces the first, and clearParameters empties only this map.
     */
    private final Map<String, Parameter> values = new LinkedHashMap<String, Parameter>();
    /** The last run's rows: out values stay readable after the result set has been read. */
    private ResultSetImpl out;

    /**
     * The superclass is built from the converted EXEC text, not the caller's call syntax.
     */
    public CallableStatementImpl(ConnectionImpl connection, String sql) throws SQLException {
        this(connection, sql, toExec(connection, sql));
    }

    /**
     * Takes the converted text as its own argument so it goes to super and is parsed here without
     * converting twice.
     */
    private CallableStatementImpl(ConnectionImpl connection, String sql, String execText) throws SQLException {
        super(connection, execText);
        // A null procedure is reported with the caller's original text, not the converted one.
        ExecStatement exec = parse(execText).getProcedure();
        if (exec == null) {
            throw new SQLException("A call is {call Name(?, ...)} or EXEC Name @Parameter = ?, ...: " + sql);
        }
        procedure = exec.getTable().getQualifiedName();
        for (Argument a : exec.getArguments()) {
            // Drops the leading @; markers and both maps keep names without it.
            String name = a.getName().substring(1);
            Expression e = a.getValue().getExpression();
            // Only an unnamed ? becomes a marker. Any other argument, an @name reference included,
            // is evaluated now and kept as a fixed value of type OTHER.
            if (e instanceof ParameterReference && ((ParameterReference) e).getName().equals("?")) {
                markers.add(name);
            } else {
                try {
                    // Example: EXEC P @a = ?, @b = 5 gives markers [a] and fixed {b: 5}, so
                    // setInt(1, x) fills a.
                    fixed.put(name.toLowerCase(), new Parameter(name, Types.OTHER, e.evaluateValue().getRawValue()));
                } catch (Exception x) {
                    // If evaluation throws, the constructor fails with the converted SQLException.
                    throw toSQLException(x);
                }
            }
        }
    }

    /** {call Name(a, ...)} as EXEC Name @p1 = a, ... with the procedure's parameters in order; other text as it is. */
    private static String toExec(ConnectionImpl connection, String sql) throws SQLException {
        String call = sql.trim();
        // Only text wrapped in braces is converted; anything else, plain EXEC included, goes back
        // untrimmed for the parser.
        if (!call.startsWith("{") || !call.endsWith("}")) {
            return sql;
        }
        call = call.substring(1, call.length() - 1);
        try {
            TokenReader r = new TokenReader(call);
            // The word after the brace must be call; expect throws otherwise, and the catch below
            // turns that into an SQLException.
            r.expect("call");
            String name = r.readIdentifier().text;
            // Parameters are looked up by the last dotted segment, so Schema.Proc searches for
            // Proc. The EXEC keeps the full name.
            ProcedureParameterList parameters = connection.getSettings().getProcedureParameters(null, null,
                    name.substring(name.lastIndexOf('.') + 1));
            StringBuilder exec = new StringBuilder("EXEC ").append(name);
            // No parentheses, or empty ones, give an EXEC with no arguments.
            if (r.accept("(") && !r.accept(")")) {
                int n = 0;
                // depth counts nested parentheses, so a comma inside f(1, 2) does not end an
                // argument.
                int depth = 0;
                // Offset in call where the current argument begins; each argument is copied
                // verbatim from here up to its delimiter.
                int start = r.peek().position;
                for (Token t = r.next(); ; t = r.next()) {
                    if (t.isEnd()) {
                        throw r.error("expected ')'");
                    }
                    // A top-level comma or closing parenthesis ends one argument, which is paired
                    // with the next procedure parameter by position.
                    if (depth == 0 && (t.matches(",") || t.matches(")"))) {
                        // More arguments than the procedure declares are refused. Fewer are
                        // allowed, and the remaining parameters get no argument.
                        if (n == parameters.getCount()) {
                            throw SqlErrors.create(ErrorCategory.STMT, "The procedure {0} has {1} parameters.", name, parameters.getCount());
                        }
                        // Example: {call Sales.Get(?, 3)} with parameters Id and Top becomes EXEC
                        // Sales.Get @Id = ?, @Top = 3.
                        exec.append(n == 0 ? " @" : ", @").append(parameters.getParameterName(n++)).append(" = ").append(call, start, t.position);
                        if (t.matches(")")) {
                            break;
                        }
                        // The next argument begins at the token after the comma.
                        start = r.peek().position;
                    } else if (t.matches("(")) {
                        depth++;
                    } else if (t.matches(")")) {
                        // Inside an argument a closing parenthesis only lowers depth; at depth 0
                        // it was already taken above as the end of the list.
                        depth--;
                    }
                }
            }
            // The closing brace was cut off before reading, so any leftover token is reported as a
            // missing brace.
            if (!r.isAtEnd()) {
                throw r.error("expected '}'");
            }
            return exec.toString();
        } catch (Exception e) {
            throw toSQLException(e);
        }
    }

    /**
     * Maps each positional set to its parameter name; the index must lie between 1 and the marker
     * count.
     */
    @Override
    void set(int index, int sqlType, Object value) throws SQLException {
        checkOpen();
        if (index < 1 || index > markers.size()) {
            throw new SQLException("The call has no parameter " + index + ".");
        }
        // Keyed lower-case, so setting the same parameter again by index or by name replaces the
        // value.
        values.put(markers.get(index - 1).toLowerCase(), new Parameter(markers.get(index - 1), sqlType, value));
    }

    /** The index of the ? of the parameter; a name the call does not give takes a new one. */
    private int index(String name) {
        // Accepts the name with or without its @ and matches case-insensitively.
        String n = name.startsWith("@") ? name.substring(1) : name;
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).equalsIgnoreCase(n)) {
                return i + 1;
            }
        }
        // An unknown name is appended as a new marker, and its index is the new marker count.
        // Setting it adds an argument the text did not give.
        markers.add(n);
        return markers.size();
    }

    /** Runs EXEC with the values given in the text and set, each as a ? value. */
    private boolean run() throws SQLException {
        // Fixed values come first. A set value with the same key overwrites the fixed one in
        // place, keeping the fixed order.
        Map<String, Parameter> all = new LinkedHashMap<String, Parameter>(fixed);
        all.putAll(values);
        // Every value is sent as a ?, and a marker never set is left out. Example: fixed {b: 5}
        // and set a gives EXEC P @b = ?, @a = ?.
        StringBuilder exec = new StringBuilder("EXEC ").append(procedure);
        ParameterList list = new ParameterList();
        for (Parameter p : all.values()) {
            exec.append(list.size() == 0 ? " @" : ", @").append(p.getName()).append(" = ?");
            list.add(p);
        }
        // Cleared first so that, if execution throws, the getters report that the call has not run
        // rather than read the previous run.
        out = null;
        boolean result = execute(parse(exec.toString()), list);
        // readAll drains the rows of the result set the inherited execute produced, which is why
        // the reset below is needed.
        RowSource rows = ((ResultSetImpl) getResultSet()).getRows();
        try {
            List<Object[]> kept = VectorRowSource.readAll(rows);
            rows.reset(); // the procedure's rows are in memory: the result set reads them from the start
            // The copy has its own cursor, so reading out values never moves the ResultSet handed
            // to the caller.
            out = new ResultSetImpl(this, new VectorRowSource(rows.getColumns(), kept));
        } catch (Exception e) {
            throw toSQLException(e);
        }
        return result;
    }

    /** The result row of the last run, on its own cursor: out values are read there. */
    private ResultSet row() throws SQLException {
        if (out == null) {
            throw new SQLException("The call has not run.");
        }
        // Moves to the first row on first use and stays there, so every getter reads that row.
        // Throws if the result has no rows or the cursor is already past the end.
        if (out.getRow() == 0 && (out.isAfterLast() || !out.next())) {
            throw new SQLException("The call gave no row.");
        }
        return out;
    }

    /**
     * Maps a 1-based index to its parameter name, which is the column the getters read.
     */
    private String name(int index) throws SQLException {
        if (index < 1 || index > markers.size()) {
            throw new SQLException("The call has no parameter " + index + ".");
        }
        return markers.get(index - 1);
    }

    /**
     * Returns the inherited result set, its rows reset to the start, not the out-value copy.
     */
    public ResultSet executeQuery() throws SQLException {
        run();
        return getResultSet();
    }

    public boolean execute() throws SQLException {
        return run();
    }

    /**
     * The procedure runs and its result is skipped before the exception, so any side effects have
     * already happened.
     */
    public int executeUpdate() throws SQLException {
        run();
        getMoreResults();
        throw new SQLException("The call gives rows; run it with executeQuery or execute.");
    }

    /** The columns of the last run's row; null before the call has run (finding them would run it). */
    public ResultSetMetaData getMetaData() throws SQLException {
        ResultSet rs = getResultSet();
        return rs == null ? null : rs.getMetaData();
    }

    /**
     * Clears only the set values; constants from the text and markers added by name remain.
     */
    public void clearParameters() throws SQLException {
        values.clear();
    }

    /** Out values come as the result row's columns of the same name: the type needs no registering. */
    public void registerOutParameter(int index, int sqlType) throws SQLException { name(index); }
    public void registerOutParameter(int index, int sqlType, int scale) throws SQLException { name(index); }
    public void registerOutParameter(int index, int sqlType, String typeName) throws SQLException { name(index); }
    /**
     * A name the text lacks gets a new index, letting getters by that index read the column of
     * that name. It sends no value until one is set.
     */
    public void registerOutParameter(String name, int sqlType) throws SQLException { index(name); }
    public void registerOutParameter(String name, int sqlType, int scale) throws SQLException { index(name); }
    public void registerOutParameter(String name, int sqlType, String typeName) throws SQLException { index(name); }

    /**
     * Refers to the last getter's read, since every getter reads through row().
     */
    public boolean wasNull() throws SQLException { return row().wasNull(); }
    /**
     * Example: with markers [Id], getInt(1) reads getInt("Id") of the first result row.
     */
    public String getString(int index) throws SQLException { return row().getString(name(index)); }
    public boolean getBoolean(int index) throws SQLException { return row().getBoolean(name(index)); }
    public byte getByte(int index) throws SQLException { return row().getByte(name(index)); }
    public short getShort(int index) throws SQLException { return row().getShort(name(index)); }
    public int getInt(int index) throws SQLException { return row().getInt(name(index)); }
    public long getLong(int index) throws SQLException { return row().getLong(name(index)); }
    public float getFloat(int index) throws SQLException { return row().getFloat(name(index)); }
    public double getDouble(int index) throws SQLException { return row().getDouble(name(index)); }
    @SuppressWarnings("deprecation")
    public BigDecimal getBigDecimal(int index, int scale) throws SQLException { return row().getBigDecimal(name(index), scale); }
    public byte[] getBytes(int index) throws SQLException { return row().getBytes(name(index)); }
    public Date getDate(int index) throws SQLException { return row().getDate(name(index)); }
    public Time getTime(int index) throws SQLException { return row().getTime(name(index)); }
    public Timestamp getTimestamp(int index) throws SQLException { return row().getTimestamp(name(index)); }
    public Object getObject(int index) throws SQLException { return row().getObject(name(index)); }
    public BigDecimal getBigDecimal(int index) throws SQLException { return row().getBigDecimal(name(index)); }
    public Date getDate(int index, Calendar cal) throws SQLException { return row().getDate(name(index), cal); }
    public Time getTime(int index, Calendar cal) throws SQLException { return row().getTime(name(index), cal); }
    public Timestamp getTimestamp(int index, Calendar cal) throws SQLException { return row().getTimestamp(name(index), cal); }
    public String getNString(int index) throws SQLException { return row().getNString(name(index)); }
    public Reader getCharacterStream(int index) throws SQLException { return row().getCharacterStream(name(index)); }
    public <T> T getObject(int index, Class<T> type) throws SQLException { return row().getObject(name(index), type); }
    /**
     * Name getters pass the name as given; unlike the setters, they do not strip an @.
     */
    public String getString(String name) throws SQLException { return row().getString(name); }
    public boolean getBoolean(String name) throws SQLException { return row().getBoolean(name); }
    public byte getByte(String name) throws SQLException { return row().getByte(name); }
    public short getShort(String name) throws SQLException { return row().getShort(name); }
    public int getInt(String name) throws SQLException { return row().getInt(name); }
    public long getLong(String name) throws SQLException { return row().getLong(name); }
    public float getFloat(String name) throws SQLException { return row().getFloat(name); }
    public double getDouble(String name) throws SQLException { return row().getDouble(name); }
    public byte[] getBytes(String name) throws SQLException { return row().getBytes(name); }
    public Date getDate(String name) throws SQLException { return row().getDate(name); }
    public Time getTime(String name) throws SQLException { return row().getTime(name); }
    public Timestamp getTimestamp(String name) throws SQLException { return row().getTimestamp(name); }
    public Object getObject(String name) throws SQLException { return row().getObject(name); }
    public BigDecimal getBigDecimal(String name) throws SQLException { return row().getBigDecimal(name); }
    public Date getDate(String name, Calendar cal) throws SQLException { return row().getDate(name, cal); }
    public Time getTime(String name, Calendar cal) throws SQLException { return row().getTime(name, cal); }
    public Timestamp getTimestamp(String name, Calendar cal) throws SQLException { return row().getTimestamp(name, cal); }
    public String getNString(String name) throws SQLException { return row().getNString(name); }
    public Reader getCharacterStream(String name) throws SQLException { return row().getCharacterStream(name); }
    public <T> T getObject(String name, Class<T> type) throws SQLException { return row().getObject(name, type); }

    /**
     * Name setters resolve the name to an index, then reuse the positional setters.
     */
    public void setNull(String name, int sqlType) throws SQLException { setNull(index(name), sqlType); }
    /**
     * typeName is not used.
     */
    public void setNull(String name, int sqlType, String typeName) throws SQLException { setNull(index(name), sqlType); }
    public void setBoolean(String name, boolean x) throws SQLException { setBoolean(index(name), x); }
    public void setByte(String name, byte x) throws SQLException { setByte(index(name), x); }
    public void setShort(String name, short x) throws SQLException { setShort(index(name), x); }
    public void setInt(String name, int x) throws SQLException { setInt(index(name), x); }
    public void setLong(String name, long x) throws SQLException { setLong(index(name), x); }
    public void setFloat(String name, float x) throws SQLException { setFloat(index(name), x); }
    public void setDouble(String name, double x) throws SQLException { setDouble(index(name), x); }
    public void setBigDecimal(String name, BigDecimal x) throws SQLException { setBigDecimal(index(name), x); }
    public void setString(String name, String x) throws SQLException { setString(index(name), x); }
    /**
     * An NString value is stored as a plain string.
     */
    public void setNString(String name, String x) throws SQLException { setString(index(name), x); }
    public void setBytes(String name, byte[] x) throws SQLException { setBytes(index(name), x); }
    public void setDate(String name, Date x) throws SQLException { setDate(index(name), x); }
    public void setTime(String name, Time x) throws SQLException { setTime(index(name), x); }
    public void setTimestamp(String name, Timestamp x) throws SQLException { setTimestamp(index(name), x); }
    public void setDate(String name, Date x, Calendar cal) throws SQLException { setDate(index(name), x, cal); }
    public void setTime(String name, Time x, Calendar cal) throws SQLException { setTime(index(name), x, cal); }
    public void setTimestamp(String name, Timestamp x, Calendar cal) throws SQLException { setTimestamp(index(name), x, cal); }
    public void setObject(String name, Object x) throws SQLException { setObject(index(name), x); }
    public void setObject(String name, Object x, int targetSqlType) throws SQLException { setObject(index(name), x, targetSqlType); }
    /**
     * The scale is not passed on.
     */
    public void setObject(String name, Object x, int targetSqlType, int scale) throws SQLException { setObject(index(name), x, targetSqlType); }
    public void setBinaryStream(String name, InputStream x, int length) throws SQLException { setBinaryStream(index(name), x, length); }
    public void setBinaryStream(String name, InputStream x, long length) throws SQLException { setBinaryStream(index(name), x, length); }
    public void setBinaryStream(String name, InputStream x) throws SQLException { setBinaryStream(index(name), x); }
    public void setCharacterStream(String name, Reader reader, int length) throws SQLException { setCharacterStream(index(name), reader, length); }
    public void setCharacterStream(String name, Reader reader, long length) throws SQLException { setCharacterStream(index(name), reader, length); }
    public void setCharacterStream(String name, Reader reader) throws SQLException { setCharacterStream(index(name), reader); }

    /**
     * Each unsupported feature throws SQLFeatureNotSupportedException naming its method.
     */
    public Object getObject(int index, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException("getObject"); }
    public Ref getRef(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getRef"); }
    public Blob getBlob(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getBlob"); }
    public Clob getClob(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getClob"); }
    public Array getArray(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getArray"); }
    public URL getURL(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getURL"); }
    public RowId getRowId(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId"); }
    public NClob getNClob(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob"); }
    public SQLXML getSQLXML(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML"); }
    public Reader getNCharacterStream(int index) throws SQLException { throw new SQLFeatureNotSupportedException("getNCharacterStream"); }
    public Object getObject(String name, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException("getObject"); }
    public Ref getRef(String name) throws SQLException { throw new SQLFeatureNotSupportedException("getRef"); }
    public Blob getBlob(String name) throws SQLException { throw new SQLFeatureNotSupportedException("getBlob"); }
    public Clob getClob(String name) throws SQLException { throw new SQLFeatureNotSupportedException("getClob"); }
    public Array getArray(String name) throws SQLException { throw new SQLFeatureNotSupportedException("getArray"); }
    public URL getURL(String name) throws SQLException { throw new SQLFeatureNotSupportedException("getURL"); }
    public RowId getRowId(String name) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId"); }
    public NClob getNClob(String name) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob"); }
    public SQLXML getSQLXML(String name) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML"); }
    public Reader getNCharacterStream(String name) throws SQLException { throw new SQLFeatureNotSupportedException("getNCharacterStream"); }
    /**
     * These name setters are refused without resolving the name, so no marker is added.
     */
    public void setURL(String name, URL val) throws SQLException { throw new SQLFeatureNotSupportedException("setURL"); }
    public void setAsciiStream(String name, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("setAsciiStream"); }
    public void setAsciiStream(String name, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("setAsciiStream"); }
    public void setAsciiStream(String name, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("setAsciiStream"); }
    public void setRowId(String name, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("setRowId"); }
    public void setNCharacterStream(String name, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException("setNCharacterStream"); }
    public void setNCharacterStream(String name, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException("setNCharacterStream"); }
    public void setNClob(String name, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException("setNClob"); }
    public void setNClob(String name, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException("setNClob"); }
    public void setNClob(String name, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException("setNClob"); }
    public void setClob(String name, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException("setClob"); }
    public void setClob(String name, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException("setClob"); }
    public void setClob(String name, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException("setClob"); }
    public void setBlob(String name, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException("setBlob"); }
    public void setBlob(String name, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException("setBlob"); }
    public void setBlob(String name, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException("setBlob"); }
    public void setSQLXML(String name, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException("setSQLXML"); }
}
