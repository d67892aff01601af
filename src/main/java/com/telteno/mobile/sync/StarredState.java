/*
 * Star lifecycle for an item, with pending states between starred and not starred.
 */
package com.telteno.mobile.sync;

public enum StarredState
{
    NotStarred,
    StarringPending,
    Starred,
    UnStarringPending
}
