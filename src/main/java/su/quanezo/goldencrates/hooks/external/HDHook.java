/*
 * Shows one HolographicDisplays hologram above each crate's block and tracks it by crate ID. Each
 * ID maps to the hologram's location so that the hologram can be found again for removal. setup()
 * must run before create() or remove(), because it allocates that map. shutdown() removes the
 * holograms of the crates the crate manager lists and then drops the map.
 */
package su.quanezo.goldencrates.hooks.external;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;

import su.jupiter44.jcore.hooks.HookState;
import su.jupiter44.jcore.hooks.JHook;
import su.jupiter44.jcore.utils.LocUT;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.manager.objects.Crate;

public class HDHook extends JHook<GoldenCrates> {

	private Map<String, Location> data;
	
	public HDHook(GoldenCrates plugin) {
		super(plugin);
	}

	@Override
	public String name() {
		return "HolographicDisplays";
	}

	@Override
	public String[] aliases() {
		return new String[] {"hd", "holo"};
	}

	@Override
	protected HookState setup() {
		this.data = new HashMap<String, Location>();
		return HookState.SUCCESS;
	}

	@Override
	protected void shutdown() {
		for (Crate c : plugin.getCrateManager().getCrates()) {
			this.remove(c);
		}
		this.data = null;
	}

	public void create(Crate c) {
		if (c == null || c.getBlockLocation() == null) return;
		if (c.getBlockLocation().getBlock() == null) return;
		// A crate that already has a tracked hologram is skipped, so repeated calls don't
		// duplicate it.
		if (data.containsKey(c.getId())) return;
		
		Location l = new Location(c.getBlockLocation().getWorld(), c.getBlockLocation().getX(), c.getBlockLocation().getY(), c.getBlockLocation().getZ());
		// The height grows with the text: 1.0 plus 0.25 per line. For example, three lines give
		// 1.0 + 0.75 = 1.75 above the block's centre.
		double offsetY = 1.0D + 0.25D * c.getHoloText().size();
		l = LocUT.getCenter(l).add(0, offsetY, 0);
		
		Hologram h = HologramsAPI.createHologram(plugin, l);
		for (String s : c.getHoloText()) {
			h.appendTextLine(s);
		}
		this.data.put(c.getId(), l);
	}
	
	public void remove(Crate c) {
		if (!this.data.containsKey(c.getId())) return;
		
		for (Hologram h : HologramsAPI.getHolograms(plugin)) {
			// No hologram handle is kept, so the hologram is matched by its stored location. Only
			// the first match is deleted and untracked.
			if (h.getLocation().equals(this.data.get(c.getId()))) {
				h.delete();
				this.data.remove(c.getId());
				break;
			}
		}
	}
	
	
}
