/*
 * Sends a POST to a URL built from a base, an api path and a command, carrying either URL-encoded
 * form fields or a multipart body of text fields and files. It returns the response body as one
 * string or, through getJsonObject, as a parsed JSON object. getString builds a new client on
 * every call, with 15-second timeouts and a scheme registry whose https scheme uses the nested
 * socket factory, and it shuts that client's connection manager down when it finishes. The single
 * shared instance has no fields, so calls share no state.
 */
package com.welvano.api;

import com.welvano.util.Say;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient_temp {
	
	static ApiClient_temp instance = new ApiClient_temp();
	public static ApiClient_temp getInstance() {
		return instance;
	}
	private ApiClient_temp() {};
	
	/**
	 * Returns null on any failure. That includes the null that getString returns after a network
	 * error, because the JSONObject constructor then throws.
	 */
	public JSONObject getJsonObject(final String baseUrl, final String api,final String cmd, final ApiClientParams apiClientParams) {
		JSONObject o = null;
		try {
			// Text that is not a JSON object, such as an HTML error page, makes this constructor
			// throw; the exception is only logged and o stays null.
			o = new JSONObject( getString(baseUrl, api, cmd, apiClientParams) );
		} catch (JSONException e) {
			Say.e(e.toString());
		} catch(Exception e) {
			Say.e(e.toString());
		}
		return o;
	}
	public String getString(final String baseUrl, final String api,final String cmd, final ApiClientParams apiClientParams) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, KeyManagementException, UnrecoverableKeyException {
        // Holds one line at a time while reading; the whole body builds up in outStrBuf.
        String output = "";
        StringBuffer outStrBuf = new StringBuffer();
        
        // This first client only supplies the parameter object below. It is replaced once the
        // scheme registry is ready, and the finally block shuts down whichever client is current
        // at that point.
        HttpClient httpClient = new DefaultHttpClient();
        
        try {
        	// No separator is added between base and api, so base "B/", api "v1" and cmd "login"
        	// give "B/v1/login"; a base without a trailing slash is joined straight onto the api.
        	String url = String.format("%s%s/%s", baseUrl, api, cmd);
            
            HttpParams httpParams = httpClient.getParams();
            // Both limits are in milliseconds: 15000 allows 15 seconds to connect and 15 seconds
            // of silence between reads.
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);
            
            // An empty keystore of the platform default type; loading it with a null stream
            // initialises it so it can be handed to the factory constructor.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER); // <- 브라우저에 대응한 호스트네임 허용
            SchemeRegistry registry = new SchemeRegistry();
            // A URL that names no port goes to 443 through the custom TLS factory for https, or to
            // 80 over plain sockets for http.
            registry.register(new Scheme("https", sf, 443));
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // The new client keeps the same timeout parameters, which were read from the first
            // client before it is replaced.
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, registry);
            httpClient = new DefaultHttpClient(manager, httpParams);
            
            HttpPost httppost = new HttpPost(url);
            // Multipart sends each text parameter with a Multipart/related UTF-8 content type and
            // each file as a part named after the file's name. Otherwise the same parameters go
            // URL-encoded as UTF-8.
            if(apiClientParams.isMultipart()){
               MultipartEntityBuilder multipartEntityBuilder =
                     MultipartEntityBuilder.create();
                 multipartEntityBuilder.setMode(
                     HttpMultipartMode.BROWSER_COMPATIBLE);
               ContentType contentType = ContentType.create(
                     "Multipart/related", "UTF-8");
               List<NameValuePair> parms = apiClientParams.getParams();
               for (NameValuePair parm : parms) {
                  multipartEntityBuilder.addTextBody(parm.getName(),
                        parm.getValue(), contentType);
               }
               for( File file : apiClientParams.getFiles() ){
                  multipartEntityBuilder.addPart(file.getName(),  new FileBody(file));
               }
               httppost.setEntity(multipartEntityBuilder.build());
            }else{
               httppost.addHeader("Content-type", "application/x-www-form-urlencoded");
               httppost.setEntity(new UrlEncodedFormEntity(apiClientParams.getParams(), "UTF-8") );
            }

            HttpResponse response = httpClient.execute(httppost);
            // The body is gunzipped when the string form of the Content-Encoding header contains
            // gzip in any letter case. Otherwise the raw stream is read with the platform default
            // charset.
            BufferedReader reader = null;
            
            // content-encoding이 gzip이면 압축을 풀어서 읽음
            if(response.getEntity().getContentEncoding() != null && response.getEntity().getContentEncoding().toString().toLowerCase(Locale.getDefault()).contains("gzip"))
            	reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(response.getEntity().getContent())));
            else
            	reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            
            // readLine drops line breaks, so lines are joined with no separator: "ab" on one line
            // and "cd" on the next come back as "abcd".
            while ((output = reader.readLine()) != null) {
               outStrBuf.append(output);
            }
         } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
         } catch (IOException e) {
            e.printStackTrace();
            return null;
         } finally {
            // Runs on success and on failure. After a ClientProtocolException or IOException, the
            // method returns null.
            httpClient.getConnectionManager().shutdown();
         }
        // An empty response body yields an empty string rather than null.
        return outStrBuf.toString();
     }
   /**
    * Both socket-creation methods are overridden so that every TLS socket comes from this class's
    * own context, not from the one the superclass builds from the keystore.
    */
   public class MySSLSocketFactory extends SSLSocketFactory {
       /**
        * Initialised in the constructor; before init, getSocketFactory would throw
        * IllegalStateException.
        */
       SSLContext sslContext = SSLContext.getInstance("TLS");

       public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
           super(truststore);

           // 시스템 기본 TrustManager로 서버 인증서를 검증
           sslContext.init(null, null, null);
       }

       @Override
       public Socket createSocket() throws IOException {
           // Returns an unconnected TLS socket, which the client connects later.
           return sslContext.getSocketFactory().createSocket();
       }

       @Override
       public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
           // Layers TLS over an already connected socket for the given host and port; autoClose
           // decides whether closing the TLS socket also closes the underlying one.
           return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
       }
   }
}
