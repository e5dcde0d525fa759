/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kd.bos.orm.Store;

/**
 * Rows of a query read through one cursor: iterating, hasNext and next all move it. select and
 * groupBy make new data sets from this one's query; copy holds the rows not yet read.
 */
public class DataSet implements Iterable<Row>, AutoCloseable {

    private final String sql;

    private final List<Object> params;

    private List<Row> rows;

    private int position;

    /** A query's data set; a null sql gives no rows. */
    public DataSet(String sql, List<Object> params) {
        this.sql = sql;
        this.params = params;
    }

    private DataSet(List<Row> rows) {
        this(null, null);
        this.rows = rows;
    }

    private List<Row> rows() {
        if (rows == null) {
            rows = new ArrayList<>();
            if (sql != null) {
                for (Map<String, Object> values : Store.run(sql, params)) {
                    rows.add(new Row(values));
                }
            }
        }
        return rows;
    }

    public boolean hasNext() {
        return position < rows().size();
    }

    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return rows().get(position++);
    }

    public Iterator<Row> iterator() {
        return new Iterator<Row>() {
            public boolean hasNext() {
                return DataSet.this.hasNext();
            }

            public Row next() {
                return DataSet.this.next();
            }
        };
    }

    /** Whether no row is left to read; reads none. */
    public boolean isEmpty() {
        return !hasNext();
    }

    public DataSet copy() {
        return new DataSet(new ArrayList<>(rows().subList(position, rows().size())));
    }

    /** Fields and expressions over this data set's fields, e.g. "a,case when b is null then c else b end b". */
    public DataSet select(String fields) {
        return new DataSet(sql == null ? null : "SELECT " + fields + " FROM (" + sql + ") t", params);
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(sql, params, fields);
    }

    public void close() {
        rows = new ArrayList<>();
        position = 0;
    }
}
