package com.alrolix.lcommon.util;

import java.util.Objects;

/**
 * Two values held together. The fields are public for direct reads; equality and hash code are
 * based on both values.
 */
public class Pair<L, R> {

    public L left;

    public R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pair<?, ?>))
            return false;
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return Objects.equals(left, other.left) && Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        return "(" + left + ", " + right + ")";
    }
}
