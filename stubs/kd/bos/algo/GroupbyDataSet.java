/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.algo;

import java.util.List;

import kd.bos.orm.Store;

/** A data set grouped by fields, with the sums asked for. */
public class GroupbyDataSet {

    private final String sql;

    private final List<Object> params;

    private final StringBuilder keys = new StringBuilder();

    private final StringBuilder sums = new StringBuilder();

    GroupbyDataSet(String sql, List<Object> params, String[] fields) {
        this.sql = sql;
        this.params = params;
        for (String field : fields) {
            keys.append(keys.length() == 0 ? "" : ",").append(Store.quote(field.trim()));
        }
    }

    public GroupbyDataSet sum(String field) {
        sums.append(",SUM(").append(Store.quote(field)).append(") AS ").append(Store.quote(field));
        return this;
    }

    public DataSet finish() {
        return new DataSet(sql == null ? null
                : "SELECT " + keys + sums + " FROM (" + sql + ") t GROUP BY " + keys, params);
    }
}
