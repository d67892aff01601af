package com.telteno.mobile.sync.addto;

/**
 * What "add to" adds to: the current folder (an upload), collections, group spaces or both.
 */
public enum AddToMode
{
    ADD_TO_SYNC,
    ADD_TO_COLLECTIONS,
    ADD_TO_COLLABORATIONS,
    ADD_TO_BOTH
}
