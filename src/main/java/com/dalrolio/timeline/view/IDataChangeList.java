package com.dalrolio.timeline.view;

import java.util.ArrayList;

/** The answer of a list read: the items, or a failure. */
public interface IDataChangeList<T> {
    void OnSuccess(ArrayList<T> list);

    void OnFailed();
}
