package com.melvodor.nakamap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The synchronous HTTP client of the chat server, for callers that already run on a worker
 * thread; {@link ApiClient} sends its requests through {@link #send} too. Requests carry their
 * parameters form-encoded (in the query for GET, in the body for POST); an upload sends the
 * file's bytes as the body and the other parameters in the query. The answer is a JSON object;
 * any status other than 2xx throws a {@link GroupApiException} with the status and the body.
 */
public final class GroupApi {

    private GroupApi() {
    }

    /** A failed request: the HTTP status (0 when no answer or no JSON came) and the body. */
    public static class GroupApiException extends Exception {
        private final int statusCode;
        private final String body;

        public GroupApiException(int statusCode, String body, Throwable cause) {
            super("chat server: " + statusCode + " " + body, cause);
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }

    /** One page of the user's groups: GET groups (count, page, type "private" or "public"). */
    public static ApiModels.GroupListEnvelope fetchGroups(Map<String, String> params) throws GroupApiException {
        return new ApiModels.GroupListEnvelope(send("GET", "groups", params, null));
    }

    /** A group with its first members: GET group (uid, members_count, members_cursor). */
    public static ApiModels.GroupEnvelope getGroup(Map<String, String> params) throws GroupApiException {
        return new ApiModels.GroupEnvelope(send("GET", "group", params, null));
    }

    /** A nonce for a signed post: GET nonce. */
    public static ApiModels.NonceResponse getNonce(Map<String, String> params) throws GroupApiException {
        return new ApiModels.NonceResponse(send("GET", "nonce", params, null));
    }

    /** Posts signed data: POST signed_data (token, data, nonce, hash, version). */
    public static void postSignedData(Map<String, String> params) throws GroupApiException {
        send("POST", "signed_data", params, null);
    }

    /**
     * Sends one request to the chat server at the string resource lobi_api_base_url. fileParam,
     * if not null, names the parameter whose value is the path of a local file to upload.
     */
    static JSONObject send(String method, String path, Map<String, String> params, String fileParam) throws GroupApiException {
        int status = 0;
        String body = null;
        try {
            String base = Nakamap.getContext().getString(ResourceHelper.getId("string", "lobi_api_base_url"));
            byte[] upload = null;
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equals(fileParam)) {
                    upload = read(new File(e.getValue()));
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
            boolean inQuery = "GET".equals(method) || upload != null;
            URL url = new URL(base + path + (inQuery && form.length() > 0 ? "?" + form : ""));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setRequestMethod(method);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (!"GET".equals(method)) {
                    byte[] out = upload != null ? upload : form.toString().getBytes("UTF-8");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", upload != null
                            ? "application/octet-stream" : "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(out);
                    os.close();
                }
                status = conn.getResponseCode();
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                body = in != null ? new String(readAll(in), "UTF-8") : "";
            } finally {
                conn.disconnect();
            }
            if (status < 200 || status >= 300) {
                throw new GroupApiException(status, body, null);
            }
            return new JSONObject(body);
        } catch (IOException e) {
            throw new GroupApiException(0, body, e);
        } catch (JSONException e) {
            throw new GroupApiException(0, body, e);
        }
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s != null ? s : "", "UTF-8");
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
