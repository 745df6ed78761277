/*
 * POSTs parameters to a web-service method, along with files when multipart is chosen, and reads
 * the reply as text or as a JSONObject. getString builds the URL from host, service path and
 * method, sends either a URL-encoded form or a multipart body, unzips gzip replies and joins the
 * lines. getJsonObject parses that text. Failures print a stack trace and return null. A single
 * instance is created when the class loads, and the private constructor stops other code from
 * creating more.
 */
package com.welvano.api;

import android.net.http.AndroidHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    static ApiClient instance = new ApiClient();

    public static ApiClient getInstance()
    {
        return instance;
    }

    private ApiClient()
    {

    }

    public JSONObject getJsonObject(String host, String svcPath, String method, ApiClientParams params)
    {
        try {
            // A null body means the request failed. A body that is not a JSON object makes
            // JSONObject throw, which also ends in null.
            String body = getString(host, svcPath, method, params);
            if (body == null) {
                return null;
            }
            return new JSONObject(body);
        } catch (JSONException e) {
                e.printStackTrace();
        }
        return null;
    }

    public String getString(String host, String svcPath, String method, ApiClientParams params)
    {
        StringBuffer responseString = new StringBuffer();
        // This client performs the request and owns the connections that are shut down in finally.
        HttpClient client = AndroidHttpClient.newInstance("Android");
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;

        try {
            // host and svcPath are joined without a separator, so host h, svcPath /svc and method
            // m give h/svc/m. toServer may then replace the scheme and host.
            String url = APICall.toServer(String.format("%s%s/%s", host, svcPath, method));

            // Both timeouts are 15000 ms and must be set on the client's params before execute.
            HttpParams httpParams = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);

            HttpPost post = new HttpPost(url);

            if(params.isMultipart()) {

                MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
                multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                // Each text field is sent as a part of type Multipart/related with UTF-8, and each
                // file as a part named after its file name.
                ContentType contentType = ContentType.create("Multipart/related", "UTF-8");

                for (NameValuePair param : params.getParams()) {
                    multipartEntityBuilder.addTextBody(param.getName(), param.getValue(), contentType);
                }

                for (File file : params.getFiles()) {
                    multipartEntityBuilder.addPart(file.getName(), new FileBody(file));
                }

                post.setEntity(multipartEntityBuilder.build());
            }
            else
            {
                // Files are left out in this branch. Only the name/value pairs are sent,
                // URL-encoded as UTF-8.
                post.addHeader("Content-type", "application/x-www-form-urlencoded");
                post.setEntity(new UrlEncodedFormEntity(params.getParams(), "UTF-8"));
            }

            // Every status is read the same way, so the body of an error reply comes back as
            // ordinary text.
            response = client.execute(post);
            BufferedReader br;

            // The body is unzipped only when Content-Encoding contains gzip. Both readers decode
            // with the platform's default charset, and lines are joined without line endings.
            if(response.getEntity().getContentEncoding() != null && response.getEntity().getContentEncoding().toString().toLowerCase(Locale.getDefault()).contains("gzip")) {
                br = new BufferedReader(new InputStreamReader(new GZIPInputStream(response.getEntity().getContent())));
            } else
                br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String inputLine = "";
            while ((inputLine = br.readLine()) != null) {
                responseString.append(inputLine);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the null returns, and closes the client's connections.
            client.getConnectionManager().shutdown();
        }
        return responseString.toString();
    }
}
