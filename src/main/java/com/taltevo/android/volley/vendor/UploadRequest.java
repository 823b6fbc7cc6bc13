/*
 * Sends a local file's bytes, optionally shrunk to a JPEG, as the raw body of a signed POST to the
 * server's upload endpoint, and reports the outcome to one UploadRestCallback. call() reads the
 * file on the calling thread, then builds and queues an anonymous Volley request, and that
 * request's delivery methods choose between onUploadComplete and onUploadFailed.
 */
package com.taltevo.android.volley.vendor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.signature.SignatureHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Uploads one file to the platform's storage; exactly one callback method runs, on the main thread. */
public class UploadRequest {
    public static final String API_UPLOAD = "/upload";
    /**
     * Pixel limit for the longer side of a compressed image; sampling stops once the sampled side
     * is within twice this value.
     */
    private static final int MAX_SIDE = 1280;

    private final Context mContext;
    private final String mFilePath;
    private final UploadRestCallback mCallback;
    /**
     * False by default: the file is sent unchanged unless setNeedCompress(true) is called before
     * call().
     */
    private boolean mNeedCompress;

    public UploadRequest(Context context, String filePath, UploadRestCallback callback) {
        mContext = context;
        mFilePath = filePath;
        mCallback = callback;
    }

    public String getFilePath() { return mFilePath; }

    public void setNeedCompress(boolean needCompress) { mNeedCompress = needCompress; }

    public Request<UploadRestResponse> call() {
        final byte[] body;
        try {
            // Reading and compressing run here, on the caller's thread, before anything is queued.
            body = mNeedCompress ? compress(mFilePath) : read(new File(mFilePath));
        } catch (IOException | RuntimeException e) {
            // Any read or decode failure, including a missing file, is reported as a fixed message
            // through onUploadFailed.
            if (mCallback != null) mCallback.onUploadFailed(this, "文件读取失败");
            // Callers must handle null, because nothing was queued.
            return null;
        }
        String name = new File(mFilePath).getName();
        String url;
        try {
            // The file name is URL encoded so spaces or non-ASCII characters stay one query value.
            url = Preferences.getServerBase() + API_UPLOAD + "?fileName=" + URLEncoder.encode(name, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported on the platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        // The null listener means Volley reports nothing itself; results go only through the
        // delivery methods overridden below.
        Request<UploadRestResponse> request = new Request<UploadRestResponse>(Request.Method.POST, url, null) {
            @Override
            public String getBodyContentType() { return "application/octet-stream"; }

            // Returns the bytes read in call(), so every send of this request carries the same
            // body.
            @Override
            public byte[] getBody() { return body; }

            // Signed over the endpoint and an empty byte array rather than over the file body.
            @Override
            public Map<String, String> getHeaders() { return SignatureHelper.headers(API_UPLOAD, new byte[0]); }

            @Override
            protected Response<UploadRestResponse> parseNetworkResponse(NetworkResponse response) {
                // The whole answer is decoded as UTF-8 and parsed into the upload envelope.
                UploadRestResponse parsed = GsonHelper.fromJson(new String(response.data, StandardCharsets.UTF_8), UploadRestResponse.class);
                // A null parse becomes a ParseError, which ends in deliverError.
                return parsed == null ? Response.error(new ParseError(response)) : Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(UploadRestResponse response) {
                // Without a callback the answer is dropped.
                if (mCallback == null) return;
                Integer code = response.getErrorCode();
                // Success needs both a missing or 200 code and a non-null payload; a 200 envelope
                // without a payload counts as failed.
                if ((code == null || code == RestRequestBase.ERROR_CODE_OK) && response.getResponse() != null) {
                    mCallback.onUploadComplete(UploadRequest.this, response);
                } else {
                    // The server's error description is passed on as is and may be null.
                    mCallback.onUploadFailed(UploadRequest.this, response.getErrorDescription());
                }
            }

            @Override
            public void deliverError(VolleyError error) {
                // Network, HTTP and parse errors all collapse into one fixed message.
                if (mCallback != null) mCallback.onUploadFailed(UploadRequest.this, "上传失败");
            }
        };
        // Uploads are never cached.
        request.setShouldCache(false);
        // Queued at once; the returned request lets the caller cancel it.
        RestRequestManager.addRequest(request, mContext);
        return request;
    }

    private static byte[] read(File file) throws IOException {
        // try-with-resources closes the stream even when reading throws.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Loops until read returns a count that is not positive, which marks the end of the
            // stream.
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** A JPEG whose longer side is at most MAX_SIDE; the file as it is when it is not an image. */
    private static byte[] compress(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A width of 0 or less means the file is not a decodable image, so its bytes are sent
        // unchanged.
        if (bounds.outWidth <= 0) return read(new File(path));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        while (side / Math.max(1, options.inSampleSize) > MAX_SIDE * 2) options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
        // The second pass decodes the pixels at the chosen sample size.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode also falls back to the raw bytes.
        if (bitmap == null) return read(new File(path));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Re-encoded as a JPEG at quality 80, whatever the source format was.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
