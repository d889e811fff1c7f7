package com.dalrolio.timeline.model;

/** A follower of a user, with the time they followed. */
public class UserFans {
    private String uid;
    private long createtime;
}
