/*
 * Stand-in for the host platform's operation result: the success flag and the message.
 */
package kd.bos.entity.operate.result;

public class OperationResult {

    private final boolean success;
    private final String message;

    public OperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
