/*
 * Performs the app's HTTP calls: GET and form POST through Apache DefaultHttpClient, and JSON and
 * multipart POST through HttpURLConnection. Every entry point first fails fast with
 * NetErrorException when no network is active. It then builds the final URL by appending the
 * application's common query parameters, adds the application's header map, and treats only a 200
 * status as success. The string methods read the body through stream2String, while the stream
 * variants hand an open, possibly gzip-decoded stream to the caller. Lower-level failures are
 * rethrown as NetErrorException with a short message.
 */
package com.ixneren.library.network;

import android.text.TextUtils;

import com.ixneren.library.BaseApplication;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.utils.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * 网络连接类：由所有http网络接口访问转换到本类来进行实际操作。<br>
 * 包含post和get两种方式。
 */
public class ConnectUtil {

    private final static String TAG = ConnectUtil.class.getSimpleName();
    /**
     * Connect timeout of 30 s and read timeout of 60 s, applied to every client built by
     * getHttpClient; the HttpURLConnection paths do not use them.
     */
    private static final int CONNECTION_TIMEOUT = 30 * 1000;
    private static final int SO_TIMEOUT = 60 * 1000;

    private static String fullUrl(String url, String uri) {
        String baseUrl = BaseApplication.getApplication().getUrlBaseParams();
        if (!TextUtils.isEmpty(baseUrl)) {
            if (url.indexOf("?") != -1) {
                url += "&" + baseUrl;
            } else {
                url += "?" + baseUrl;
            }
        }
        if(!TextUtils.isEmpty(uri)){
            if (url.indexOf("?") != -1) {
                url += "&" + uri;
            } else {
                url += "?" + uri;
            }
        }
        return url;
    }

    public static String get(String url, String uri) throws NetErrorException {
        return get(url, uri, null);
    }

    /**
     * Returns null when the server answers with anything but 200 or sends no body, because
     * getStream then returns null and stream2String passes null through.
     */
    public static String get(String url, String uri, String sign) throws NetErrorException {
        InputStream stream = getStream(url, uri, sign);
        return stream2String(stream);
    }

