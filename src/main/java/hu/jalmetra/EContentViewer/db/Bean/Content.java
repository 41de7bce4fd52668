/*
 * Immutable content row: the id and language it was loaded for, the type number that PageFactory
 * maps to a page class, and the title and text that PageBase shows.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/**
 * A content page: its type selects the page class that shows it.
 */
public class Content {

    private int id;
    private String lang;
    private int type;
    private String title;
    private String text;

    public Content(int id, String lang, int type, String title, String text) {
        this.id = id;
        this.lang = lang;
        this.type = type;
        this.title = title;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
