package com.b.a;

/**
 * Stand-in for a crash-reporting kit (the service is not bundled): it records nothing.
 */
public class a_2 {
}
