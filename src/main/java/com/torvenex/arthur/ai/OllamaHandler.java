package com.torvenex.arthur.ai;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvenex.arthur.ArthurMod;
import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles optional connection to local Ollama AI server.
 * Sends game context to Ollama and parses decisions for Arthur's behavior.
 * CPU-neutral: async requests with response caching and rate limiting.
 */
public class OllamaHandler {
    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<String, CachedResponse> RESPONSE_CACHE = new ConcurrentHashMap<>();
    private static final long CACHE_TTL_MS = 30000; // 30 seconds cache
    private static final Pattern ACTION_PATTERN = Pattern.compile("<action>(\\w+)</action>\\s*(?:<target>(.+?)</target>)?\\s*(?:<reason>(.+?)</reason>)?", Pattern.DOTALL);
    private static final Map<String, Long> RATE_LIMITS = new ConcurrentHashMap<>();
    private static final long RATE_LIMIT_MS = 2000; // Min 2 seconds between requests
    private final ArthurEntity arthur;
    private final ArthurAI arthurAI;

    public OllamaHandler(ArthurEntity arthur, ArthurAI arthurAI) {
        this.arthur = arthur;
        this.arthurAI = arthurAI;
    }

    /**
     * Request a decision from Ollama (async, non-blocking).
     */
    public void requestDecision(OllamaContext context) {
        if (!ModConfig.OLLAMA_ENABLED.get()) {
            return;
        }

        String cacheKey = buildCacheKey(context);
        CachedResponse cached = RESPONSE_CACHE.get(cacheKey);
        if (cached != null && System.currentTimeMillis() - cached.timestamp < CACHE_TTL_MS) {
            processResponse(cached.response);
            return;
        }

        // Rate limiting
        Long lastRequest = RATE_LIMITS.get("last_request");
        if (lastRequest != null && System.currentTimeMillis() - lastRequest < RATE_LIMIT_MS) {
            return; // Too frequent, skip
        }
        RATE_LIMITS.put("last_request", System.currentTimeMillis());

        String prompt = buildPrompt(context);
        EXECUTOR.submit(() -> {
            try {
                String response = sendOllamaRequest(prompt);
                if (response != null && !response.isEmpty()) {
                    RESPONSE_CACHE.put(cacheKey, new CachedResponse(response, System.currentTimeMillis()));
                    processResponse(response);
                }
            } catch (Exception e) {
                // Ollama is optional - log and fall back to the built-in AI
                ArthurMod.LOGGER.warn("Ollama request failed, falling back to built-in AI: {}", e.getMessage());
            }
        });
    }

    /**
     * Build prompt for Ollama with current game state.
     */
    private String buildPrompt(OllamaContext context) {
        StringBuilder sb = new StringBuilder();
        sb.append("You are Arthur, a horror entity stalking a player. Respond with ONE action tag only.\n\n");
        sb.append("Current state: ").append(context.currentState).append("\n");
        sb.append("Player distance: ").append(context.playerDistance).append("\n");
        sb.append("Can see player: ").append(context.canSeePlayer).append("\n");
        sb.append("Player looking: ").append(context.playerLooking).append("\n");
        sb.append("Aggression level: ").append(context.aggression).append("\n");
        sb.append("Is night: ").append(context.isNight).append("\n");
        sb.append("Has home memory: ").append(context.hasHomeMemory).append("\n");
        sb.append("Observation count: ").append(context.observationCount).append("\n\n");
        sb.append("Available actions: WANDER, OBSERVE, STALK, HIDE, INVESTIGATE, CHASE, RETREAT, PATROL_HOUSE, DISAPPEAR\n\n");
        sb.append("Respond with:\n");
        sb.append("<action>ACTION</action>\n");
        sb.append("<reason>Brief reason</reason>\n");
        return sb.toString();
    }

    private String buildCacheKey(OllamaContext context) {
        return context.currentState + "_" +
            (context.playerDistance < 30 ? "close" : "far") + "_" +
            (context.aggression / 20) + "_night=" + context.isNight;
    }

    private String sendOllamaRequest(String prompt) throws Exception {
        String urlStr = ModConfig.OLLAMA_URL.get();
        String model = ModConfig.OLLAMA_MODEL.get();

        if (urlStr == null || urlStr.isEmpty()) {
            urlStr = "http://localhost:11434";
        }
        if (model == null || model.isEmpty()) {
            model = "llama2";
        }

        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("model", model);
        requestBody.addProperty("prompt", prompt);
        requestBody.addProperty("stream", false);

        URL url = new URI(urlStr + "/api/generate").toURL();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);

        try (OutputStream os = conn.getOutputStream()) {
            byte[] input = GSON.toJson(requestBody).getBytes(StandardCharsets.UTF_8);
            os.write(input, 0, input.length);
        }

        int responseCode = conn.getResponseCode();
        if (responseCode != 200) {
            conn.disconnect();
            throw new RuntimeException("Ollama returned HTTP " + responseCode);
        }

        StringBuilder response = new StringBuilder();
        try (Scanner scanner = new Scanner(conn.getInputStream(), StandardCharsets.UTF_8)) {
            while (scanner.hasNextLine()) {
                response.append(scanner.nextLine());
            }
        }

        JsonObject jsonResponse = GSON.fromJson(response.toString(), JsonObject.class);
        return jsonResponse != null ? jsonResponse.get("response").getAsString() : null;
    }

    /**
     * Process Ollama response and apply to Arthur's behavior.
     */
    private void processResponse(String response) {
        if (response == null || response.isEmpty()) return;

        Matcher matcher = ACTION_PATTERN.matcher(response);
        if (matcher.find()) {
            String action = matcher.group(1).toUpperCase();
            // Apply action to Arthur
            try {
                ArthurAI.AIState state = ArthurAI.AIState.valueOf(action);
                // Handed to the entity, which applies it on the server thread in updateOllama
                arthur.getPersistentData().m_128359_("ollama_action", state.name());
                ArthurMod.LOGGER.debug("Ollama set state to {}", action);
            } catch (IllegalArgumentException e) {
                ArthurMod.LOGGER.debug("Unknown action from Ollama: {}", action);
            }
        }
    }

    // ==================== Data Classes ====================

    public static class OllamaContext {
        public final String currentState;
        public final double playerDistance;
        public final boolean canSeePlayer;
        public final boolean playerLooking;
        public final int aggression;
        public final boolean isNight;
        public final boolean hasHomeMemory;
        public final int observationCount;

        public OllamaContext(String currentState, double playerDistance, boolean canSeePlayer,
                            boolean playerLooking, int aggression, boolean isNight,
                            boolean hasHomeMemory, int observationCount) {
            this.currentState = currentState;
            this.playerDistance = playerDistance;
            this.canSeePlayer = canSeePlayer;
            this.playerLooking = playerLooking;
            this.aggression = aggression;
            this.isNight = isNight;
            this.hasHomeMemory = hasHomeMemory;
            this.observationCount = observationCount;
        }
    }

    private record CachedResponse(String response, long timestamp) {}
}
