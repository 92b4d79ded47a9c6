package com.google.android.gms.common.api;

/** Stand-in for Play services' PendingResult, which no registry here serves: the stand-in's results are ready at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
