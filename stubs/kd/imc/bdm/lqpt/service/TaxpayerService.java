/*
 * Stand-in for the remote tax platform's taxpayer service: a taxpayer is registered when the host
 * store holds its bdm_lqpt_taxpayer row (nsrsbh, zgswskfjdm).
 */
package kd.imc.bdm.lqpt.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TaxpayerService {

    /** The registration row of the taxpayer; an unregistered tax number is refused. */
    public DynamicObject isRiskTaxPayer(String taxNo) {
        DynamicObject taxpayer = BusinessDataServiceHelper.loadSingle("bdm_lqpt_taxpayer",
                new QFilter("nsrsbh", "=", taxNo).toArray());
        if (taxpayer == null) {
            throw new KDBizException(String.format("纳税人%s未在乐企平台登记", taxNo));
        }
        return taxpayer;
    }
}
