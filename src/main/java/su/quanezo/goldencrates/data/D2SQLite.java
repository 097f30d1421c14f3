/*
 * Provides SQLite storage for player crate data as one lazily created instance. Constructing it
 * registers the SQLite JDBC driver. open connects to data.db inside the plugin's data folder, and
 * create then adds the goldencrates_users table if it is absent. Failures in open and create are
 * logged with a stack trace rather than thrown.
 */
package su.quanezo.goldencrates.data;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.sqlite.JDBC;

import su.quanezo.goldencrates.GoldenCrates;

public class D2SQLite extends IDataV2 {

    private static D2SQLite instance = null;

    /**
     * Synchronized so that concurrent first calls build only one instance. If driver registration
     * throws, instance stays null and a later call tries again.
     */
    public static synchronized D2SQLite getInstance() throws SQLException {
        if (instance == null) {
            instance = new D2SQLite(GoldenCrates.getInstance());
        }
        return instance;
    }

    private D2SQLite(GoldenCrates plugin) throws SQLException {
        super(plugin);
        DriverManager.registerDriver(new JDBC());
    }

    @Override
    public void open() {
        try {
            con = DriverManager.getConnection("jdbc:sqlite:"+plugin.getDataFolder().getAbsolutePath()+"/data.db");
        }
        catch (SQLException e) {
            plugin.error("Could not open SQL connection!");
            e.printStackTrace();
        }
    }

    @Override
    public void create() {
        String crate_data = "CREATE TABLE IF NOT EXISTS goldencrates_users ( uuid TEXT NOT NULL,	name TEXT NOT NULL, keys TEXT NOT NULL, login BIGINT NOT NULL, cd TEXT NOT NULL, PRIMARY KEY (uuid));";
        con = getConnection();
        try (Statement statement = con.createStatement()) {
            statement.execute(crate_data);
        }
        catch (SQLException e) {
            plugin.error("Could not create SQL table!");
            e.printStackTrace();
        }
    }
}
