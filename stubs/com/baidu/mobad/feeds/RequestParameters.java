// Stand-in for the Baidu ad SDK's native request options, com.baidu.mobad.feeds.RequestParameters
// (the SDK can't be had): the builder calls the app makes. The placeholder ads ignore them.
package com.baidu.mobad.feeds;

public class RequestParameters {

    public static class Builder {
        public Builder keywords(String keywords) {
            return this;
        }

        public Builder confirmDownloading(boolean confirm) {
            return this;
        }

        public Builder picHeight(int height) {
            return this;
        }

        public Builder picWidth(int width) {
            return this;
        }

        public Builder setAdsType(int type) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
