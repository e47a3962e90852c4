// Stand-in for the sensitive-word filter library's WordFilter: the library can't be had here.
// It keeps a dictionary of words (one a line, loaded once with init) and finds them in a text,
// longest word first at each position. Before init, or after a failed init, the dictionary is
// empty and nothing matches.
package sensitive.word.filter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class WordFilter {

    private static final Set<String> words = new HashSet<String>();
    private static int maxLength;
    private static boolean initialized;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Loads the dictionary (UTF-8, one word a line; blank lines are skipped) and closes the
     * stream. Until it succeeds the filter stays uninitialized.
     */
    public static synchronized void init(InputStream dict) throws IOException {
        Set<String> loaded = new HashSet<String>();
        int longest = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(dict, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String word = line.replace("\uFEFF", "").trim();
                if (word.length() > 0) {
                    loaded.add(word);
                    longest = Math.max(longest, word.length());
                }
            }
        } finally {
            reader.close();
        }
        words.clear();
        words.addAll(loaded);
        maxLength = longest;
        initialized = true;
    }

    /**
     * Looks for dictionary words in text. The matched words (each once, in the order found) come
     * back joined with ','; none gives an empty string. The mask is the character the library
     * covers matches with in its masked text, which the app does not read, so it is not kept.
     */
    public static synchronized FilterResult filter(String text, char mask) {
        Set<String> matched = new LinkedHashSet<String>();
        if (text != null && maxLength > 0) {
            int i = 0;
            while (i < text.length()) {
                int found = 0;
                for (int len = Math.min(maxLength, text.length() - i); len > 0; len--) {
                    String part = text.substring(i, i + len);
                    if (words.contains(part)) {
                        matched.add(part);
                        found = len;
                        break;
                    }
                }
                i += found > 0 ? found : 1;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String word : matched) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(word);
        }
        return new FilterResult(sb.toString());
    }
}
