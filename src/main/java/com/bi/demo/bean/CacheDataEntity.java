/*
 * Room maps this class to cache_data_table through its getters and setters.
 */
package com.bi.demo.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One cached value, keyed by cacheId. */
@Entity(tableName = "cache_data_table")
public class CacheDataEntity {
    /**
     * Starts empty so a new instance never puts null into the NOT NULL key column.
     */
    @PrimaryKey
    @NonNull
    private String cacheId = "";
    private String data;

    @NonNull
    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(@NonNull String cacheId) {
        this.cacheId = cacheId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
