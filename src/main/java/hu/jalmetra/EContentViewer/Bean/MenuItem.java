/*
 * A side-menu entry: the title shown in the row and a params string kept as given.
 */
package hu.jalmetra.EContentViewer.Bean;

public class MenuItem {

    private String title;
    private String params;

    public MenuItem(String title, String params) {
        this.title = title;
        this.params = params;
    }

    public String getTitle() {
        return title;
    }

    public String getParams() {
        return params;
    }
}
