/*
 * Turns a FeedbackInfo into JSON, POSTs it to the feedback server, and reports whether the server
 * replied with a Status of "Success". setInfo must be called before sendFeedback; otherwise
 * sendFeedback does nothing and returns false. Each send builds its own HTTP client and shuts it
 * down afterwards.
 */
package com.welvelix.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts user feedback as JSON to the feedback server.
 */
public final class FeedbackSender {
    private static Logger logger = new Logger("Feedback");

    private FeedbackInfo info;

    public final void setInfo(FeedbackInfo info) {
        this.info = info;
    }

    /**
     * Runs the whole exchange synchronously on the calling thread and returns true only for a
     * parsed JSON reply whose Status is "Success".
     */
    public final boolean sendFeedback() {
        boolean ret = false;
        if (info == null) {
            return ret;
        }
        JSONObject values = new JSONObject();
        try {
            values.put("productName", info.productName);
            values.put("productVersion", info.productVersion);
            values.put("advice", info.advice);

            values.put("userName", info.userName);
            values.put("userMail", info.userMail);
            values.put("currentLanguage", info.currentLanguage);

            values.put("model", info.model);
            values.put("versionRelease", info.versionRelease);
        } catch (JSONException ex) {
            return ret;
        }
        // The system property feedback.url, when set, replaces the built-in endpoint.
        String url = System.getProperty("feedback.url", "https://www.feedback.example/feedback/index.php");
        HttpPost request = new HttpPost(url);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            // The JSON text is sent as a UTF-8 string body.
            request.setEntity(new StringEntity(values.toString(), "UTF-8"));
            HttpResponse response = client.execute(request);
            String responseString = EntityUtils.toString(response.getEntity());
            JSONObject result = new JSONObject(responseString);
            // A reply that is not JSON, or that has no Status key, throws JSONException, which the
            // catch below turns into false.
            String sendStatus = (String) result.get("Status");
            if (sendStatus != null && sendStatus.equals("Success")) {
                ret = true;
            }
        } catch (UnsupportedEncodingException e) {
            ret = false;
        } catch (ClientProtocolException e) {
            ret = false;
        } catch (IOException e) {
            ret = false;
        } catch (JSONException e) {
            ret = false;
        } finally {
            // Runs after every outcome, success or failure, so the connections this client opened
            // are released each time.
            client.getConnectionManager().shutdown();
        }

        return ret;
    }
}
