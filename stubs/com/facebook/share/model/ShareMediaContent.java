// Stand-in for the Facebook SDK's ShareMediaContent (the Facebook app is not rebuilt).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only media and a hashtag; the Facebook SDK's class also carries ShareContent's URL, place
 * and ref.
 */
public class ShareMediaContent {
    private final List<SharePhoto> media;
    private final ShareHashtag shareHashtag;

    private ShareMediaContent(List<SharePhoto> media, ShareHashtag shareHashtag) {
        this.media = media;
        this.shareHashtag = shareHashtag;
    }

    public List<SharePhoto> getMedia() {
        return media;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public static class Builder {
        private final List<SharePhoto> media = new ArrayList<>();
        private ShareHashtag shareHashtag;

        public Builder addMedia(List<SharePhoto> media) {
            this.media.addAll(media);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(new ArrayList<>(media), shareHashtag);
        }
    }
}
