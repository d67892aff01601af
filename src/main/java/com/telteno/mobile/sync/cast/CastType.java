package com.telteno.mobile.sync.cast;

public enum CastType
{
    CHROMECAST
}
