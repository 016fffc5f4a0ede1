/*
 * The org may be a bill, a number or numeric text; null or blank becomes 0, so the filter then
 * matches orgid 0.
 */
package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 基础资料查询条件
 */
public class ImcBaseDataHelper {

    /**
     * 红字确认单按组织过滤
     */
    public static QFilter getRedConfirmFilter(Object org) {
        return new QFilter("orgid", "=", DynamicObjectUtil.getDynamicObjectLongValue(org));
    }
}
