// Stand-in for Play Core's Task (the old monolithic library, not served): a result that listeners
// receive.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
