// Stand-in for the HMS task library (com.huawei.hmf.tasks), which no registry serves.
// A task here is already finished when it is handed out: listeners added to it run at once
// with its result or its failure.
package com.huawei.hmf.tasks;

public class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (exception == null && listener != null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null && listener != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
