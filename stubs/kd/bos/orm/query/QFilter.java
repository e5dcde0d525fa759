/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kd.bos.orm.Store;

/**
 * A condition on an entity's field: "=", ">", ">=", "<", "<=", "<>" or "in" (a collection or an
 * array; an empty one matches nothing). and/or chain further filters onto this one and return it.
 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final String expression;

    private final Object[] expressionParams;

    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this(property, cp, value, null, null);
    }

    private QFilter(String property, String cp, Object value, String expression, Object[] expressionParams) {
        this.property = property;
        this.cp = cp;
        this.value = value;
        this.expression = expression;
        this.expressionParams = expressionParams;
    }

    /** A filter written as an expression, such as "1=1", its "?" bound to the params. */
    public static QFilter of(String expression, Object... params) {
        return new QFilter(null, null, null, expression, params);
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {" AND ", filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {" OR ", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** This filter as SQL over a table with these columns, its values added to params. */
    public String toSql(Set<String> columns, List<Object> params) {
        StringBuilder sql = new StringBuilder();
        if (expression != null) {
            sql.append(expression);
            params.addAll(Arrays.asList(expressionParams));
        } else if ("in".equalsIgnoreCase(cp.trim())) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            if (values.isEmpty()) {
                sql.append("1=0");
            } else {
                sql.append(Store.column(property, columns)).append(" IN (");
                String separator = "";
                for (Object item : values) {
                    sql.append(separator).append('?');
                    params.add(item);
                    separator = ",";
                }
                sql.append(')');
            }
        } else if (value == null && "=".equals(cp.trim())) {
            sql.append(Store.column(property, columns)).append(" IS NULL");
        } else {
            sql.append(Store.column(property, columns)).append(' ').append(cp.trim()).append(" ?");
            params.add(value);
        }
        for (Object[] nest : nests) {
            sql.append(nest[0]).append('(').append(((QFilter) nest[1]).toSql(columns, params)).append(')');
        }
        return sql.toString();
    }
}
