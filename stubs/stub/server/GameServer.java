/*
 * Loads the data file from the class path once, indexes quizzes by video id and by question id and
 * withdrawal tiers by level, then answers each POST under one lock so the counters stay consistent
 * across concurrent requests. Each reply is a JSON envelope with code 1 on success and 0 on
 * failure; a missing or unparsable business_data gives code 0 with status 200, while a wrong
 * method or path gives 405 or 404. Videos go out three at a time, wrapping around the list,
 * without their quiz object, and each tier can be withdrawn only once while the server runs.
 */
package stub.server;

import com.appbox.baseutils.AesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game and reward servers (game-api.example, api.rewards.example): a small HTTP
 * server on 127.0.0.1 that serves the feed's videos and questions, judges answers, pays rewards
 * and daily withdrawals, all from the data in game-data.json. It keeps one player's state.
 * Point the app at it with the Java system property game.server=http://127.0.0.1:PORT.
 */
public class GameServer {

    private static final String DATA = "/stub/server/game-data.json";
    private static final int BATCH_SIZE = 3;
    private static final int RED_CIRCLE_LIMIT = 3;

    private final HttpServer server;
    private final JsonArray videos;
    private final Map<String, JsonObject> quizByVid = new HashMap<>();
    private final Map<String, JsonObject> quizById = new HashMap<>();
    private final Map<String, JsonObject> tierByLevel = new HashMap<>();
    private final Set<String> withdrawnLevels = new HashSet<>();

    private int cursor = 0;
    private int judgedCount = 0;
    private int rightCount = 0;
    private int continuousWin = 0;
    private int redCircleCount = 0;
    private boolean cashGuideGiven = false;

    private GameServer(HttpServer server, JsonObject data) {
        this.server = server;
        videos = data.getAsJsonArray("videos");
        for (JsonElement element : videos) {
            JsonObject video = element.getAsJsonObject();
            JsonObject quiz = video.getAsJsonObject("quiz");
            quizByVid.put(video.get("vid").getAsString(), quiz);
            quizById.put(quiz.get("question_id").getAsString(), quiz);
        }
        for (JsonElement element : data.getAsJsonArray("lucky_day")) {
            tierByLevel.put(element.getAsJsonObject().get("level").getAsString(), element.getAsJsonObject());
        }
    }

    /**
     * Serves until the process ends. args[0] is the port, 8080 when absent.
     */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GameServer game = start(port);
        System.out.println("GameServer listening on http://127.0.0.1:" + game.getPort());
    }

    /**
     * Starts a server with fresh state on 127.0.0.1; port 0 takes any free port.
     */
    public static GameServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            GameServer game = new GameServer(http, loadData());
            http.createContext("/", game::handle);
            http.start();
            return game;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the game server on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer;
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = answer(0, "只支持 POST", null);
            } else if (path.equals("/game/video")) {
                answer = nextVideos();
            } else if (path.equals("/game/question")) {
                answer = question(businessData(form));
            } else if (path.equals("/game/public_reward")) {
                answer = publicReward(businessData(form));
            } else if (path.equals("/reward/lucky_day")) {
                answer = luckyDay(businessData(form));
            } else {
                status = 404;
                answer = answer(0, "没有这个接口: " + path, null);
            }
        } catch (RuntimeException e) {
            answer = answer(0, "business_data 无效: " + e.getMessage(), null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject nextVideos() {
        JsonArray batch = new JsonArray();
        for (int i = 0; i < BATCH_SIZE; i++) {
            JsonObject video = videos.get(cursor).getAsJsonObject().deepCopy();
            video.remove("quiz");
            batch.add(video);
            cursor = (cursor + 1) % videos.size();
        }
        JsonObject data = new JsonObject();
        data.add("video_data", batch);
        return answer(1, "", data);
    }

    private JsonObject question(JsonObject body) {
        JsonObject quiz = quizByVid.get(text(body, "vid"));
        if (quiz == null) {
            return answer(0, "没有这个视频的题目", null);
        }
        JsonObject data = new JsonObject();
        data.add("question_id", quiz.get("question_id"));
        data.add("music_id", quiz.get("music_id"));
        data.addProperty("game_level", rightCount + 1);
        data.addProperty("total_game_count", judgedCount);
        data.add("subject_info", quiz.get("subject_info").deepCopy());
        data.add("right_answer", quiz.get("right_answer"));
        if (quiz.has("show_video_red")) {
            data.add("show_video_red", quiz.get("show_video_red").deepCopy());
        }
        return answer(1, "", data);
    }

    /**
     * Judges the answer against the question's right_answer. With is_video it is the red-packet
     * round, which only a right answer may claim: it pays the packet (video_cash when the ad
     * video was watched) and empties the red circle.
     */
    private JsonObject publicReward(JsonObject body) {
        JsonObject quiz = quizById.get(text(body, "id"));
        if (quiz == null) {
            return answer(0, "题目不存在", null);
        }
        boolean right = text(body, "answer").equals(quiz.get("right_answer").getAsString());
        boolean redRound = body.has("is_video");
        JsonObject red = quiz.getAsJsonObject("show_video_red");
        if (redRound && red == null) {
            return answer(0, "这道题没有红包", null);
        }
        if (redRound && !right) {
            return answer(0, "答案不对，不能领红包", null);
        }
        judgedCount++;
        if (right) {
            rightCount++;
            continuousWin++;
            redCircleCount = redRound ? 0 : Math.min(redCircleCount + 1, RED_CIRCLE_LIMIT);
        } else {
            continuousWin = 0;
        }
        JsonObject payer = redRound ? red : quiz;
        String cashKey = redRound && body.get("is_video").getAsBoolean() ? "video_cash" : "cash";
        JsonObject data = new JsonObject();
        data.addProperty("is_right", right ? 1 : 0);
        data.add("cash", right ? payer.get(cashKey) : new JsonPrimitive(0));
        data.add("gold_coin", right ? payer.get("gold_coin") : new JsonPrimitive(0));
        boolean firstRight = right && !redRound && !cashGuideGiven;
        cashGuideGiven |= firstRight;
        data.addProperty("extract_cash_guide", firstRight);
        data.addProperty("red_circle_count", redCircleCount);
        data.addProperty("red_circle_limit", RED_CIRCLE_LIMIT);
        data.addProperty("continuous_win", String.valueOf(continuousWin));
        return answer(1, "", data);
    }

    private JsonObject luckyDay(JsonObject body) {
        String level = text(body, "level");
        JsonObject tier = tierByLevel.get(level);
        if (tier == null) {
            return answer(0, "没有这个提现档位", null);
        }
        if (!withdrawnLevels.add(level)) {
            return answer(0, "这个档位今天已经提现过了", null);
        }
        return answer(1, "提现成功", tier.deepCopy());
    }

    /**
     * The business_data field: JSON, or AES-encrypted JSON when it does not start with "{".
     */
    private static JsonObject businessData(Map<String, String> form) {
        String text = form.get("business_data");
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException("缺少 business_data");
        }
        text = text.trim();
        String json = text.startsWith("{") ? text : AesUtils.decrypt(text);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * The answer shape: {"code":..,"message":..,"data":..}, data {} when null.
     */
    private static JsonObject answer(int code, String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data == null ? new JsonObject() : data);
        return answer;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject loadData() throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IOException(DATA + " is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
