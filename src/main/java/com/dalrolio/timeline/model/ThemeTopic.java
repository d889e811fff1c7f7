/*
 * Link between a theme and one of its topics, read from a Firebase snapshot whose children are
 * keyed by topic id. wrap turns those children into a list, taking topicId from each child's key
 * and createTime from its value.
 */
package com.dalrolio.timeline.model;

import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.timeline.utils.GsonUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeTopic extends BaseModel{

    private static final String TAG = "ThemeTopic";

    /**
     * Not read from JSON; wrap fills it from the child key.
     */
    @JsonIgnore
    private String topicId;
    private long createTime;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }


    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Skips children that have an empty key, a null value, or a value that fails to parse. A
     * missing snapshot, or any exception, is logged and yields an empty list, which drops any
     * items parsed before the error. The returned list is never null.
     */
    public static List<ThemeTopic> wrap(DataSnapshot dataSnapshot){
        List<ThemeTopic> list = new ArrayList<>();
        try{
            if(dataSnapshot==null||!dataSnapshot.exists()){
                throw new IllegalArgumentException("DataSnapshot is null or not exist!!!");
            }
            LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG, "dataSnapshot count:", (int)dataSnapshot.getChildrenCount());
            for(DataSnapshot ds : dataSnapshot.getChildren()){
                if (!TextUtils.isEmpty(ds.getKey())&&ds.getValue()!=null){
                    ThemeTopic item = GsonUtil.fromJson(ds, ThemeTopic.class);
                    if(item==null)
                        continue;
                    item.setTopicId(ds.getKey());
                    list.add(item);
                }
            }
        }catch (Exception e){
            Log.e(TAG, "wrap error:", e);
            list = new ArrayList<>();
        }

        return list;
    }

}
