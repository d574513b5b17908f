/*
 * Response type that extends BaseResp with one nested payload whose only field is a url string,
 * set through either constructor or the setters.
 */
package com.norrovex.base.user.entity;

import com.norrovex.base.entity.BaseResp;

public class H5UrlInfo extends BaseResp {

    private H5UrlInfoData data;

    public H5UrlInfo() {
    }

    public H5UrlInfoData getData() {
        return data;
    }

    public void setData(H5UrlInfoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "H5UrlInfo{" +
                "data=" + data +
                '}';
    }

    public H5UrlInfo(H5UrlInfoData data) {
        this.data = data;
    }

    /**
     * Payload holding one url; the no-arg constructor leaves url null, and toString quotes it, so
     * a null url prints as url='null'.
     */
    public static class H5UrlInfoData {

        private String url;

        public H5UrlInfoData() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "H5UrlInfoData{" +
                    "url='" + url + '\'' +
                    '}';
        }

        public H5UrlInfoData(String url) {
            this.url = url;
        }
    }
}
