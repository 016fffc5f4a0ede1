/*
 * Stand-in for the host platform's log factory, writing through java.util.logging.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            @Override
            public boolean isInfoEnabled() {
                return logger.isLoggable(Level.INFO);
            }

            @Override
            public void info(String message, Object... args) {
                if (isInfoEnabled()) {
                    StringBuilder text = new StringBuilder(message);
                    for (Object arg : args) {
                        int at = text.indexOf("{}");
                        if (at < 0) {
                            break;
                        }
                        text.replace(at, at + 2, String.valueOf(arg));
                    }
                    logger.info(text.toString());
                }
            }

            @Override
            public void error(String message, Throwable e) {
                logger.log(Level.SEVERE, message, e);
            }
        };
    }
}
