package objects;

import java.io.Serializable;

/**
 * A course page that matched a search: its title and a short piece of text around the match.
 */
public class SearchResult implements Serializable {

    public String title;
    public String text;

    public SearchResult(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
