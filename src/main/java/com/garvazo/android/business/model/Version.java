/*
 * Describes an available app version: its version string, whether updating is forced, and a url.
 * Each value is stored as set, and nothing here compares versions.
 */
package com.garvazo.android.business.model;

public class Version {
    private String version;
    /**
     * Read through isForceUpdate rather than a get-prefixed getter.
     */
    private boolean forceUpdate;
    private String url;

    public Version() {

    }

    public Version(String version, boolean forceUpdate, String url) {
        this.version = version;
        this.forceUpdate = forceUpdate;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
