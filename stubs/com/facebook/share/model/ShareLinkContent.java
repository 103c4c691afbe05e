/*
 * Gathers a link share's fields into the bundle that share dialogs read.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in of the Facebook SDK's link to share: what the share dialog is given.
 */
public final class ShareLinkContent {
    private final Bundle values;

    ShareLinkContent(Bundle values) {
        this.values = values;
    }

    public Bundle getValues() {
        return values;
    }

    public static final class Builder {
        private final Bundle values = new Bundle();

        public Builder setContentUrl(Uri url) {
            values.putString("link", String.valueOf(url));
            return this;
        }

        public Builder setContentTitle(String title) {
            values.putString("title", title);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            // A null hashtag throws here; the Facebook SDK's builder accepts null.
            values.putString("hashtag", hashtag.hashtag);
            return this;
        }

        public Builder setQuote(String quote) {
            values.putString("quote", quote);
            return this;
        }

        public Builder setImageUrl(Uri url) {
            values.putString("picture", String.valueOf(url));
            return this;
        }

        public Builder setPlaceId(String placeId) {
            values.putString("place", placeId);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(values);
        }
    }
}
