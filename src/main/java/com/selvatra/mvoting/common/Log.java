package com.selvatra.mvoting.common;

/**
 * Tagged debug logger: createLog names the tag once, printDbg writes a debug line under it.
 */
public class Log {

    private final String tag;

    private Log(String tag) {
        this.tag = tag;
    }

    public static Log createLog(String tag) {
        return new Log(tag);
    }

    public void printDbg(String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
