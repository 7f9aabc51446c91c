/*
 * A small working replacement of the feedback server, for the tests and the start: not the real
 * server. It keeps the customers and service questions of stubs/data.json in memory and answers the
 * app's POSTs (login, send_otp, profile_update/<mobile>, feedback) in the JSON the app reads:
 * "status" ("1" is success), "messenge" and "result".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackServer {
    private final HttpServer http;
    private final JSONObject data;
    /** The feedback submissions kept, in the order they came. */
    public final List<Map<String, String>> kept = new ArrayList<>();
    private final Random random = new Random();

    /** Listens at the host, port and path of the app's str_link_live. */
    public FeedbackServer(String link) throws Exception {
        URI uri = new URI(link);
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext(uri.getPath(), exchange -> answer(exchange, uri.getPath()));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange, String base) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(base.length());
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer;
        try {
            if (path.equals("login")) {
                answer = login(form.get("enter_login"), form.get("is_flag"));
            } else if (path.equals("send_otp")) {
                answer = sendOtp(form.get("phone1"));
            } else if (path.startsWith("profile_update/")) {
                answer = updateProfile(path.substring("profile_update/".length()), form);
            } else if (path.equals("feedback")) {
                answer = feedback(parse(exchange.getRequestURI().getRawQuery()));
            } else {
                answer = reply("0", "Unknown path: " + path, null);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Flag 1 finds a vehicle by chassis number, 3 by registration number, 2 a customer by mobile. */
    private JSONObject login(String value, String flag) throws JSONException {
        String key = "1".equals(flag) ? "chassis_number" : "3".equals(flag) ? "car_registration_number" : null;
        JSONObject found = "2".equals(flag) ? customer(value) : null;
        JSONArray users = found == null ? new JSONArray() : found.getJSONArray("vehicles");
        JSONArray customers = data.getJSONArray("customers");
        for (int i = 0; key != null && i < customers.length(); i++) {
            JSONArray vehicles = customers.getJSONObject(i).getJSONArray("vehicles");
            for (int j = 0; j < vehicles.length(); j++) {
                if (vehicles.getJSONObject(j).getString(key).equalsIgnoreCase(value)) {
                    found = customers.getJSONObject(i);
                    users.put(vehicles.getJSONObject(j));
                }
            }
        }
        if (found == null) {
            return reply("0", "No customer found for " + value, null);
        }
        JSONObject profile = new JSONObject();
        for (String field : new String[]{"name", "phone1", "email", "address1"}) {
            profile.put(field, found.getString(field));
        }
        return reply("1", "Customer found", new JSONObject().put("user", users).put("user_profile", profile)
                .put("feedback_question", data.getJSONArray("feedback_question")));
    }

    private JSONObject sendOtp(String phone) throws JSONException {
        if (customer(phone) == null) {
            return reply("0", "Mobile number " + phone + " is not registered", null);
        }
        String otp = String.format("%04d", random.nextInt(10000));
        return reply("1", "OTP sent to " + phone, new JSONObject().put("get_otp", otp));
    }

    private JSONObject updateProfile(String mobile, Map<String, String> form) throws JSONException {
        JSONObject customer = customer(mobile);
        if (customer == null) {
            return reply("0", "No customer with mobile number " + mobile, null);
        }
        customer.put("phone1", form.get("phone1")).put("email", form.get("emailid")).put("address1", form.get("address1"));
        return reply("1", "Profile updated", null);
    }

    /** Keeps a submission whose question ids and ratings pair up one for one. */
    private JSONObject feedback(Map<String, String> values) throws JSONException {
        String questions = values.getOrDefault("QuestionPK", ""), ratings = values.getOrDefault("FeedbackPoint", "");
        if (questions.isEmpty() || ratings.isEmpty()) {
            return reply("0", "Feedback is missing its questions or ratings", null);
        }
        int count = questions.split(",").length, rated = ratings.split(",").length;
        if (count != rated) {
            return reply("0", "Feedback has " + count + " questions but " + rated + " ratings", null);
        }
        kept.add(values);
        System.out.println("Feedback kept: " + values);
        return reply("1", "Thank you for your feedback on " + count + " questions", null);
    }

    private JSONObject customer(String phone) throws JSONException {
        JSONArray customers = data.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            if (customers.getJSONObject(i).getString("phone1").equals(phone)) {
                return customers.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject reply(String status, String message, JSONObject result) throws JSONException {
        return new JSONObject().put("status", status).put("messenge", message).put("result", result == null ? new JSONObject() : result);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }
}
