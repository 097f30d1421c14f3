/*
 * Picks the storage backend from the configured DataType and prepares it. It fetches the MySQL or
 * SQLite singleton, then runs open, create and purge in that order. If fetching the backend
 * throws, the plugin is disabled and setup returns before any of those calls. shutdown closes the
 * chosen backend, and getData hands it to the rest of the plugin.
 */
package su.quanezo.goldencrates.data;

import java.sql.SQLException;

import su.quanezo.goldencrates.GoldenCrates;

public class DataManager
{
    private GoldenCrates plugin;

    private IDataV2 data;

    public DataManager(GoldenCrates plugin)
    {
        this.plugin = plugin;
    }

    public void setup()
    {
        DataType storage = plugin.cfg().storage;
        switch (storage)
        {
            case MYSQL:
                try
                {
                    data = D2MySQL.getInstance();
                }
                catch (SQLException e)
                {
                    plugin.error("Could not setup SQL database!");
                    e.printStackTrace();
                    plugin.getPluginManager().disablePlugin(plugin);
                    // Returning here matters because data was never assigned, so open, create and
                    // purge would have nothing to act on.
                    return;
                }
                break;
            case SQLITE:
                try
                {
                    data = D2SQLite.getInstance();
                }
                catch (SQLException e)
                {
                    plugin.error("Could not setup SQL database!");
                    e.printStackTrace();
                    plugin.getPluginManager().disablePlugin(plugin);
                    return;
                }
                break;
        }
        plugin.info("Storage type: " + storage.getName());
        data.open();
        data.create();
        data.purge();
    }

    public void shutdown() {
        data.close();
    }

    public IDataV2 getData() {
        return this.data;
    }
}
