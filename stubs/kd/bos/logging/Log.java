/*
 * Stand-in for the host platform's log.
 */
package kd.bos.logging;

public interface Log {

    boolean isInfoEnabled();

    /** Each {} in the message takes the next argument. */
    void info(String message, Object... args);

    void error(String message, Throwable e);
}
