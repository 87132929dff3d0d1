package com.mirivel.exit;

/**
 * One "more apps" entry: the app's name, where its icon is served and saved, its store link and
 * its version number.
 */
public class AdsData {
    private String appName;
    private String appIconServerLink;
    private String phonePathForAppIcon;
    private String appPlayStoreLink;
    private int versionNumber;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIconServerLink(String appIconServerLink) {
        this.appIconServerLink = appIconServerLink;
    }

    public String getPhonePathForAppIcon() {
        return phonePathForAppIcon;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}
