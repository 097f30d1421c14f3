/*
 * Provides MySQL storage as a lazily created singleton. getInstance builds it on first use and
 * registers the MySQL JDBC driver, open connects with the settings from config.yml, and create
 * makes the users table if it is missing. The connection is kept in the con field inherited from
 * IDataV2.
 */
package su.quanezo.goldencrates.data;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.config.Config;

public class D2MySQL extends IDataV2 {

    private static D2MySQL instance = null;

    /**
     * Synchronized so that two threads asking at once cannot both build an instance; the plug-in
     * must already be enabled, since GoldenCrates.getInstance is read here.
     */
    public static synchronized D2MySQL getInstance() throws SQLException {
        if (instance == null) {
            instance = new D2MySQL(GoldenCrates.getInstance());
        }
        return instance;
    }

    private D2MySQL(GoldenCrates plugin) throws SQLException {
        super(plugin);
        DriverManager.registerDriver(new com.mysql.cj.jdbc.Driver());
    }

    @Override
    public void open() {
        Config cfg = plugin.cfg();
        try {
            con = DriverManager.getConnection("jdbc:mysql://" + cfg.mysql_host + ":" + cfg.mysql_port + "/" + cfg.mysql_base
                    + "?useSSL=false&allowPublicKeyRetrieval=true", cfg.mysql_user, cfg.mysql_pass);
        }
        catch (SQLException e) {
            // On failure con is not assigned, and only the logged error marks it.
            plugin.error("Could not open SQL connection!");
            e.printStackTrace();
        }
    }

    /**
     * uuid is the primary key, so each player has at most one row; VARCHAR(36) holds a UUID in its
     * dashed text form.
     */
    @Override
    public void create() {
        // keys is quoted: MySQL reserves the word.
        String crate_data = "CREATE TABLE IF NOT EXISTS goldencrates_users ( uuid VARCHAR(36) NOT NULL, name VARCHAR(64) NOT NULL, `keys` TEXT NOT NULL, login BIGINT NOT NULL, cd TEXT NOT NULL, PRIMARY KEY (uuid));";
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
