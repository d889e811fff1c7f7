package com.bi.demo.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One queued tracking row. data is a JSON object whose key is the action and whose value is the
 * row's ext object (with retryNum); recordTime is the row's key.
 */
@Entity(tableName = "normal_data_table")
public class NormalDataEntity {
    @PrimaryKey
    @NonNull
    private String recordTime = "";
    private String data;
    private String action;

    @NonNull
    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(@NonNull String recordTime) {
        this.recordTime = recordTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
