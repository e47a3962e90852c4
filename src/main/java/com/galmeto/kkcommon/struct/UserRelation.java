/*
 * Pairs another user's id with whether the logged-in user follows that user.
 */
package com.galmeto.kkcommon.struct;

/**
 * How the logged-in user stands to another user: whether the user follows that one.
 */
public class UserRelation {
    public long userId;
    public boolean followed;
}
