package com.brarorio.of.kings;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the program on its host, Robolectric: see StartHost. */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
