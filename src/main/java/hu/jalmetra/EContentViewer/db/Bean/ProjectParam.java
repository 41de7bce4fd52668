/*
 * Immutable project parameter: a text value stored under a key for one language.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class ProjectParam {

    private String key;
    private String lang;
    private String value;

    public ProjectParam(String key, String lang, String value) {
        this.key = key;
        this.lang = lang;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getLang() {
        return lang;
    }

    public String getValue() {
        return value;
    }
}
