/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/** Turns a FilterCondition into a QFilter on the entity's fields: each row a condition, all of them holding. */
public class FilterBuilder {

    private final FilterCondition condition;

    private QFilter filter;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
        this.condition = condition;
    }

    public void buildFilter() {
        filter = null;
        for (FilterRow row : condition.getFilterRow()) {
            Object value = "in".equalsIgnoreCase(row.getCompareType()) ? row.getValue() : row.getValue().get(0);
            QFilter rowFilter = new QFilter(row.getFieldName(), row.getCompareType(), value);
            filter = filter == null ? rowFilter : filter.and(rowFilter);
        }
    }

    /** Null for a condition without rows. */
    public QFilter getQFilter() {
        return filter;
    }
}
