/*
 * Builds a multipart/form-data body by hand for Volley and passes the raw NetworkResponse back to
 * the caller. getBody writes one part for each entry of getParams(), then one part for each
 * DataPart that getByteData() returns (subclasses override it), then the closing delimiter.
 * getBodyContentType sends the same boundary in the header so the server can split the parts. The
 * Response.Listener receives the response through deliverResponse, and errors go to Volley's
 * ErrorListener.
 */
package com.cyvelio.njanyathrikan.Adapters;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request that posts getParams() as text fields and getByteData() as file parts in one
 * multipart/form-data body, and delivers the raw response.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Set once per request and used by both the header and the body, so the two always agree. A
     * value such as "volley-1700000000000" has to be absent from every part's content.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // getParams is Volley's own hook, and by default it returns null. A null map writes no
            // text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Example: params {"title": "Hi"} with boundary volley-5 give
                    // "--volley-5\r\nContent-Disposition: form-data;
                    // name=\"title\"\r\n\r\nHi\r\n".
                    write(bos, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                            + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart dataPart = entry.getValue();
                    write(bos, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + dataPart.getFileName() + "\"\r\n"
                            + "Content-Type: " + dataPart.getType() + "\r\n\r\n");
                    // The raw bytes go in between the headers and the CRLF that ends the part,
                    // with no encoding.
                    bos.write(dataPart.getContent());
                    write(bos, "\r\n");
                }
            }
            // The trailing "--" after the boundary marks the end of the body; it comes after all
            // parts, even when there are none.
            write(bos, "--" + boundary + "--\r\n");
            return bos.toByteArray();
        } catch (IOException e) {
            // On a write failure the error is logged and null is returned as the body.
            VolleyLog.e(e, "Could not build the multipart body");
        }
        return null;
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The file parts to send, by field name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response becomes the result, with a cache entry built from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String mimeType) {
            this.fileName = fileName;
            this.content = content;
            this.type = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
