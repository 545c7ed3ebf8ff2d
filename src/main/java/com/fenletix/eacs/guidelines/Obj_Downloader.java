/*
 * Opens a GET request to a URL and follows redirects. It returns the response body stream only on
 * status 200 and null for any other status.
 */
package com.fenletix.eacs.guidelines;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Obj_Downloader {
    public static InputStream OpenHttpConnection(String urlString)
            throws IOException {
        InputStream is = null;
        int response = -1;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        // Non-HTTP schemes such as file: are rejected before connecting; https passes because its
        // connection is an HttpURLConnection.
        if (!(conn instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP connection");
        } else {
            try {
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                httpConn.setAllowUserInteraction(false);
                httpConn.setInstanceFollowRedirects(true);
                httpConn.setRequestMethod("GET");
                httpConn.connect();
                response = httpConn.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    is = httpConn.getInputStream();
                }
            } catch (Exception ex) {
                // Any failure while connecting or reading the status is rethrown as a plain
                // IOException without its cause. On success, the caller owns the returned stream
                // and must close it.
                throw new IOException("Error connecting");
            }

        }
        return is;
    }
}
