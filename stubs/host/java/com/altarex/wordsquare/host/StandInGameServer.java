// Host stand-in for the game's server, which is not rebuilt here: a small HTTP server on this
// machine that takes the game's commands, keeps and logs each one, and answers OK for the
// commands it knows.
package com.altarex.wordsquare.host;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInGameServer {

    private static final List<String> KNOWN_COMMANDS = List.of("CmdSquareBoardFinished", "CmdSquareBoardResumed");

    // each command received: its name and its parameters
    public static class Command {
        public final String name;
        public final JsonValue params;

        Command(String name, JsonValue params) {
            this.name = name;
            this.params = params;
        }
    }

    public final List<Command> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StandInGameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String answer;
            try {
                JsonValue body = new JsonReader().parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String name = body.getString("commandName");
                received.add(new Command(name, new JsonReader().parse(body.getString("params"))));
                System.out.println("StandInGameServer: " + name + " " + body.getString("params"));
                answer = KNOWN_COMMANDS.contains(name) ? "{\"status\":\"OK\"}"
                        : "{\"status\":\"NOK\",\"reason\":\"unknown command " + name + "\"}";
            } catch (RuntimeException e) {
                answer = "{\"status\":\"NOK\",\"reason\":\"bad request\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gamesapi/GamesAPI";
    }

    public void stop() {
        server.stop(0);
    }
}
