// Stand-in for SimpleText (com.jaychang:simpletext), which no registry serves.
// Only the members the app uses, written from its callers.
package com.jaychang.st;

/**
 * Called when a matched part of the text is clicked.
 */
public interface OnTextClickListener {
    void onClicked(CharSequence text, Range range, Object tag);
}
