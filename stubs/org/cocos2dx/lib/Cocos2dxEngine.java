/*
 * Stand-in for the native cocos2d-x game engine (C++), which is not rebuilt here.
 * Every call that the Java side makes into the engine lands in call(): it is printed with its
 * arguments, kept in a list, and answered with a plain value (an answer set for that name, a
 * text from the small language table lang.properties for getLangByKey, else null).
 */
package org.cocos2dx.lib;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class Cocos2dxEngine {
    private static final List<String> calls = new ArrayList<>();
    private static final Map<String, Object> answers = new HashMap<>();
    private static final Properties lang = new Properties();
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });
    private static Runnable listener;

    static {
        try (InputStream in = Cocos2dxEngine.class.getResourceAsStream("lang.properties")) {
            if (in != null) lang.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            System.out.println("[engine] no language table: " + e);
        }
    }

    private Cocos2dxEngine() {}

    /** One call into the engine: printed, recorded, answered with a plain value. */
    public static Object call(String name, Object... args) {
        String line = name + "(" + (args == null ? "" : Arrays.deepToString(args).replaceAll("^\\[|\\]$", "")) + ")";
        synchronized (calls) {
            calls.add(line);
        }
        System.out.println("[engine] " + line);
        Runnable l = listener;
        if (l != null) l.run();
        if (name.endsWith("getLangByKey") && args != null && args.length > 0) {
            return lang.getProperty(String.valueOf(args[0]), String.valueOf(args[0]));
        }
        synchronized (answers) {
            return answers.get(name);
        }
    }

    /** The plain value the engine gives for a call of this name. */
    public static void answer(String name, Object value) {
        synchronized (answers) {
            answers.put(name, value);
        }
    }

    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Forgets the calls and answers; GL-thread work queued before lands first, so it is forgotten too. */
    public static void clear() {
        drainGLThread();
        synchronized (calls) {
            calls.clear();
        }
        synchronized (answers) {
            answers.clear();
        }
    }

    static void setListener(Runnable l) {
        listener = l;
    }

    public static void runOnGLThread(Runnable r) {
        glThread.execute(r);
    }

    /** Waits until what was queued on the GL thread so far has run. */
    public static void drainGLThread() {
        try {
            glThread.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
