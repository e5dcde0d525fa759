/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Logs through java.util.logging under the class's name. */
public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        final Logger logger = Logger.getLogger(clazz.getName());
        return new Log() {
            public boolean isInfoEnabled() {
                return logger.isLoggable(Level.INFO);
            }

            public void info(String message) {
                logger.info(message);
            }

            public void info(String message, Object... args) {
                if (isInfoEnabled()) {
                    StringBuilder sb = new StringBuilder();
                    int from = 0;
                    for (Object arg : args) {
                        int at = message.indexOf("{}", from);
                        if (at < 0) {
                            break;
                        }
                        sb.append(message, from, at).append(arg);
                        from = at + 2;
                    }
                    logger.info(sb.append(message.substring(from)).toString());
                }
            }

            public void warn(String message) {
                logger.warning(message);
            }

            public void error(String message, Throwable throwable) {
                logger.log(Level.SEVERE, message, throwable);
            }
        };
    }
}
