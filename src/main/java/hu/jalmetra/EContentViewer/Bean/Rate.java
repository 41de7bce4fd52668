package hu.jalmetra.EContentViewer.Bean;

/**
 * The user's rating of an item; two rates are equal when they rate the same type and id.
 */
public class Rate {

    private String type;
    private int id;
    private int value;

    public Rate(String type, int id, int value) {
        this.type = type;
        this.id = id;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Rate && ((Rate) o).id == id && ((Rate) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + id;
    }
}
