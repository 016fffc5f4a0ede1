/*
 * Thin pass-throughs to the platform SaveServiceHelper: save takes any number of objects in one
 * call, and update takes one.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 单据直接保存
 */
public class ImcSaveServiceHelper {

    public static void save(DynamicObject... objects) {
        SaveServiceHelper.save(objects);
    }

    public static void update(DynamicObject object) {
        SaveServiceHelper.update(object);
    }
}
