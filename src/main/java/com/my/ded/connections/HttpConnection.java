/*
 * Makes one GET request per instance to the base API link plus a path. The body is read on a
 * background task and reported to the listener on the main thread. The constructor starts the task
 * at once, so creating the object sends the request. doInBackground returns null on success and an
 * error text otherwise; that value picks which listener method runs, while the body travels in a
 * field shared by the two steps.
 */
package com.my.ded.connections;

import android.os.AsyncTask;

import com.my.ded.listeners.RequestListener;
import com.my.ded.util.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection {

    private RequestListener listener;
    /**
     * server_response is written on the background thread and read in onPostExecute, which
     * AsyncTask runs after doInBackground has finished.
     */
    private String apiName, server_response;
    private String BASE_URL = Constants.BASE_API_LINK;


    public HttpConnection(RequestListener listener, String apiName, String invokeUrl) {
        this.listener = listener;
        this.apiName = apiName;

        // listener and apiName are set before the task starts because onPostExecute reads them
        // later.
        new LongOperation().execute(BASE_URL + invokeUrl);

    }


    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            try {
                url = new URL(params[0]);


                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Only a 200 reads the body; any other code is reported as a failure.
                int statusCode = connection.getResponseCode();
                //response is 200 ok ,ok is returned
                if (statusCode == HttpURLConnection.HTTP_OK) {

                    InputStream in = connection.getInputStream();
                    server_response = readStream(in);
                } else
                    return "HTTP " + statusCode;
            } catch (Exception e) {
                // The failure is handed to onPostExecute, which tells the listener on the main thread.
                return e.toString();
            }
            // null is the success signal that onPostExecute checks.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failure comes as the result; otherwise the stored response field is reported.
            if (result != null)
                listener.failResponse(result);
            else
                listener.successResponse(server_response, apiName);

        }
    }

    /**
     * Reads the whole stream as text in the platform default charset; readLine drops line breaks,
     * so "a\nb" comes back as "ab". On a read error, the text read so far is returned.
     */
    private String readStream(InputStream is) {
        StringBuffer myResponse = new StringBuffer();

        BufferedReader bReader = null;
        try {

            bReader = new BufferedReader(new InputStreamReader(is));

            String inputLine = "";

            while ((inputLine = bReader.readLine()) != null) {
                myResponse.append(inputLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bReader != null)
                    bReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return myResponse.toString();

    }
}
