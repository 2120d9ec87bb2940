// Stand-in for SimpleText (com.jaychang:simpletext), which no registry serves.
// Only the members the app uses, written from its callers.
package com.jaychang.st;

/**
 * A matched part of the text: from (inclusive) to to (exclusive).
 */
public class Range {
    public final int from;
    public final int to;

    public Range(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