    /**
     * Builds a fresh client for each call with the timeouts above, an 8 KB socket buffer and
     * redirects followed; nothing is pooled or shared between requests.
     */
    public static DefaultHttpClient getHttpClient() {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, true);
        return new DefaultHttpClient(httpParams);
    }

    public static InputStream getStream(String url, String uri) throws NetErrorException {
        return getStream(url, uri, null);
    }

    public static InputStream getStream(String url, String uri, String sign) throws NetErrorException {
        throwNoNetwork();
        try {
            String fullUrl = fullUrl(url, uri);
            LogUtil.d(TAG, "get url:" + fullUrl);
            DefaultHttpClient httpClient = getHttpClient();
            HttpGet httpGet = new HttpGet(fullUrl);
            if(!TextUtils.isEmpty(sign)){
                httpGet.addHeader("sign",sign);
            }
            // The application headers are added after this one, and addHeader appends rather than
            // replaces, so a same-named header from the map is sent in addition.
            httpGet.addHeader("Accept-Encoding", "gzip");
            Map<String, String> headerParams = BaseApplication.getApplication().getHttpHeaderParams();
            if (headerParams != null && headerParams.size() > 0) {
                for (String key : headerParams.keySet()) {
                    httpGet.addHeader(key, headerParams.get(key));
                }
            }
            HttpResponse httpResp = httpClient.execute(httpGet);
            // A missing status line or any status other than 200 falls through to the final return
            // null instead of throwing.
            if (httpResp != null && httpResp.getStatusLine() != null
                    && httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResp.getEntity();
                if (entity != null) {
                    Header encoding = httpResp.getFirstHeader("Content-Encoding");
                    // Only a Content-Encoding of gzip, in any case, triggers decompression; other
                    // or absent encodings return the raw entity stream. The caller owns the
                    // returned stream and must close it.
                    if (encoding == null || !encoding.getValue().equalsIgnoreCase("gzip")) {
                        return entity.getContent();
                    } else {
                        LogUtil.d(TAG, "it is gzip mode = " + encoding.getValue());
                        return new GZIPInputStream(entity.getContent());
                    }
                }
            }
        } catch (IOException e) {
            // Every IOException, including timeouts and unknown hosts, becomes the same message
            // here, unlike the POST paths, which tell them apart.
            throw new NetErrorException("请求失败！");
        }
        return null;
    }


    public static String post(String url, List<NameValuePair> postParams) throws NetErrorException {
        return post(url, postParams, null);
    }

    public static String post(String url, List<NameValuePair> postParams,String sign) throws NetErrorException {
        InputStream stream = postReturnStream(url, postParams,sign);
        return stream2String(stream);
    }

    public static String postFileList(String url ,Map<String,String> fields , Map<String,String> files) throws NetErrorException{
        throwNoNetwork();
        String fullUrl = fullUrl(url, null);
        // The boundary is made unique per request from the current time in milliseconds;
        // endBoundary is the closing "--boundary--" delimiter that ends the multipart body.
        String boundary = "---------------------------" + System.currentTimeMillis();
        String endBoundary = "--" + boundary + "--\r\n";
        InputStream inStream = null;
        HttpURLConnection connection = null;
        try {
            URL urlObj = new URL(fullUrl);
            connection = (HttpURLConnection) urlObj.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // Headers from the application map are set after these, and setRequestProperty
            // replaces existing values, so the map can override Content-Type or the other
            // defaults.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            //httpHeader参数
            Map<String, String> httpHeaders = BaseApplication.getApplication().getHttpHeaderParams();
            if(httpHeaders!=null && httpHeaders.size()>0){
                for (String key : httpHeaders.keySet()){
                    connection.setRequestProperty(key,httpHeaders.get(key));
                }
            }
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            StringBuilder builder =new StringBuilder();
            // Each text field becomes one part: delimiter line, Content-Disposition with the field
            // name, a blank line, the value, then CRLF. fields and files must be non-null; a null
            // map raises NullPointerException, which the catch below turns into NetErrorException.
            for(Map.Entry<String,String> entry :fields.entrySet()){
                builder.append ("--");
                builder.append(boundary);
                builder.append("\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                builder.append(entry.getValue());
                builder.append("\r\n");
            }
            outputStream.write(builder.toString().getBytes());
            for(Map.Entry<String,String> entry :files.entrySet()){
                StringBuilder sb = new StringBuilder();
                sb.append ("--");
                sb.append(boundary);
                File file = new File(entry.getValue());
                // Paths that do not exist are skipped without error, so the request still goes out
                // with fewer file parts.
                if(file.exists()){
                    sb.append("\r\nContent-Disposition: form-data;name=\""+entry.getKey()+"\";filename=\""+
                            file.getName()+"\"\r\n");
                    sb.append("Content-Type: application/octet-stream\r\n\r\n");
                    outputStream.write(sb.toString().getBytes());
                    builder.append(sb.toString());
                    FileInputStream fStream = new FileInputStream(entry.getValue());
                    // The file is copied in 1 KB chunks straight to the connection, so its size
                    // does not drive memory use; the input is closed even if a write fails.
                    byte[] bufferOut = new byte[1024];
                    int readSize = 0;
                    // read byte from stream
                    try {
                        while ((readSize = fStream.read(bufferOut)) != -1) {
                            outputStream.write(bufferOut, 0, readSize);
                        }
                    } finally {
                        fStream.close();
                    }
                    builder.append("byte data");
                    builder.append("\r\n");
                    // CRLF ends the file data so the next delimiter starts on its own line, as the
                    // multipart format requires.
                    outputStream.write("\r\n".getBytes());
                }
            }
            builder.append(endBoundary);
            outputStream.write(endBoundary.getBytes());
            outputStream.flush();
            // getResponseCode sends the request and waits for the reply; a non-200 status falls
            // through to return null, while 200 returns the body or an empty string.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = connection.getInputStream();
                String result = stream2String(inStream);
                return result == null ? "" : result;
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL or an unreadable file, is reported with the
            // same generic message.
            e.printStackTrace();
            throw new NetErrorException("网络错误");
        } finally {
            // This runs whether the call returned or threw, so the connection is released only
            // after the body has been read.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != connection) {
                connection.disconnect();
            }
        }
        return null;
    }


    /**
     * 通过post方式向服务器端口传输Json类型数据
     * @param url
     * @param jsonData
     * @return
     * @throws NetErrorException
     */
    public static String postJsonData(String url,String jsonData) throws NetErrorException{
        throwNoNetwork();
        HttpURLConnection conn = null;
        try {
            String fullUrl = fullUrl(url, null);
            LogUtil.d(TAG, "post json url:" + fullUrl);
            URL urlObj = new URL(fullUrl);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            //httpHeader参数
            Map<String, String> httpHeaders = BaseApplication.getApplication().getHttpHeaderParams();
            if(httpHeaders!=null && httpHeaders.size()>0){
                for (String key : httpHeaders.keySet()){
                    conn.setRequestProperty(key,httpHeaders.get(key));
                }
            }
            // With empty jsonData no output stream is opened, so the POST goes out with an empty
            // body when getResponseCode is called.
            if(!TextUtils.isEmpty(jsonData)) {
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(jsonData.getBytes("utf-8"));
                out.flush();
            }
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String result =  ConnectUtil.stream2String(conn.getInputStream());
                return result == null ? "" : result;
            }
        } catch (UnknownHostException e) {
            // UnknownHostException and SocketTimeoutException are subclasses of IOException, so
            // they must be caught before it to keep their own messages.
            e.printStackTrace();
            throw new NetErrorException("无法连接服务器");
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new NetErrorException("连接超时");
        }catch(IOException e){
            e.printStackTrace();
            throw new NetErrorException("网络错误");
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetErrorException("网络错误");
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return null;
    }


    public static InputStream postReturnStream(String url, List<NameValuePair> postParams) throws NetErrorException {
        return postReturnStream(url, postParams,null);
    }

    public static InputStream postReturnStream(String url, List<NameValuePair> postParams,String sign) throws NetErrorException {
        throwNoNetwork();
        try {
            String fullUrl = fullUrl(url, null);
            LogUtil.d(TAG, "post url:" + fullUrl);
            DefaultHttpClient httpClient = getHttpClient();
            HttpPost httpPost = new HttpPost(fullUrl);
            // The form body is UTF-8 url-encoded and attached only when there are parameters; with
            // null or an empty list the POST has no entity.
            if (postParams != null && !postParams.isEmpty()) {
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
                httpPost.setEntity(formEntity);
            }
            if(!TextUtils.isEmpty(sign)){
                httpPost.addHeader("sign",sign);
            }
            httpPost.addHeader("Accept-Encoding", "gzip");
            Map<String, String> headerParams = BaseApplication.getApplication().getHttpHeaderParams();
            if (headerParams != null && headerParams.size() > 0) {
                for (String key : headerParams.keySet()) {
                    httpPost.addHeader(key, headerParams.get(key));
                }
            }
            HttpResponse httpResp = httpClient.execute(httpPost);
            if (httpResp != null && httpResp.getStatusLine() != null
                    && httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResp.getEntity();
                if (entity != null) {
                    Header encoding = httpResp.getFirstHeader("Content-Encoding");
                    if (encoding == null || !encoding.getValue().equalsIgnoreCase("gzip")) {
                        // The entity stream is returned still open; post closes it through
                        // stream2String, but direct callers of this method must close it
                        // themselves.
                        return entity.getContent();
                    } else {
                        LogUtil.d(TAG, "it is gzip mode = " + encoding.getValue());
                        return new GZIPInputStream(entity.getContent());
                    }
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            throw new NetErrorException("无法连接服务器");
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new NetErrorException("连接超时");
        }catch(IOException e){
            e.printStackTrace();
            throw new NetErrorException("网络错误");
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetErrorException("网络错误");
        }

        return null;
    }

    // 将输入流转换成字符串
    public static String stream2String(InputStream in) throws NetErrorException {
        // Reads line by line and appends '\n' after each line, so line endings are normalised and
        // the result ends with a newline whenever a line was read: "a", CRLF, "b" becomes
        // "a\nb\n". An empty stream gives "" and a null stream gives null. Decoding uses the
        // platform default charset.
        String result = null;
        if (in != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            InputStreamReader inputStreamReader = null;
            BufferedReader reader = null;
            try {
                inputStreamReader = new InputStreamReader(in);
                reader = new BufferedReader(inputStreamReader);
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
                throw new NetErrorException("获取数据失败");
            } finally {
                // The given stream is closed here in every case, so the caller must not reuse it
                // afterwards.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static void throwNoNetwork() throws NetErrorException {
        // Called before any URL work, so a device with no available active network fails at once
        // with its own message instead of waiting for a timeout.
        if (!NetWorkUtil.isOnline()) {
            throw new NetErrorException("网络暂不可用，请检查网络！");
        }
    }
}
