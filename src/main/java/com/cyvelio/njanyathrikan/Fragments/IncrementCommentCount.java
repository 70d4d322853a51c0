/*
 * Single-method callback the comments sheet calls to raise a shown count.
 */
package com.cyvelio.njanyathrikan.Fragments;

public interface IncrementCommentCount {
    void incrementCommentCount();
}
