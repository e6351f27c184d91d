package com.facebook.share.model;

import android.graphics.Bitmap;

/** Stand-in for the Facebook SDK's photo. */
public class SharePhoto {
    final Bitmap bitmap;
    SharePhoto(Bitmap bitmap) { this.bitmap = bitmap; }

    public static class Builder {
        private Bitmap bitmap;
        public Builder setBitmap(Bitmap b) { bitmap = b; return this; }
        public SharePhoto build() { return new SharePhoto(bitmap); }
    }
}
