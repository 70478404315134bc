// Stand-in for okhttputils' FilePicPostEntity (com.zhy.http.okhttp, not served by any registry):
// one picture file to upload, with its form key and file name.
package com.zhy.http.okhttp.entity;

import java.io.File;

public class FilePicPostEntity {

    private File file;
    private String keyName;
    private String picName;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
