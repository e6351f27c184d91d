package com.facebook.share.model;

/** Stand-in for the Facebook SDK's hashtag. */
public class ShareHashtag {
    final String hashtag;
    ShareHashtag(String hashtag) { this.hashtag = hashtag; }
    public String getHashtag() { return hashtag; }

    public static class Builder {
        private String hashtag;
        public Builder setHashtag(String h) { hashtag = h; return this; }
        public ShareHashtag build() { return new ShareHashtag(hashtag); }
    }
}
