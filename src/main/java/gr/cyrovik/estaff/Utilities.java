/*
 * Static helpers for a form-encoded HTTP POST and for copying a file. post builds the body from
 * the name/value pairs, streams it with a fixed length and reads back whichever stream carries the
 * answer. Both copy overloads share one buffered loop that pumps bytes until the input ends.
 */
package gr.cyrovik.estaff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class Utilities {

    /**
     * Posts the pairs form-encoded to the url (http or https) and returns the response body, also
     * when the server answers with an error status.
     */
    public static String post(String url, List<NameValuePair> data) throws IOException {
        // Pairs are joined in list order as name=value with & between them; an empty list gives an
        // empty body.
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : data) {
            if (form.length() > 0) form.append('&');
            // URLEncoder turns a space into + and escapes & and =, so a value holding them stays
            // one field; for example "a b&c" becomes a+b%26c.
            form.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        byte[] body = form.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length comes from the encoded bytes, not the string, so multi-byte UTF-8
            // characters are counted correctly and the body streams without being buffered.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // A status of 400 or more has its body on the error stream, which may be null, hence
            // the check below; a 401 still returns its text.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, response);
                in.close();
            }
            return response.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Copies the file src to dst, replacing dst.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // The output is opened inside the first try, so the input is still closed if dst
            // cannot be created.
            OutputStream out = new FileOutputStream(dst);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            // Only the count just read is written, so a short final chunk adds no stale bytes from
            // the buffer.
            out.write(buffer, 0, read);
        }
    }
}
