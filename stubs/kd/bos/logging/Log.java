/* Host platform stand-in (stubs/): a plain replacement of the platform class this library runs on, with only the members the library calls. */
package kd.bos.logging;

public interface Log {

    boolean isInfoEnabled();

    void info(String message);

    /** "{}" in the message is replaced by the arguments in turn. */
    void info(String message, Object... args);

    void warn(String message);

    void error(String message, Throwable throwable);
}
