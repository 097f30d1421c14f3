// Stand-in for the server API's interact event: a right-click on a block or in the air, with the item in hand.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {

	private final Block block;

	public PlayerInteractEvent(Player player, Block block) {
		super(player);
		this.block = block;
	}

	public Action getAction() {
		return block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK;
	}

	public Block getClickedBlock() {
		return block;
	}

	@SuppressWarnings("deprecation")
	public ItemStack getItem() {
		return getPlayer().getItemInHand();
	}
}
