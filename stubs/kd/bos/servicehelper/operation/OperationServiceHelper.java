/*
 * Stand-in for the host platform's operation service. A save operation checks that each bill
 * number is held by one row only, then saves; a failed check saves nothing.
 */
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {

    /**
     * The option is ignored and only bill numbers are checked here, whereas the platform runs the
     * entity's configured operation and validators under that option.
     */
    public static OperationResult executeOperate(String operation, String entity, DynamicObject[] objects, Object option) {
        StringBuilder errors = new StringBuilder();
        for (DynamicObject object : objects) {
            String billNo = object.getString("billno");
            if (billNo == null || billNo.isEmpty()) {
                continue;
            }
            long holders = Arrays.stream(BusinessDataServiceHelper.load(entity, "billno",
                    new QFilter("billno", "=", billNo).toArray()))
                    .filter(row -> !row.getPkValue().equals(object.getPkValue())).count()
                    + Arrays.stream(objects).filter(other -> other != object && billNo.equals(other.getString("billno"))).count();
            if (holders > 0) {
                errors.append(String.format("%s：单据编号“%s”已被其他单据使用，不能保存。", operation, billNo));
            }
        }
        if (errors.length() > 0) {
            return new OperationResult(false, errors.toString());
        }
        SaveServiceHelper.save(objects);
        return new OperationResult(true, "");
    }
}
