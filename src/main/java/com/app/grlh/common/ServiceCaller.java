/*
 * All four public methods build a query or a body and funnel into call. call opens one
 * HttpURLConnection, sets headers, writes any body and maps the JSON reply. Multipart bodies are
 * assembled wholly in memory around the fixed boundary, with filePart writing each file part. I/O,
 * HTTP status and parse failures reach callers only as null.
 */
package com.app.grlh.common;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.app.grlh.domin.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 调用后台接口：get、post（表单）、upload（单个文件）、uploadFiles（多个文件和参数）。
 * 返回的 JSON {code, msg, data} 转为 Response，没有应答或应答不是该 JSON 时返回 null。
 * 系统属性 grlh.server（如 http://127.0.0.1:8080）设置后，替换地址中的协议和主机。
 */
public class ServiceCaller {
    /**
     * The boundary must not occur inside any part's bytes; the header declares it bare, while each
     * delimiter in the body prefixes two dashes.
     */
    private static final String BOUNDARY = "----grlhFormBoundary7MA4YWxk";

    public static Response get(String url, Map<String, String> paramsMap, Map<String, String> headerMap) {
        String query = encode(paramsMap);
        if (query.length() > 0) {
            // Appends to an existing query: a url ending ?page=1 with {size=10} becomes
            // ?page=1&size=10.
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return call(url, "GET", headerMap, null, null);
    }

    public static Response post(String url, Map<String, String> paramsMap, Map<String, String> headerMap) {
        // A null map still sends an empty body with the form Content-Type.
        return call(url, "POST", headerMap, "application/x-www-form-urlencoded; charset=UTF-8",
                utf8(encode(paramsMap)));
    }

    public static Response upload(String url, String filePath, String fileName,
                                  Map<String, String> headerMap, Handler handler) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Sent under the field name file, with fileName as given rather than the name on disk.
            filePart(body, "file", fileName, new File(filePath));
            body.write(utf8("--" + BOUNDARY + "--\r\n"));
            return call(url, "POST", headerMap, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    public static Response uploadFiles(String url, List<File> files, Map<String, String> paramsMap,
                                       Map<String, String> headerMap, Handler handler) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (paramsMap != null) {
                for (Map.Entry<String, String> e : paramsMap.entrySet()) {
                    // Text fields come first, then every file under the repeated field name files.
                    body.write(utf8("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                            + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n"));
                }
            }
            if (files != null) {
                for (File file : files) {
                    filePart(body, "files", file.getName(), file);
                }
            }
            body.write(utf8("--" + BOUNDARY + "--\r\n"));
            return call(url, "POST", headerMap, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    private static void filePart(ByteArrayOutputStream body, String name, String fileName, File file)
            throws IOException {
        // Each part is a delimiter, headers, a blank line, the raw bytes, then CRLF; the whole
        // file is read into memory.
        body.write(utf8("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                + "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
        body.write(read(new FileInputStream(file)));
        body.write(utf8("\r\n"));
    }

    private static Response call(String url, String method, Map<String, String> headerMap,
                                 String contentType, byte[] body) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            String server = System.getProperty("grlh.server");
            if (server != null) {
                // getFile keeps path and query, so only scheme, host and port change:
                // /user/signin?x=1 is appended unchanged to the property value.
                u = new URL(server + u.getFile());
            }
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod(method);
            // Connect times out after 10 s and read after 30 s; a timeout ends in null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (headerMap != null) {
                for (Map.Entry<String, String> e : headerMap.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type they passed.
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // getInputStream throws for HTTP error statuses, which the catch turns into null; the
            // reply is always decoded as UTF-8.
            JSONObject obj = JSONObject.parseObject(new String(read(conn.getInputStream()), StandardCharsets.UTF_8));
            // Valid JSON without a code field is treated like no reply.
            if (obj == null || !obj.containsKey("code")) {
                return null;
            }
            Response resp = new Response();
            // getString renders a numeric code 0 as "0" and an object-valued data as its JSON
            // text.
            resp.setCode(obj.getString("code"));
            resp.setMsg(obj.getString("msg"));
            resp.setData(obj.getString("data"));
            return resp;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> paramsMap) {
        StringBuilder sb = new StringBuilder();
        if (paramsMap != null) {
            for (Map.Entry<String, String> e : paramsMap.entrySet()) {
                // For example, {phone=138, pwd=a b} gives phone=138&pwd=a+b, since URLEncoder
                // writes spaces as plus; pair order follows the map.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                } catch (IOException ex) {
                    // UTF-8 must exist on every Java platform, so this catch only satisfies the
                    // checked exception.
                    throw new IllegalStateException(ex);
                }
            }
        }
        return sb.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        // Closes the stream itself, so callers that pass a fresh stream need not close it.
        in.close();
        return out.toByteArray();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
