/*
 * Stores per-user crate data in an SQL table through JDBC. Subclasses supply create() and open(),
 * and open() must assign the connection field. Every query method first calls getConnection(),
 * which reopens the link when it is missing or closed. Each row holds a uuid, a name, a login time
 * in milliseconds, and key counts and cooldowns saved as Gson JSON strings; getFromSet turns a row
 * back into a CrateUser. add inserts only when no row has that uuid, save updates an existing row
 * by uuid, and purge deletes users whose last login is too old.
 */
package su.quanezo.goldencrates.data;

import com.google.gson.reflect.TypeToken;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import su.fogus.core.utils.GsonUT;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.manager.objects.CrateUser;

public abstract class IDataV2
{
    protected GoldenCrates plugin;
    protected Connection con;

    protected static final String TABLE_USERS = "goldencrates_users";

    public IDataV2(GoldenCrates plugin)
    {
        this.plugin = plugin;
    }

    public abstract void create();
    public abstract void open();

    /**
     * Calls the subclass open() when the connection is null or closed, and also when isClosed
     * itself throws; the field is returned as open() left it.
     */
    public Connection getConnection()
    {
        try {
            if (con == null || con.isClosed()) {
                open();
            }
        } catch (SQLException e) {
            open();
        }
        return con;
    }

    public void close()
    {
        try {
            if (con != null) con.close();
        } catch (SQLException e) {
        }
    }

    public void exec(String sql)
    {
        con = getConnection();
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.error("Could not execute SQL statement!");
            e.printStackTrace();
        }
    }

    // Runs an update with the values bound as statement parameters, in order.
    private void execPrepared(String sql, String... values)
    {
        con = getConnection();
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.error("Could not execute SQL statement!");
            e.printStackTrace();
        }
    }

    /**
     * Runs a select over the whole table and compares each metadata column name exactly, so case
     * matters; a SQL error is logged and reported as absent.
     */
    protected boolean hasColumn(String table, String columnName)
    {
        con = getConnection();
        String sql = "SELECT * FROM " + table;
        try (Statement ps = con.createStatement()) {
            ResultSet rs = ps.executeQuery(sql);
            ResultSetMetaData rsmd = rs.getMetaData();
            int columns = rsmd.getColumnCount();
            for (int x = 1; x <= columns; x++) {
                if (columnName.equals(rsmd.getColumnName(x))) {
                    return true;
                }
            }
        } catch (SQLException e) {
            plugin.error("Could not check SQL columns!");
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public void purge() {
        if (!plugin.cfg().ms_purge) return;

        int purged = 0;
        for (CrateUser user : this.getUsers()) {
            long lastLogin = user.getLastLogin();
            long elapsed = System.currentTimeMillis() - lastLogin;
            // Whole days by integer division by 86,400,000 ms, so 2.9 days elapsed counts as 2 and
            // falls short of a threshold of 3.
            int days = (int) (elapsed / (1000 * 60 * 60 * 24));
            if (days >= plugin.cfg().ms_purge_days) {
                // Deleting inside the loop does not disturb it, because getUsers built a separate
                // list before the loop began.
                this.del(user.getUUID());
                purged++;
            }
        }
        plugin.info("Purged " + purged + " inactive users from the database.");
    }

    private CrateUser getFromSet(ResultSet rs) throws SQLException {
        String uuid = rs.getString("uuid");
        String name = rs.getString("name");
        long login = rs.getLong("login");
        // The keys and cd columns hold JSON objects written by add and save, read back as
        // string-to-integer and string-to-long maps.
        Map<String, Integer> keys = GsonUT.gson.fromJson(rs.getString("keys"), new TypeToken<Map<String, Integer>>(){}.getType());
        Map<String, Long> cd = GsonUT.gson.fromJson(rs.getString("cd"), new TypeToken<Map<String, Long>>(){}.getType());
        return new CrateUser(uuid, name, login, keys, cd);
    }

    @NotNull
    public List<CrateUser> getUsers()
    {
        List<CrateUser> list = new ArrayList<>();
        con = getConnection();
        try (Statement ps = con.createStatement()) {
            String sql = "SELECT * FROM " + TABLE_USERS;
            ResultSet rs = ps.executeQuery(sql);
            while (rs.next()) {
                list.add(this.getFromSet(rs));
            }
        } catch (SQLException e) {
            plugin.error("Could not get plugin users!");
            e.printStackTrace();
        }
        return list;
    }

    @Nullable
    public CrateUser getUser(@NotNull String uuid, boolean isByUUID) {
        String sql;
        if (isByUUID) {
            sql = "SELECT * FROM " + TABLE_USERS + " WHERE `uuid` = ?";
        } else {
            sql = "SELECT * FROM " + TABLE_USERS + " WHERE `name` = ?";
        }
        con = getConnection();
        try (PreparedStatement ps = con.prepareStatement(sql)){
            ps.setString(1, uuid);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return this.getFromSet(rs);
            }
        } catch (SQLException e) {
            plugin.error("Could not get plugin user: " + uuid);
            e.printStackTrace();
        }
        return null;
    }

    public boolean isExists(@NotNull String uuid, boolean isByUUID) {
        return this.getUser(uuid, isByUUID) != null;
    }

    public void save(@NotNull CrateUser user)
    {
        String uuid = user.getUUID();
        long date = user.getLastLogin();
        String keys = GsonUT.gson.toJson(user.getKeysMap());
        String cd = GsonUT.gson.toJson(user.getCooldowns());
        // Only login, keys and cd are written, so the stored name stays as it is. A user with no
        // row is not inserted, because the UPDATE then matches nothing.
        String sql = "UPDATE " + TABLE_USERS + " SET `login` = ?, `keys` = ?, `cd` = ?"
                + " WHERE `uuid` = ?";
        // Values bind in placeholder order: login, keys and cd, then uuid for the WHERE clause;
        // login goes in as a string.
        this.execPrepared(sql, String.valueOf(date), keys, cd, uuid);
    }

    public void add(@NotNull CrateUser user)
    {
        // An existing uuid makes this return early, so add never overwrites a row. The stored
        // login is the current time, not the user's getLastLogin value.
        if (this.isExists(user.getUUID(), true)) return;

        String uid = user.getUUID();
        String name = user.getName();
        long date = System.currentTimeMillis();
        String keys = GsonUT.gson.toJson(user.getKeysMap());
        String cd = GsonUT.gson.toJson(user.getCooldowns());
        String sql = "INSERT INTO " + TABLE_USERS + "(`uuid`, `name`, `login`, `keys`, `cd`)"
                + " VALUES(?, ?, ?, ?, ?)";
        this.execPrepared(sql, uid, name, String.valueOf(date), keys, cd);
    }

    public void del(@NotNull String uuid)
    {
        String sql = "DELETE FROM " + TABLE_USERS + " WHERE `uuid` = ?";
        this.execPrepared(sql, uuid);
    }
}
