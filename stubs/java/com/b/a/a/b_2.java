package com.b.a.a;

/**
 * Stand-in for a crash-reporting kit (the service is not bundled): it records nothing.
 */
public class b_2 {
}
