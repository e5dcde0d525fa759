/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Map;

/** One row of a DataSet: values by field name, names matched in any case; null stays null. */
public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String field) {
        return values.get(field);
    }

    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : value.toString();
    }

    public Long getLong(String field) {
        Object value = get(field);
        return value == null ? null : Long.valueOf(((Number) value).longValue());
    }

    public Integer getInteger(String field) {
        Object value = get(field);
        return value == null ? null : Integer.valueOf(((Number) value).intValue());
    }

    public BigDecimal getBigDecimal(String field) {
        Object value = get(field);
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }
}
