/*
 * Holds what one player is editing: a crate, a reward, the kind of edit and two integer positions.
 * GeneralEditor.startEdit builds one and keeps it per player until endEdit removes it.
 */
package su.quanezo.goldencrates.editor;

import su.quanezo.goldencrates.manager.objects.Crate;
import su.quanezo.goldencrates.manager.objects.CrateReward;

/**
 * One player's pending edit session. The constructor stores its arguments through the setters with
 * no null or range checks.
 */
public class Editor {
	
	private Crate crate;
	/**
	 * Set independently of crate, so nothing here checks that this reward belongs to that crate.
	 */
	private CrateReward crateReward;
	
	private EditorType type;
	/**
	 * index and subIndex are kept exactly as passed and never checked against anything in this
	 * class.
	 */
	private int index;
	private int subIndex;
	
	public Editor(Crate c, CrateReward cr, EditorType t, int index, int subIndex) {
		this.setCrate(c);
		this.setCrateReward(cr);
		this.setType(t);
		this.setIndex(index);
		this.setSubIndex(subIndex);
	}

	public Crate getCrate() {
		return crate;
	}

	public void setCrate(Crate crate) {
		this.crate = crate;
	}

	public CrateReward getCrateReward() {
		return crateReward;
	}

	public void setCrateReward(CrateReward reward) {
		this.crateReward = reward;
	}

	public EditorType getType() {
		return type;
	}

	public void setType(EditorType type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getSubIndex() {
		return subIndex;
	}

	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}
}
