/*
 * Keeps crate data for players in memory and moves it between the database, a map of loaded users
 * and a pending-save set. Joining players are loaded or created through getOrLoadUser. Quitting
 * players get their last login stamped and move from users to save. autosave, run by SaveTask and
 * by shutdown, writes the save set and then every loaded user. Lookups check the map first, then
 * the save set, then the database, and create a new record only for an online player with none.
 */
package su.quanezo.goldencrates.manager;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import su.fogus.core.JListener;
import su.fogus.core.hooks.Hooks;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.manager.objects.CrateUser;

public class UserManager extends JListener<GoldenCrates> {

    /**
     * Loaded users keyed by UUID string. It is created in setup, so setup must run before any
     * lookup.
     */
    private Map<String, CrateUser> users;
    /**
     * Users who quit and still await writing. They leave it on autosave, or when looked up again.
     */
    private Set<CrateUser> save = new HashSet<>();

    public UserManager(GoldenCrates plugin) {
        super(plugin);
    }

    public void setup() {
        this.users = new HashMap<>();
        // Players already online when setup runs get no join event, so they are loaded here.
        for (Player p : plugin.getServer().getOnlinePlayers())
        {
            if (p != null)
            {
                getOrLoadUser(p);
            }
        }
        this.registerListeners();
    }

    public void shutdown() {
        this.autosave();
        this.users.clear();
        this.save.clear();
        this.unregisterListeners();
    }

    public void autosave() {
        for (CrateUser cu : this.save) {
            plugin.getData().save(cu);
        }
        int off = this.save.size();
        this.save.clear();

        for (CrateUser cu : getUsers())
        {
            plugin.getData().save(cu);
            this.users.put(cu.getUUID(), cu);
        }
        int on = this.users.size();
        plugin.info("Auto-save: Saved " + on + " online users | " + off + " offline users.");
    }

    @NotNull
    public CrateUser getOrLoadUser(@NotNull Player p)
    {
        if (Hooks.isNPC(p))
        {
            throw new IllegalArgumentException("Trying to get user data of NPC!");
        }
        else
        {
            CrateUser user = getOrLoadUser(p.getUniqueId().toString(), true);
            if (user == null)
            {
                throw new IllegalStateException("Unable to get data of online user!?");
            }
            return user;
        }
    }

    // When byId is false, uuid holds a player name instead.
    @Nullable
    public CrateUser getOrLoadUser(@NotNull String uuid, boolean byId)
    {
        Player player = null;
        if (byId)
        {
            player = plugin.getServer().getPlayer(UUID.fromString(uuid));
        }
        else
        {
            player = plugin.getServer().getPlayer(uuid);
            if (player == null)
            {
                // Only loaded users are matched by name here. An offline name that is not loaded
                // falls through to the save set and database lookups, with uuid still holding the
                // name.
                for (CrateUser cu : users.values())
                {
                    if (cu.getName().equalsIgnoreCase(uuid))
                        return cu;
                }
            }
            else
            {
                // A player who is online switches the lookup to their UUID, so the map and the
                // database are queried by id.
                byId = true;
                uuid = player.getUniqueId().toString();
            }
        }

        if (users.containsKey(uuid))
        {
            return users.get(uuid);
        }

        // Returning straight after the removal avoids further iteration over the modified set, and
        // the user ends up in exactly one collection.
        for (CrateUser cu : this.save)
        {
            if (cu.getUUID().equalsIgnoreCase(uuid) || cu.getName().equalsIgnoreCase(uuid))
            {
                this.save.remove(cu);
                this.users.put(cu.getUUID(), cu);
                return cu;
            }
        }

        CrateUser user = plugin.getData().getUser(uuid, byId);
        if (user != null)
        {
            this.users.put(user.getUUID(), user);
            return user;
        }

        // Unknown offline ids or names yield null, which the Player overload turns into an
        // IllegalStateException.
        if (player == null)
        {
            return null;
        }
        else
        {
            plugin.info("Created new data for user " + uuid + ".");
            user = new CrateUser(player);
            plugin.getData().add(user);
            // player is non-null here, which means byId became true, so uuid now holds the UUID
            // string used as the map key.
            this.users.put(uuid, user);
            return user;
        }
    }

    public void unloadUser(Player p) {
        String uuid = p.getUniqueId().toString();
        if (this.users.containsKey(uuid)) {
            CrateUser user = this.users.get(uuid);
            // The quit time is stamped before queueing, so the next autosave writes it.
            user.setLastLogin(System.currentTimeMillis());
            this.save.add(user);
            this.users.remove(uuid);
        }
    }

    public Collection<CrateUser> getUsers() {
        return users.values();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        getOrLoadUser(p);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        unloadUser(p);
    }
}
