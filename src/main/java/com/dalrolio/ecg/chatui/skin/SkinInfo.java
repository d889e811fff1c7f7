package com.dalrolio.ecg.chatui.skin;

/** A skin the skin server offers: its UI version, its file's address and the file's MD5. */
public class SkinInfo {
    private String uiVersion;
    private String url;
    private String md5;

    public String getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
