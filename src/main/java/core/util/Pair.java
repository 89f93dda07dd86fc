/*
 * Serializable holder of two values of independent types, set once in the constructor. getFirst
 * and component1 return the same field, as do getSecond and component2. Equality and the hash code
 * depend only on those two fields, so two pairs built from matching values act as one key in
 * hashed collections.
 */
package core.util;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {

    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof Pair)) {
            return false;
        } else {
            Pair pair = (Pair)other;
            // Runs z5.g_2.a on the first fields and only checks the second fields the same way
            // when that returns true; a false on the first pair of fields short-circuits.
            return !z5.g_2.a(this.first, pair.first)?false:z5.g_2.a(this.second, pair.second);
        }
    }

    @Override
    public int hashCode() {
        Object first = this.first;
        int firstHash;
        if(first != null) {
            firstHash = first.hashCode();
        } else {
            firstHash = 0;
        }

        // Uses the usual multiply-by-31 combination, with a null field counted as 0. With a first
        // hash of 2 and a second hash of 5, the result is 2*31+5 = 67.
        int result = firstHash * 31;
        Object second = this.second;
        int secondHash = 0;
        if(second != null) {
            secondHash = second.hashCode();
        }

        return result + secondHash;
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
