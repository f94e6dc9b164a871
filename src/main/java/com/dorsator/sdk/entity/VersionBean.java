package com.dorsator.sdk.entity;

/**
 * A release the server offers (app or firmware), parsed by fastjson from ResultEntity.data.
 */
public class VersionBean {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String toString() {
        return "VersionBean{fileUrl='" + fileUrl + "'}";
    }
}
