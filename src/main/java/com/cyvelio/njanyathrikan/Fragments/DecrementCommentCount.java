/*
 * Declares a single no-argument callback, decrementCommentCount, for implementers.
 */
package com.cyvelio.njanyathrikan.Fragments;

public interface DecrementCommentCount {
    void decrementCommentCount();
}
