package com.dalrolio.timeline.view;

/** The answer of a data read: the value, or a failure. */
public interface IDataChange<T> {
    void OnSuccess(T t);

    void OnFailed();
}
