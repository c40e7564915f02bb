/*
 * Holds app update details: latest version code and name, download link, force flag and message.
 */
package com.fenlalia.ludotalent.models;

public class UpdateModel {
    public int latestVersionCode;
    public String latestVersionName;
    public String apkUrl;
    public boolean forceUpdate;
    public String message;
}
