/*
 * Tracks which players are in an edit session, one Editor per player in a HashMap, and owns the
 * CrateEditor, which it registers for events when built. startEdit replaces any session the player
 * already has, isEdit reports whether one exists, and endEdit shows a "Done!" title before
 * removing it.
 */
package su.quanezo.goldencrates.editor;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.editor.objects.CrateEditor;
import su.quanezo.goldencrates.manager.objects.Crate;
import su.quanezo.goldencrates.manager.objects.CrateReward;

public class GeneralEditor {
	
	private GoldenCrates plugin;
	private CrateEditor crate;
	
	/**
	 * Public and keyed by the Player object; an entry stays until endEdit removes it.
	 */
	public Map<Player, Editor> edit;
	
	public GeneralEditor(GoldenCrates plugin) {
		this.plugin = plugin;
		this.crate = new CrateEditor(this.plugin, this);
		
		this.edit = new HashMap<Player, Editor>();
		
		this.plugin.getPluginManager().registerEvents(this.crate, plugin);
	}
	
	public void startEdit(Player p, Crate c, CrateReward cr, EditorType type, int index, int subIndex) {
		Editor e = new Editor(c, cr, type, index, subIndex);
		edit.put(p, e);
	}
	
	public boolean isEdit(Player p) {
		return edit.containsKey(p);
	}
	
	public void endEdit(Player p) {
		EditorUtils.tip(p, "&a&lDone!", "", 40);
		edit.remove(p);
	}
	
	public CrateEditor getCrateEditor() {
		return this.crate;
	}
}
