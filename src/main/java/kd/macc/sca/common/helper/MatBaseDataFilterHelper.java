/*
 * Builds a material base-data filter for a list of organizations. It falls back to OR-ing one
 * filter per organization when the batch method is not available at runtime.
 */
package kd.macc.sca.common.helper;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class MatBaseDataFilterHelper {
  protected static final Log logger = LogFactory.getLog(MatBaseDataFilterHelper.class);

  public static QFilter getBaseFilter(List<Long> orgIds) {
    QFilter qfilter = null;
    try {
      qfilter = BaseDataServiceHelper.getBaseDataFilter("bd_material", orgIds, true);
    } catch (NoSuchMethodError ex) {
      logger.error("构造查询条件失败", ex);
      for (Long org : orgIds) {
        if (qfilter == null) {
          qfilter = BaseDataServiceHelper.getBaseDataFilter("bd_material", org);
        } else {
          qfilter.or(BaseDataServiceHelper.getBaseDataFilter("bd_material", org));
        }
      }
    }
    // A null filter, for example from an empty orgIds list in the fallback loop, becomes "1=1",
    // which restricts nothing.
    if (qfilter == null) {
      qfilter = QFilter.of("1=1");
    }
    return qfilter;
  }
}
