/*
 * Blocking HTTP request against the stored services host. Callers fill in URI tokens, headers and
 * either the JSON content or the form params, then call execute once, and afterwards read the
 * status, body, headers or failure fields that it filled in. execute catches every Exception, so
 * each outcome ends up in responseCode, response, errorMessage and failureCause rather than being
 * thrown.
 */
package aranda.co.usdk.web;

import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.constants.FailureCause;
import aranda.co.usdk.constants.RequestMethods;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Blocking HTTP call to the stored services host. The endpoint's {name} tokens are filled by
 * addUriParam; the body is the JSON content, or the form params for MULTIPARTFORMPOST.
 */
public class RequestClient {
    /**
     * Written as "--" plus this text before each multipart part, and with "--" after it once all
     * parts are done.
     */
    private static final String BOUNDARY = "----RequestClientBoundary";

    private String endpoint;
    private String method;
    private String content;
    private Map<String, String> headers = new LinkedHashMap<String, String>();
    private Map<String, Object> formParams = new LinkedHashMap<String, Object>();
    /**
     * Case-insensitive keys, so getResponseHeader("content-type") finds a "Content-Type" header.
     */
    private Map<String, List<String>> responseHeaders = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Stays 0 when no status was read, and wasSuccessful treats 0 as a failure.
     */
    private int responseCode;
    private String response;
    private String errorMessage;
    /**
     * Holds the HTTP status of a non-2xx answer or a FailureCause constant after an exception; it
     * stays 0 when neither happens.
     */
    private int failureCause;

    public RequestClient(String endpoint, String method) {
        this.endpoint = endpoint;
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void addUriParam(String name, String value) {
        try {
            // Replaces every occurrence of the token with the form-encoded value, so "a b" becomes
            // "a+b". The IOException catch covers UnsupportedEncodingException, which UTF-8 does
            // not raise.
            endpoint = endpoint.replace("{" + name + "}", URLEncoder.encode(value, "UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void addHeader(String name, String value) {
        // A second header with the same name replaces the first; insertion order is kept for
        // sending.
        headers.put(name, value);
    }

    public void addFormParam(String name, Object value) {
        formParams.put(name, value);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void execute() {
        try {
            // The host is read now, so a host saved after the task was built is used.
            URL url = new URL(StorageData.getServicesHost() + endpoint);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            boolean multipart = method.equals(RequestMethods.MULTIPARTFORMPOST);
            // A multipart request goes out as a plain POST, and the boundary Content-Type below
            // marks it as multipart.
            connection.setRequestMethod(multipart ? RequestMethods.POST : method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            byte[] body = null;
            if (multipart) {
                // This is set after the custom headers, so it overrides any Content-Type added
                // through addHeader.
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                body = getMultipartBody();
            } else if (content != null && !method.equals(RequestMethods.GET)) {
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                body = content.getBytes("UTF-8");
            }
            // Output is enabled only when there is a body, so a bodiless POST opens no output
            // stream.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }

            // This call sends the request and blocks until the status line arrives.
            responseCode = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection files the status line under a null key, and the
                // comparator-based TreeMap would throw on it, so that entry is skipped.
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), header.getValue());
                }
            }
            if (wasSuccessful()) {
                response = read(connection.getInputStream());
            } else {
                // The HTTP status becomes the failure cause, so a 404 gives failureCause 404.
                failureCause = responseCode;
                // getErrorStream can return null; read then yields an empty string.
                errorMessage = read(connection.getErrorStream());
            }
        } catch (IOException e) {
            // When the failure comes after the status was read, responseCode keeps that status, so
            // wasSuccessful can be true while failureCause is set.
            failureCause = FailureCause.IOEXCEPTION;
            errorMessage = e.getMessage();
        } catch (Exception e) {
            failureCause = FailureCause.EXCEPTION;
            errorMessage = e.getMessage();
        }
    }

    /**
     * A java.io.File value is sent as a file part with its file name, any other value as text.
     */
    private byte[] getMultipartBody() throws IOException {
        // The whole body, file contents included, is built in memory before sending.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Map.Entry<String, Object> param : formParams.entrySet()) {
            out.writeBytes("--" + BOUNDARY + "\r\n");
            if (param.getValue() instanceof File) {
                File file = (File) param.getValue();
                out.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // copy closes the file stream once it is fully read.
                copy(new FileInputStream(file), out);
            } else {
                // The value is joined as a string, so a null value is sent as "null".
                out.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue()).getBytes("UTF-8"));
            }
            // CRLF ends the part's content before the next boundary line.
            out.writeBytes("\r\n");
        }
        out.writeBytes("--" + BOUNDARY + "--\r\n");
        return bytes.toByteArray();
    }

    private String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            copy(in, bytes);
        }
        // The bytes are decoded as UTF-8 whatever charset the server declared; a null stream gives
        // "".
        return bytes.toString("UTF-8");
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // Only the input stream is closed; the caller keeps ownership of out.
        in.close();
    }

    public boolean wasSuccessful() {
        // Only 2xx counts as success, so a 3xx status is reported as a failure.
        return responseCode >= 200 && responseCode < 300;
    }

    public int getFailureCause() {
        return failureCause;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResponse() {
        return response;
    }

    public String getResponseHeader(String name) {
        List<String> values = responseHeaders.get(name);
        // Gives the first value of the header, or null when the header is absent or has no values.
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }
}
