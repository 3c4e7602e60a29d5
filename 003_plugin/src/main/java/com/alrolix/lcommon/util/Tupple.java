package com.alrolix.lcommon.util;

/**
 * Three values held together, read through the public fields.
 */
public class Tupple<A, B, C> {

    public A first;

    public B second;

    public C thrid;

    public Tupple(A first, B second, C thrid) {
        this.first = first;
        this.second = second;
        this.thrid = thrid;
    }
}
