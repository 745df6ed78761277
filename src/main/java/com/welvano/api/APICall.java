/*
 * Sends GET requests to a web service, turns JSON replies into JContainer objects, and offers
 * AES/CBC string encryption helpers. GetWebServiceData records the base URL in SERVER_URL and
 * builds a service/method query string. getDataJSON passes that query to call, which fetches the
 * body over HTTP or HTTPS, and parse wraps the result. All callers share the one instance from
 * getInstance, so SERVER_URL holds whichever base URL was given last, and call or getDataJSON used
 * on their own reuse it. Failures are logged and come back as an empty body or a null container.
 */
package com.welvano.api;

import android.util.Base64;

import com.welvano.util.Say;
import com.welvano.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class APICall {
    private final String tag = this.getClass().getSimpleName();

    /**
     * Created on the first getInstance call and reused after that. SERVER_URL starts empty, so a
     * call made before any GetWebServiceData requests the bare path.
     */
    protected static APICall THIS;
    protected String SERVER_URL = "";

    /**
     * Sixteen bytes, the AES block size that a CBC IvParameterSpec must match. Both AES methods
     * use it, so what one encodes the other decodes.
     */
    public final byte[] ivBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private final String UTF8 = "UTF-8";
    /**
     * Its UTF-8 bytes are the AES key, and its 32 ASCII characters give a 32-byte key, so AES-256.
     */
    private final String AES256 = "AES_KEY_PLACEHOLDER_32_BYTES_000";
    protected JSONObject json;

    public static APICall getInstance()
    {
        if(THIS == null)
            THIS = new APICall();
        return THIS;
    }

    /**
     * With the system property welvano.ws set (e.g. http://127.0.0.1:8080), the scheme and host of
     * a web-service URL are replaced by it, and spaces and non-ASCII text are percent-encoded as
     * UTF-8 the way a device's HTTP stack sends them; unset, the URL stands.
     */
    public static String toServer(String url) {
        String ws = System.getProperty("welvano.ws");
        if (ws == null)
            return url;
        StringBuilder out = new StringBuilder();
        for (byte b : url.replaceFirst("^[a-zA-Z]+://[^/]+", ws).getBytes(java.nio.charset.StandardCharsets.UTF_8))
            out.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        return out.toString();
    }

    public JContainer GetWebServiceData(String server_url, WSComp wsComp) {
        SERVER_URL = server_url;
        StringBuilder query_str = new StringBuilder();
        // Service Svc, method Get and pairs (a,1),(b,2) become Svc/Get?a=1&b=2. With no pairs the
        // query stays Svc/Get, with no question mark. Names and values go in as given, without URL
        // encoding.
        query_str.append(wsComp.getWebServiceName()).append("/").append(wsComp.getWebMethodName());
        if (wsComp.getParams().size() > 0) {
            query_str.append("?");
            for (int loop = 0; loop < wsComp.getParams().size(); loop++) {
                query_str.append(wsComp.getParams().get(loop).paramName).append("=");
                query_str.append(wsComp.getParams().get(loop).paramValue);
                // Adds & only between pairs, so the last pair has no trailing separator.
                if (loop < wsComp.getParams().size() - 1)
                    query_str.append("&");
            }
        }
        // Returns null when the request failed, the reply was empty, or the reply was not a JSON
        // object.
        return getDataJSON(query_str.toString());
    }

    /**
     * Encodes the text as UTF-8 and pads it with PKCS5 to whole 16-byte blocks. A 5-byte input
     * gives 16 bytes of ciphertext, and an input of exactly 16 bytes gives 32, because a full pad
     * block is added.
     */
    public String AES_Encode(String str)
            throws java.io.UnsupportedEncodingException,
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException,
            BadPaddingException {
        byte[] textBytes = str.getBytes(UTF8);
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(AES256.getBytes(UTF8), "AES");
        Cipher cipher = null;
        // A new Cipher on each call means no cipher state is shared between calls.
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

        // Flag 0 is Base64.DEFAULT, which wraps long output into lines and ends it with a newline.
        // AES_Decode decodes with the same flag, which accepts that form.
        return Base64.encodeToString(cipher.doFinal(textBytes), 0);
    }

    public String AES_Decode(String str)
            throws java.io.UnsupportedEncodingException,
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException,
            BadPaddingException {
        // Input must be the Base64 of ciphertext made with the same key and IV. A ciphertext
        // length that is not a multiple of 16 fails with IllegalBlockSizeException, and a wrong
        // key or altered bytes usually fail with BadPaddingException.
        byte[] textBytes = Base64.decode(str, 0);

        AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(AES256.getBytes(UTF8), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

        return new String(cipher.doFinal(textBytes), UTF8);
    }

    public JContainer getDataJSON(String method_name) {
        String jsonStr = call(method_name);
        return parse(jsonStr);
    }

    public JContainer parse(String json_string) {
        // Whatever call returns, including the empty string it gives on failure, is checked here.
        // JSONObject accepts only an object at the top level, so an array reply throws
        // JSONException and yields null.
        if (Utils.isNull(json_string))
            return null;
        // Logs the whole response body at debug level.
        Say.d(tag, "parse", json_string);
        JContainer retContainer = null;
        try {
            JSONObject jsonObject = new JSONObject(json_string);
            retContainer = new JContainer(jsonObject);
        } catch (JSONException e) {
            Say.e(tag, "parse", e.getMessage());
        }
        return retContainer;
    }

    public String call(String method_name) {
        long s = System.currentTimeMillis();
        Say.w(tag, "call", method_name);
        HttpURLConnection con = null;
        BufferedReader br = null;
        StringBuilder responseData = new StringBuilder();
        try {
            // Appends the query to the stored base URL and routes the result through toServer. A
            // malformed result is caught below and gives an empty body.
            URL url = new URL(toServer(SERVER_URL + method_name));
            // HTTPS connections use the Apache SSL factory's strict verifier, which checks the
            // certificate's names against the host.
            if (url.getProtocol().toLowerCase().equals("https")) {
                con = (HttpsURLConnection)url.openConnection();
                ((HttpsURLConnection) con).setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            } else {
                con = (HttpURLConnection)url.openConnection();
            }
            if (con == null) {
                Say.e(tag, "http connection fail.");
                // Returning here still runs the finally block but skips the timing report further
                // down.
                return "";
            }

            // Timeouts must be set before getResponseCode, because that call opens the connection
            // and sends the request. Each timeout is 15000 ms.
            con.setUseCaches(false);
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            // Any status other than 200 leaves the body empty, so callers cannot tell it apart
            // from a network failure.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF8));
                String tempStr;
                while (true) {
                    tempStr = br.readLine();
                    if (Utils.isNull(tempStr))
                        break;
                    // readLine drops line endings and the lines are joined directly, so a reply of
                    // {"a": followed by 1} on a second line becomes {"a":1}.
                    responseData.append(tempStr);
                }
            }
        } catch (MalformedURLException ex) {
            Say.e(tag, "http is failed with MalformedURLException", ex.getMessage(), ex.toString());
        } catch (IOException ex) {
            // A timeout lands here as an IOException. Any lines already read are still returned.
            Say.e(tag, "http is failed with IOException", ex.getMessage(), ex.toString());
        } finally {
            // Close errors are ignored so that disconnect still runs.
            try {
                if (br != null)
                    br.close();
            } catch (Exception e) {
            }
            try {
                if (con != null)
                    con.disconnect();
            } catch (Exception e) {
            }
        }
        try {
            // Timing is keyed by the path before the ?, so Svc/Get?a=1 and Svc/Get?a=2 both report
            // under Svc/Get. The elapsed time includes failed calls, and a failing report does not
            // change the returned body.
            String[] array = method_name.split("\\?");
            Utils.sendTiming("API", array[0], (System.currentTimeMillis() - s));
        } catch (Exception e) {}
        return responseData.toString();
    }
}
