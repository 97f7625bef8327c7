package com.zendeno.core.comm;

/**
 * A small program for the tests to profile: it says "ready" and then computes until it is ended.
 */
public class ProfiledProgram {

    public static void main(String[] args) {
        System.out.println("ready");
        double sum = 0;
        while (true) {
            sum += compute(sum);
        }
    }

    static double compute(double x) {
        double result = 0;
        for (int i = 0; i < 10000; i++) {
            result += Math.sqrt(x + i);
        }
        return result % 1000;
    }
}
