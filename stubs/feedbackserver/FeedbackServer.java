/*
 * Stand-in for the feedback server that FeedbackSender posts to (the maker's server can't be had).
 * A small working HTTP server on this machine: it takes the posted feedback JSON, keeps each one
 * (in memory and, when a file is given, one JSON line each in that file) and answers
 * {"Status":"Success"} when a feedback text ("advice") came, {"Status":"NoAdvice"} when it did not
 * and {"Status":"BadRequest"} for a body that is not JSON.
 * Start: see README.md; point the app at it with -Dfeedback.url=http://127.0.0.1:PORT/feedback/index.php
 */
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackServer {
    private final HttpServer server;
    private final File store;
    private final List<JSONObject> received = new ArrayList<JSONObject>();

    private FeedbackServer(int port, File store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. The store file may be null. */
    public static FeedbackServer start(int port, File store) throws IOException {
        return new FeedbackServer(port, store);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The feedback received so far, oldest first. */
    public synchronized List<JSONObject> received() {
        return new ArrayList<JSONObject>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String status;
        try {
            JSONObject feedback = new JSONObject(body);
            keep(feedback);
            status = feedback.optString("advice").isEmpty() ? "NoAdvice" : "Success";
        } catch (JSONException e) {
            status = "BadRequest";
        }
        byte[] answer = ("{\"Status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized void keep(JSONObject feedback) throws IOException {
        received.add(feedback);
        if (store != null) {
            try (OutputStream out = new FileOutputStream(store, true)) {
                out.write((feedback + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Arguments: [port (default 8080)] [store file (default feedback-received.jsonl)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File store = new File(args.length > 1 ? args[1] : "feedback-received.jsonl");
        FeedbackServer server = start(port, store);
        System.out.println("Feedback server on http://127.0.0.1:" + server.getPort()
                + "/feedback/index.php, keeping feedback in " + store.getAbsolutePath());
    }
}
