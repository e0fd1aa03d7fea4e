package com.example.countdown.api.oss;

import java.io.File;

/**
 * A file to upload for the moment or user of uuid; url is where the bucket keeps it afterwards.
 */
public class OssFile {
    private File file;
    private String uuid;
    private String url;

    public File getFile() { return file; }

    public void setFile(File file) { this.file = file; }

    public String getUuid() { return uuid; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
