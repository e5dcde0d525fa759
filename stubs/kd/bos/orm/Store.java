/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls.
 * This class is the stand-in's store: one in-memory H2 database per JVM, one table per entity
 * key, flat rows whose entry fields are columns named by their whole path, values always bound
 * as parameters. Identifiers are matched without regard to case. */
package kd.bos.orm;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class Store {

    private static final String URL =
            "jdbc:h2:mem:bos;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    private static Connection connection;

    private Store() {
    }

    private static synchronized Connection connection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(URL, "sa", "");
        }
        return connection;
    }

    public static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    /** The table's columns in lower case; empty when nothing was saved to the table. */
    public static synchronized Set<String> columns(String table) {
        Set<String> columns = new HashSet<>();
        for (Map<String, Object> row : run("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = ?",
                singleton(table.toLowerCase()))) {
            columns.add(((String) row.get("COLUMN_NAME")).toLowerCase());
        }
        return columns;
    }

    /**
     * The column a path reads: the path itself, or for "x.id" the column x when the table has no
     * "x.id"; NULL when the table has neither.
     */
    public static String column(String path, Set<String> columns) {
        String name = path.trim().toLowerCase();
        if (columns.contains(name)) {
            return quote(name);
        }
        if (name.endsWith(".id") && columns.contains(name.substring(0, name.length() - 3))) {
            return quote(name.substring(0, name.length() - 3));
        }
        return "NULL";
    }

    /**
     * The SQL of a query, its values added to params; null when nothing was saved to the table.
     * A select item is "path", "path alias", "path as alias", or a literal such as 0L or ''.
     */
    public static String select(String table, String selectFields, QFilter[] filters, String orderBy,
            List<Object> params) {
        Set<String> columns = columns(table);
        if (columns.isEmpty()) {
            return null;
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        String separator = "";
        for (String item : selectFields.split(",")) {
            String[] words = item.trim().split("\\s+");
            String path = words[0];
            String alias = words[words.length - 1];
            String expression;
            if (path.matches("-?\\d+[lL]")) {
                expression = "CAST(" + path.substring(0, path.length() - 1) + " AS BIGINT)";
            } else if (path.startsWith("'") || path.matches("-?\\d+(\\.\\d+)?")) {
                expression = path;
            } else {
                expression = column(path, columns);
            }
            sql.append(separator).append(expression).append(" AS ").append(quote(alias));
            separator = ",";
        }
        sql.append(" FROM ").append(quote(table.toLowerCase()));
        separator = " WHERE ";
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    sql.append(separator).append('(').append(filter.toSql(columns, params)).append(')');
                    separator = " AND ";
                }
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            separator = " ORDER BY ";
            for (String item : orderBy.split(",")) {
                String[] words = item.trim().split("\\s+");
                sql.append(separator).append(column(words[0], columns));
                if (words.length > 1 && words[1].equalsIgnoreCase("desc")) {
                    sql.append(" DESC");
                }
                separator = ",";
            }
        }
        return sql.toString();
    }

    /** Runs a query; each row maps its column labels, in any case, to Java values. */
    public static synchronized List<Map<String, Object>> run(String sql, List<Object> params) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData meta = resultSet.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (resultSet.next()) {
                Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = resultSet.getObject(i);
                    if (value instanceof Timestamp) {
                        value = new Date(((Timestamp) value).getTime());
                    }
                    row.put(meta.getColumnLabel(i), value);
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Inserts one row, creating the table and any missing column from the values' types. */
    public static synchronized void insert(String table, Map<String, Object> values) {
        List<Object> params = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Map.Entry<String, Object> value : addColumns(table, values, columns(table)).entrySet()) {
            names.append(names.length() == 0 ? "" : ",").append(quote(value.getKey()));
            marks.append(marks.length() == 0 ? "?" : ",?");
            params.add(value.getValue());
        }
        execute("INSERT INTO " + quote(table.toLowerCase()) + " (" + names + ") VALUES (" + marks + ")", params);
    }

    /** Writes the values into every row of the table with this id; a null clears an existing column. */
    public static synchronized void update(String table, Object id, Map<String, Object> values) {
        Set<String> columns = columns(table);
        addColumns(table, values, columns);
        List<Object> params = new ArrayList<>();
        StringBuilder sets = new StringBuilder();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            if (columns.contains(value.getKey().toLowerCase())) {
                sets.append(sets.length() == 0 ? "" : ",").append(quote(value.getKey().toLowerCase())).append(" = ?");
                params.add(value.getValue());
            }
        }
        params.add(id);
        execute("UPDATE " + quote(table.toLowerCase()) + " SET " + sets + " WHERE \"id\" = ?", params);
    }

    /**
     * The non-null values with lower-case names, after adding the columns they need to the table
     * and to its column set.
     */
    private static Map<String, Object> addColumns(String table, Map<String, Object> values, Set<String> columns) {
        Map<String, Object> named = new TreeMap<>();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            String name = value.getKey().toLowerCase();
            if (value.getValue() == null) {
                continue;
            }
            named.put(name, value.getValue());
            if (columns.isEmpty()) {
                execute("CREATE TABLE " + quote(table.toLowerCase()) + " (" + quote(name) + " " + type(value.getValue())
                        + ")", new ArrayList<>());
                columns.add(name);
            } else if (columns.add(name)) {
                execute("ALTER TABLE " + quote(table.toLowerCase()) + " ADD COLUMN " + quote(name) + " "
                        + type(value.getValue()), new ArrayList<>());
            }
        }
        return named;
    }

    private static String type(Object value) {
        if (value instanceof Boolean) {
            return "BOOLEAN";
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return "INTEGER";
        }
        if (value instanceof Long || value instanceof BigInteger || value instanceof DynamicObject) {
            return "BIGINT";
        }
        if (value instanceof Number) {
            return "NUMERIC(38,10)";
        }
        if (value instanceof Date) {
            return "TIMESTAMP";
        }
        return "VARCHAR";
    }

    private static void execute(String sql, List<Object> params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private static PreparedStatement prepare(String sql, List<Object> params) throws SQLException {
        PreparedStatement statement = connection().prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            Object value = params.get(i);
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).get("id");
            } else if (value instanceof Date && !(value instanceof Timestamp)) {
                value = new Timestamp(((Date) value).getTime());
            }
            statement.setObject(i + 1, value);
        }
        return statement;
    }

    private static List<Object> singleton(Object value) {
        List<Object> params = new ArrayList<>();
        params.add(value);
        return params;
    }
}
