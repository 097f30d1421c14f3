/*
 * Storage backends, each with a display name for the setup log.
 */
package su.quanezo.goldencrates.data;

public enum DataType {

    MYSQL("MySQL"), SQLITE("SQLite");

    private String name;

    DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
