package com.pelnelio.scm.application.callback;

/**
 * A step of a flow that hands its data to the host and takes the data back.
 */
public interface DataCallback<T> {
    T getData();

    void setData(T data);
}
