// Stand-in for the sensitive-word filter library's result of WordFilter.filter (the library can't
// be had here): the dictionary words found in the text.
package sensitive.word.filter;

public class FilterResult {

    private final String matchedWords;

    FilterResult(String matchedWords) {
        this.matchedWords = matchedWords;
    }

    /** The words found, joined with ','; empty when none. */
    public String getMatchedWords() {
        return matchedWords;
    }
}
