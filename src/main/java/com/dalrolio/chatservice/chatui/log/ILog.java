/*
 * One log sink with a name and a level, with methods for each severity from verbose to wtf, most
 * of them with and without a throwable.
 */
package com.dalrolio.chatservice.chatui.log;

/** A log output with a level. */
public interface ILog {
    String getName();

    void setLevel(int level);

    int getLevel();

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    /**
     * Logs only the throwable, with no message.
     */
    void w(String tag, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void wtf(String tag, String msg);
}
