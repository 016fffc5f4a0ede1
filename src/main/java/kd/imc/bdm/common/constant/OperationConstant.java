/*
 * Returns the operation result's message unchanged, without checking whether the operation
 * succeeded.
 */
package kd.imc.bdm.common.constant;

import kd.bos.entity.operate.result.OperationResult;

/**
 * 操作结果相关常量与工具
 */
public class OperationConstant {

    /**
     * 取操作失败的错误信息
     */
    public static String getErrorMsg(OperationResult operationResult) {
        return operationResult.getMessage();
    }
}
