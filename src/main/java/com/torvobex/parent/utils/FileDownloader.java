/*
 * Streams the body of an HTTP URL into a local file through a one-megabyte buffer, printing a
 * progress line to standard output for each chunk written. downloadFile returns normally whether
 * the copy succeeds or fails, because exceptions are only printed as stack traces.
 */
package com.torvobex.parent.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

	    private static final int  MEGABYTE = 1024 * 1024;

	    public static void downloadFile(String fileUrl, File directory) {
	        try {
	        	System.out.println("Enteerd..");
	               
	            URL url = new URL(fileUrl);
	            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
	            urlConnection.connect();

	            InputStream inputStream = urlConnection.getInputStream();
	            // The File argument is itself the output path. It is created or truncated, and the
	            // bytes go into it, not into a child of it.
	            FileOutputStream fileOutputStream = new FileOutputStream(directory);
	            urlConnection.getContentLength();

	            byte[] buffer = new byte[MEGABYTE];
	            int bufferLength = 0;
	            // read returns -1 at end of stream, so the loop stops on any value not above zero.
	            // Only the bufferLength bytes actually read are written, so a final short read of
	            // 300 bytes writes exactly 300.
	            while((bufferLength = inputStream.read(buffer))>0 ){
	                fileOutputStream.write(buffer, 0, bufferLength);
	                System.out.println("downloading....");
	            }
	            fileOutputStream.close();

	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }

}
