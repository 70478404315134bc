// Stand-in for okhttputils' PostFormBuilder (com.zhy.http.okhttp, not served by any registry):
// collects the url, the form params and the picture files of one POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.entity.FilePicPostEntity;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<FilePicPostEntity> files = new ArrayList<FilePicPostEntity>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * A null value is not sent (the field is left out of the form).
     */
    public PostFormBuilder addParams(String key, String val) {
        if (val != null) {
            params.put(key, val);
        }
        return this;
    }

    /**
     * Each file becomes a multipart part named by its entity's key name (or key when that is
     * null), with the entity's picture name as the file name.
     */
    public PostFormBuilder files_pic(String key, List<FilePicPostEntity> pics) {
        if (pics != null) {
            for (FilePicPostEntity pic : pics) {
                if (pic.getKeyName() == null) {
                    pic.setKeyName(key);
                }
                files.add(pic);
            }
        }
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multi.addFormDataPart(e.getKey(), e.getValue());
            }
            MediaType octet = MediaType.parse("application/octet-stream");
            for (FilePicPostEntity pic : files) {
                String name = pic.getPicName() != null ? pic.getPicName() : pic.getFile().getName();
                multi.addFormDataPart(pic.getKeyName(), name, RequestBody.create(octet, pic.getFile()));
            }
            body = multi.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
