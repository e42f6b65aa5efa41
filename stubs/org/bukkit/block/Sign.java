// Stand-in for Bukkit's Sign block state: four lines.
package org.bukkit.block;

public class Sign extends BlockState {

	private final String[] lines;

	Sign(Block block) {
		super(block);
		lines = block.lines.clone();
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	@Override
	void write() {
		block.lines = lines.clone();
	}
}
