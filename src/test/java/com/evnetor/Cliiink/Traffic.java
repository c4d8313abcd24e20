package com.evnetor.Cliiink;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the app's HTTP traffic through the JDK's CookieHandler hook, which HttpURLConnection calls
 * with the headers of each request and of each answer: records "path Accept-language" of the
 * requests and "path?query status" of the answers (the path alone without a query).
 */
public final class Traffic extends CookieHandler {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> answers = new CopyOnWriteArrayList<>();

    /** Starts watching; stop() ends it. */
    public static Traffic watch() {
        Traffic traffic = new Traffic();
        setDefault(traffic);
        return traffic;
    }

    public static void stop() {
        setDefault(null);
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
        headers.forEach((name, values) -> {
            if ("Accept-language".equalsIgnoreCase(name)) {
                requests.add(uri.getPath() + " " + values.get(0));
            }
        });
        return Collections.emptyMap();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> headers) {
        answers.add(uri.getPath() + (uri.getQuery() == null ? "" : "?" + uri.getQuery()) + " " + headers.get(null).get(0).split(" ")[1]);
    }
}
