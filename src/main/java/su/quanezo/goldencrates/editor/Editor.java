package su.quanezo.goldencrates.editor;

import su.quanezo.goldencrates.manager.objects.Crate;
import su.quanezo.goldencrates.manager.objects.CrateReward;

/**
 * One player's pending edit session. The constructor stores its arguments through the setters with
 * no null or range checks, and i and j become index and subIndex.
 */
public class Editor {
	
	private Crate crate;
	private CrateReward crateReward;
	
	private EditorType type;
	private int index;
	private int subIndex;
	
	public Editor(Crate c, CrateReward cr, EditorType t, int i, int j) {
		this.setCrate(c);
		this.setCrateReward(cr);
		this.setType(t);
		this.setI(i);
		this.setJ(j);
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

	public int getI() {
		return index;
	}

	public void setI(int index) {
		this.index = index;
	}

	public int getJ() {
		return subIndex;
	}

	public void setJ(int subIndex) {
		this.subIndex = subIndex;
	}
}
