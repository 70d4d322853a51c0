// Stand-in for Play Core's OnSuccessListener (the old monolithic library, not served).
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
