package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's link content. */
public class ShareLinkContent extends ShareContent {
    final Uri url;
    final String quote;
    final ShareHashtag hashtag;

    ShareLinkContent(Uri url, String quote, ShareHashtag hashtag) { this.url = url; this.quote = quote; this.hashtag = hashtag; }
    @Override public String describe() {
        return "link " + url + " quote " + quote + (hashtag != null ? " " + hashtag.getHashtag() : "");
    }

    public static class Builder {
        private Uri url;
        private String quote;
        private ShareHashtag hashtag;
        public Builder setContentUrl(Uri u) { url = u; return this; }
        public Builder setQuote(String q) { quote = q; return this; }
        public Builder setShareHashtag(ShareHashtag h) { hashtag = h; return this; }
        public ShareLinkContent build() { return new ShareLinkContent(url, quote, hashtag); }
    }
}
