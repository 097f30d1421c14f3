/*
 * Applies a player's typed chat text to the crate being edited, choosing the change from the
 * editor type enum value. Each case parses and checks the text. When the text is rejected, the
 * case sends an error and returns false. Accepted changes reach a task at the end that saves the
 * crate and reopens the matching editor menu. Creating a crate returns early instead, scheduling
 * only a call to open(p, 1).
 */
package su.quanezo.goldencrates.manager.objects.editor;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import su.jupiter44.jcore.gui.editor.Editor;
import su.jupiter44.jcore.gui.editor.EditorUtils;
import su.jupiter44.jcore.gui.editor.JEditor;
import su.jupiter44.jcore.gui.editor.JEditorGUI;
import su.quanezo.goldencrates.GoldenCrates;
import su.quanezo.goldencrates.manager.objects.Crate;
import su.quanezo.goldencrates.manager.objects.CrateEffect;
import su.quanezo.goldencrates.manager.objects.CrateReward;
import su.quanezo.goldencrates.manager.types.CrateEffectType;

public class GeneralEditor extends JEditor<GoldenCrates>
{
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public GeneralEditor(GoldenCrates plugin, Class<?> type, JEditorGUI<GoldenCrates> main)
	{
		super(plugin, (Class) type, main);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected boolean onType(final Player p, Editor ed, Enum<?> rawType, String msg)
	{
		final Crate c = (Crate) ed.getEditObject();
		final EditorType type = (EditorType) rawType;
		
		switch (type)
		{
			case CRATE_CREATE_NEW:
				
				// create returns false when that id is already taken; the message is passed as
				// typed, without stripping colour codes.
				if (!((GoldenCrates)plugin).getCrateManager().create(msg))
				{
					EditorUtils.errCustom(p, "&7Create with this id already exists!");
					return false;
				}
				
				// Bukkit's runTask runs this on the main server thread in a later tick; this path
				// skips the save-and-reopen task at the end of the method.
				new BukkitRunnable()
				{
					@Override
					public void run()
					{
						open(p, 1);
					}
				}
				.runTask(plugin);
				return true;
				
			case CRATE_CHANGE_NAME:
				
				// Name, broadcast, hologram, reward name and command texts are stored with colour
				// codes kept, unlike the numeric and id cases.
				c.setName(msg);
				break;
				
			case CRATE_CHANGE_CD:
				
				msg = ChatColor.stripColor(msg);
				
				// s is reused by the NPC and menu slot cases because all cases share the switch's
				// scope. Example: "30" gives 30, while "1.5" or "abc" sends the number error and
				// changes nothing.
				int s = 0;
				
				try
				{
					s = Integer.parseInt(msg);
				}
				catch (NumberFormatException ex)
				{
					EditorUtils.errNum(p, false);
					return false;
				}
				
				c.setCooldown(s);
				
				break;
				
			case CRATE_CHANGE_BC:
				c.setBroadcast(msg);
				break;
				
			case CRATE_CHANGE_NPC:
				
				msg = ChatColor.stripColor(msg);
				
				s = 0;
				
				try
				{
					s = Integer.parseInt(msg);
				}
				catch (NumberFormatException ex)
				{
					EditorUtils.errNum(p, false);
					return false;
				}
				
				c.setNpcId(s);
				
				break;
				
			case CRATE_CHANGE_TPL:
				
				msg = ChatColor.stripColor(msg);
				
				if (!((GoldenCrates)plugin).getCrateManager().isTemplate(msg))
				{
					EditorUtils.errCustom(p, "&7Template &c" + msg + " &7does not exists!");
					return false;
				}
				
				// The check uses the text as typed, but the stored id is lowercased, so "Gold" is
				// saved as "gold".
				c.setTemplate(msg.toLowerCase());
				
				break;
			
			case CRATE_BLOCK_CHANGE_LOC:
				
				msg = ChatColor.stripColor(msg);
				
				if (!msg.equalsIgnoreCase("set"))
				{
					EditorUtils.errCustom(p, "&7Type &cset &7to set the crate block.");
					return false;
				}
				
				// Traces up to 100 blocks with only air treated as see-through; if nothing is hit
				// in range the result is an air block, which the next check rejects.
				Block b = p.getTargetBlock(null, 100);
				
				if (b == null || b.getType() == Material.AIR)
				{
					EditorUtils.errCustom(p, "&7Invalid block. (air?)");
					return false;
				}
				
				c.setBlockLocation(b.getLocation());
				
				break;
				
			case CRATE_BLOCK_CHANGE_PUSH:
				
				msg = ChatColor.stripColor(msg);
				// Splits on single spaces, so "0.5  1" with a double space gives three parts,
				// including an empty one, and parsing that part fails with the number error.
				String[] sp = msg.split(" ");
				if (sp.length != 3)
				{
					EditorUtils.errCustom(p, "&7Follow the syntax: &c<x> <y> <z>");
					return false;
				}
				
				double x = 0;
				double y = 0;
				double z = 0;
				
				try
				{
					x = Double.parseDouble(sp[0]);
					y = Double.parseDouble(sp[1]);
					z = Double.parseDouble(sp[2]);
				}
				catch (NumberFormatException ex)
				{
					EditorUtils.errNum(p, true);
					return false;
				}
				
				c.setPushX(x);
				c.setPushY(y);
				c.setPushZ(z);
				
				break;
				
			case CRATE_BLOCK_CHANGE_HOLO:
				
				// Each message appends one hologram line to the list from getHoloText, which is
				// then set back on the crate.
				List<String> list = c.getHoloText();
				list.add(msg);
				c.setHoloText(list);
				break;
				
			case CRATE_MENU_CHANGE_ID:
				
				msg = ChatColor.stripColor(msg);
				
				if (!((GoldenCrates)plugin).getMenuManager().isExist(msg))
				{
					EditorUtils.errCustom(p, "&7Menu &c" + msg + " &7does not exists!");
					return false;
				}
				
				c.setMenuID(msg);
				
				break;
				
			case CRATE_MENU_CHANGE_COST:
				
				msg = ChatColor.stripColor(msg);
				
				double s2 = 0.0D;
				
				try
				{
					s2 = Double.parseDouble(msg);
				}
				catch (NumberFormatException ex)
				{
					EditorUtils.errNum(p, true);
					return false;
				}
				
				c.setMenuCost(s2);
				
				break;
				
			case CRATE_MENU_CHANGE_SLOT:
				
				msg = ChatColor.stripColor(msg);
				
				s = 0;
				
				try
				{
					s = Integer.parseInt(msg);
				}
				catch (NumberFormatException ex)
				{
					EditorUtils.errNum(p, false);
					return false;
				}
				
				c.setMenuSlot(s);
				
				break;
				
			case CRATE_BLOCK_EFFECT_CHANGE_PARTICLE:
				
				msg = ChatColor.stripColor(msg);
				
				// The three effect groups, BLOCK, USE and OPEN, each have a particle case and a
				// sound case, storing the colour-stripped text on that group's CrateEffect.
				CrateEffect ce = c.getEffect(CrateEffectType.BLOCK);
				ce.setEffect(msg);
				
				break;
				
			case CRATE_BLOCK_EFFECT_CHANGE_SOUND:
				
				msg = ChatColor.stripColor(msg);
				
				ce = c.getEffect(CrateEffectType.BLOCK);
				ce.setSound(msg);
				
				break;
				
			case CRATE_USE_EFFECT_CHANGE_PARTICLE:
				
				msg = ChatColor.stripColor(msg);
				
				ce = c.getEffect(CrateEffectType.USE);
				ce.setEffect(msg);
				
				break;
				
			case CRATE_USE_EFFECT_CHANGE_SOUND:
				
				msg = ChatColor.stripColor(msg);
				
				ce = c.getEffect(CrateEffectType.USE);
				ce.setSound(msg);
				
				break;
				
				
			case CRATE_OPEN_EFFECT_CHANGE_PARTICLE:
				
				msg = ChatColor.stripColor(msg);
				
				ce = c.getEffect(CrateEffectType.OPEN);
				ce.setEffect(msg);
				
				break;
				
			case CRATE_OPEN_EFFECT_CHANGE_SOUND:
				
				msg = ChatColor.stripColor(msg);
				
				ce = c.getEffect(CrateEffectType.OPEN);
				ce.setSound(msg);
				
				break;
				
				
			case CRATE_REWARD_CHANGE_NAME:
				
				// getNumber1 is the index into the crate's reward list; the task after the switch
				// uses it again to reopen that reward's editor.
				CrateReward cr = c.getRewards().get(ed.getNumber1());
				cr.setName(msg);
				
				break;
				
			case CRATE_REWARD_CHANGE_CHANCE:
				
				msg = ChatColor.stripColor(msg);
				
				double d = 0.0D;
				
				try
				{
					d = Double.parseDouble(msg);
				}
				catch (NumberFormatException ex)
				{
					EditorUtils.errNum(p, true);
					return false;
				}
				
				cr = c.getRewards().get(ed.getNumber1());
				cr.setChance(d);
				
				break;
				
			case CRATE_REWARD_CHANGE_CMD:
				
				cr = c.getRewards().get(ed.getNumber1());
				// Each message adds one more command; earlier commands stay in the list.
				cr.getCmd().add(msg);
				
				break;
				
			// Unhandled types change nothing but still save and reopen the main editor.
			default:
				break;
		}
		
		// Saves the crate, then picks the menu by enum name: CRATE_USE_EFFECT_CHANGE_SOUND
		// contains _EFFECT_ and opens the effect editor, CRATE_REWARD_CHANGE_CMD opens the reward
		// editor, and the rest open the main one.
		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				((GoldenCrates)plugin).getCrateManager().save(c);
				if (type.name().contains("_EFFECT_"))
				{
					c.openEditorEffect(p);
				}
				else if (type.name().contains("_REWARD_"))
				{
					CrateReward cr = c.getRewards().get(ed.getNumber1());
					cr.openEditor(p);
				}
				else
				{
					c.openEditorMain(p);
				}
			}
		}
		.runTask(plugin);
		return true;
	}
}
