/*
 * Plain field holder for a package's names, install times, version and signature strings.
 */
package com.taltarex.h5.model;

public class PackageInfo {
    public String packageName;
    public String processName;
    public long firstInstallTime;
    public long lastUpdateTime;
    public String versionName;
    public int versionCode;
    
    public String[] signatures;
}
