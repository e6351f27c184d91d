package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's photo content. */
public class SharePhotoContent extends ShareContent {
    final List<SharePhoto> photos;
    final ShareHashtag hashtag;

    SharePhotoContent(List<SharePhoto> photos, ShareHashtag hashtag) { this.photos = photos; this.hashtag = hashtag; }
    /**
     * The SDK has no describe method; this one lists each photo's bitmap size, as in "photos
     * 640x480 #tag".
     */
    @Override public String describe() {
        StringBuilder b = new StringBuilder("photos");
        for (SharePhoto p : photos) b.append(' ').append(p.bitmap.getWidth()).append('x').append(p.bitmap.getHeight());
        return b.append(hashtag != null ? " " + hashtag.getHashtag() : "").toString();
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();
        private ShareHashtag hashtag;
        public Builder addPhoto(SharePhoto p) { photos.add(p); return this; }
        public Builder setShareHashtag(ShareHashtag h) { hashtag = h; return this; }
        public SharePhotoContent build() { return new SharePhotoContent(photos, hashtag); }
    }
}
