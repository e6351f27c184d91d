package com.facebook.share.model;

/** Stand-in for the Facebook SDK's share content: what the share page shows. */
public abstract class ShareContent {
    public abstract String describe();
}
