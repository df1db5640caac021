/*
 * Hands out SLF4J loggers keyed by a shortened name and caches one BridgedLogger per short name in
 * a concurrent map, so names that shorten to the same string share a logger. Names longer than 23
 * characters have each package segment cut to its first letter, with truncateName as the fallback.
 */
package app.logging.bridge;

import org.slf4j.Logger;
import org.slf4j.ILoggerFactory;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class LoggerRegistry implements ILoggerFactory {

    private final ConcurrentMap<String, Logger> loggers = new ConcurrentHashMap<>();

    @Override
    public Logger getLogger(String name) {
        String shortened = shortenName(name);
        Logger logger = loggers.get(shortened);
        if (logger == null) {
            Logger newInstance = new BridgedLogger(shortened);
            // putIfAbsent settles a race: when two threads miss the cache together, both build a
            // logger, but both get back the one stored first.
            Logger oldInstance = loggers.putIfAbsent(shortened, newInstance);
            logger = (oldInstance == null) ? newInstance : oldInstance;
        }
        return logger;
    }

    // Abbreviates the package parts so that the name fits in 23 characters.
    static String shortenName(String n) {
        if (n == null) {
            return "";
        }
        int originalLength = n.length();
        if (originalLength <= 23) {
            return n;
        }
        int dots = 0;
        int si = 0;
        StringBuilder sb = new StringBuilder(26);
        // For "com.example.app.MainActivity" (28 chars) the loop builds "c*.e*.a*." and then
        // appends the last segment, giving "c*.e*.a*.MainActivity" (21 chars); a one-letter
        // segment gets no '*'.
        while (true) {
            int di;
            if ((di = n.indexOf('.', si)) == -1) {
                if ((dots == 0) || (dots + (originalLength - si) > 23)) {
                    return truncateName(n);
                }
                sb.append(n, si, originalLength);
                return sb.toString();
            }
            sb.append(n.charAt(si));
            if (di - si > 1) {
                sb.append('*');
            }
            sb.append('.');
            si = di + 1;
            dots = sb.length();
            if (dots > 23) {
                return truncateName(n);
            }
        }
    }

    private static String truncateName(String n) {
        int originalLength = n.length();
        int si = n.lastIndexOf('.');
        if ((si != -1) && (originalLength - (si + 1) <= 23)) {
            return n.substring(si + 1);
        }
        // When even the last segment is too long, the tail is kept: a 30-character name gives '*'
        // plus its last 22 characters, 23 in all.
        int ti = originalLength - 23 + 1;
        return new StringBuilder().append('*').append(n.substring(ti)).toString();
    }
}
