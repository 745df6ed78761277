/*
 * Collects the form fields and files for ApiClient requests, plus the flag that picks a multipart
 * body. Files are sent only when that flag is set, and it is false by default.
 */
package com.welvano.api;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiClientParams {
    ArrayList<NameValuePair> params;
    ArrayList<File> files;
    boolean multipart;

    public ApiClientParams()
    {
        params = new ArrayList<>();
        files = new ArrayList<>();
        multipart = false;
    }

    public void setMultiPart(boolean isMultipart)
    {
        multipart = isMultipart;
    }

    public boolean isMultipart() { return multipart; }

    /**
     * Returns the live list, so changes made by the caller alter what gets sent.
     */
    public ArrayList<NameValuePair> getParams() { return params; }

    public void addParam(String key, Object value)
    {
        // Stores value.toString(), so 5 becomes "5". A null value throws a NullPointerException.
        params.add(new BasicNameValuePair(key, value.toString()));
    }

    public void clearParam()
    {
        params.clear();
    }

    public void addFile(File file)
    {
        files.add(file);
    }

    public void clearFile()
    {
        files.clear();
    }

    public ArrayList<File> getFiles() { return files; }
}
