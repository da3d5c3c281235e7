/*
 * Stand-in for the game server behind PelriraGameServerAdapter, a program other than the app,
 * on this machine's loopback. It hands out nonces and accepts a purchase whose signed data carries
 * a nonce it issued and has not used yet. It cannot check Google's signature of that data, so it
 * does not. Runs alone with: java stubs/host/GameServerStandIn.java PORT
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServerStandIn
{
    private static final Pattern NONCE = Pattern.compile("\"nonce\"\\s*:\\s*(-?\\d+)");
    private static final Pattern ORDERS = Pattern.compile("\"orders\"\\s*:\\s*\\[");

    private final HttpServer m_server;
    private final Set<Long> m_unusedNonces = ConcurrentHashMap.newKeySet();
    private final SecureRandom m_random = new SecureRandom();

    public GameServerStandIn(int port) throws IOException
    {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        m_server.createContext("/service/createtransaction", exchange -> reply(exchange, Long.toString(newNonce())));
        m_server.createContext("/service/processtransactions", exchange -> reply(exchange, validate(parameter(exchange, "json")) ? "1" : "0"));
        m_server.start();
    }

    public int getPort()
    {
        return m_server.getAddress().getPort();
    }

    public void stop()
    {
        m_server.stop(0);
    }

    private long newNonce()
    {
        long nonce;
        do
        {
            nonce = m_random.nextLong();
        }
        while (nonce == 0 || !m_unusedNonces.add(nonce));
        return nonce;
    }

    /**
     * Accepts signed data with an orders array and a nonce issued here, which is then used up.
     */
    private boolean validate(String json)
    {
        if (json == null || !ORDERS.matcher(json).find())
        {
            return false;
        }
        Matcher nonce = NONCE.matcher(json);
        return nonce.find() && m_unusedNonces.remove(Long.parseLong(nonce.group(1)));
    }

    private static String parameter(HttpExchange exchange, String name)
    {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
        {
            for (String pair : query.split("&"))
            {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name))
                {
                    return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException
    {
        GameServerStandIn server = new GameServerStandIn(Integer.parseInt(args[0]));
        System.out.println("Game server stand-in on http://localhost:" + server.getPort());
    }
}
