/*
 * Downloads an image from a URL on a worker thread, decodes it into a Bitmap and caches it in
 * SessionData under that URL. doInBackground calls downloadImage, which gets its stream from
 * getHttpConnection; both static helpers can also be called directly.
 */
package aranda.co.usdk.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import aranda.co.usdk.app.SessionData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class LoadImageTask extends AsyncTask<String, String, Bitmap> {

 Bitmap bitmap;
 
 @Override
 protected void onPreExecute() {
  super.onPreExecute();
 }

 @Override
 protected Bitmap doInBackground(String... args) {
  // Any failure is printed and skips the cache store, and the field's bitmap is returned, possibly
  // null.
  try {
   bitmap = downloadImage(args[0]);
   SessionData.setImageLogo(args[0], bitmap);
  } catch (Exception e) {
   e.printStackTrace();
  }
  return bitmap;
 }

 public static Bitmap downloadImage(String imgUrl) {
	 
  Bitmap img = null;
  BitmapFactory.Options options = new BitmapFactory.Options();
  // A sample size of 1 decodes at full resolution.
  options.inSampleSize = 1;
  
  try {
   InputStream inputStream = getHttpConnection(imgUrl);
   img = BitmapFactory.decodeStream(inputStream, null, options);
   // If getHttpConnection returned null, this close throws NullPointerException, which the
   // IOException handler does not catch, so it reaches doInBackground.
   inputStream.close();
  } catch (IOException e) {
   e.printStackTrace();
   System.out.println("downloadImage" + e.toString());
  }
  return img;
 }

 public static InputStream getHttpConnection(String urlString) throws IOException {
	 
	 InputStream inputStream = null;
	 HttpURLConnection httpConnection;
	 URL url;
	 URLConnection connection ;
	 int responseCode = -1;
	 
	 // A malformed URL throws here, outside the try, and reaches the caller.
	 url = new URL(urlString);
	 connection = url.openConnection();
	 
	 // Both connecting and reading time out after 2000 ms.
	 connection.setReadTimeout(2000);
	 connection.setConnectTimeout(2000);
	  
	  try {
	   
	   httpConnection = (HttpURLConnection) connection;
	   httpConnection.setRequestMethod("GET");
	   httpConnection.connect();
	   
	   responseCode = httpConnection.getResponseCode();
	   
	   // Only a 200 response yields a stream; any other code, or an exception caught below,
	   // returns null.
	   if (responseCode == HttpURLConnection.HTTP_OK) {
		   
		   inputStream = httpConnection.getInputStream();
		   
	   }
	   
	  } catch (FileNotFoundException e) {
	   e.printStackTrace();
	   System.out.println("downloadImage" + e.toString());
	  } catch (Exception e) {
	   e.printStackTrace();
	   System.out.println("downloadImage" + e.toString());
	  }
	  
	  return inputStream;
 }
}
