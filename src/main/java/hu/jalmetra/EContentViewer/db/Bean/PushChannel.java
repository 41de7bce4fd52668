/*
 * Immutable id and name of one push channel.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class PushChannel {

    private int id;
    private String name;

    public PushChannel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
