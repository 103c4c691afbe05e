/*
 * Holds a hashtag's text; Facebook's class also has a public getHashtag().
 */
package com.facebook.share.model;

/**
 * Stand-in of the Facebook SDK's hashtag of a share.
 */
public final class ShareHashtag {
    final String hashtag;

    ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public static final class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }
}
