/*
 * Holds a set of rooms as tabs, each a TableGroup, and converts them to and from a line-based text
 * form. loadFromDB reads "SALA" lines, each opening a new tab, and "STO" lines, each adding a
 * table to the most recent tab. saveStringToDB and saveGroupStringToDB write the same
 * comma-separated fields back, so their output can be fed to loadFromDB again. The optional
 * Toolbar is linked both ways and refreshed when a tab is loaded or the selected tab changes.
 */
package com.melvinix.stolovi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GroupPanel extends JTabbedPane {
	private static final long serialVersionUID = 1L;
	/**
	 * Switches between editing and picking: when false, a click on a table records its ID in
	 * tableClicked and closes mainFrame instead of only updating a toolbar.
	 */
	public static boolean toolBarON = true;
	/**
	 * ID of the table picked when toolBarON is false; -1 means none, and both startup paths reset
	 * it to -1.
	 */
	public static int tableClicked = -1;
	public Toolbar toolbar;
	/**
	 * Read only by disposeFrame, so it must be set before a table is clicked with toolBarON false.
	 */
	public static JFrame mainFrame;

	public static void disposeFrame() {
		mainFrame.dispose();
	}

	public GroupPanel(String data, Toolbar bar) {
		toolbar = bar;
		// The back-link is set before loadFromDB, which calls the toolbar's populateGroupBar for
		// each SALA record.
		if (toolbar != null)
			toolbar.groupPanel = this;
		setForeground(new Color(75, 0, 10));
		Font baseFont = getFont();
		setFont(new Font(baseFont.getName(), Font.BOLD, 26));
		setPreferredSize(new Dimension(600, 600));

		loadFromDB(data);
		// On each tab switch the group bar is rebuilt and the table bar is emptied by passing
		// null.
		addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent event) {
				System.out.println("asadasdasdasd");
				if (toolbar != null) {
					toolbar.populateGroupBar();
					toolbar.populateTableBar(null);
				}
			}
		});
	}

	/**
	 * Reads one record per line and splits on commas, so names must not contain commas or line
	 * breaks. Lines with any other first field are skipped. A non-numeric field throws
	 * NumberFormatException and stops the load part-way, leaving the tabs already added.
	 */
	public void loadFromDB(String data) {
		Scanner scanner = new Scanner(data);
		TableGroup currentTableGroup = null;
		while (scanner.hasNextLine()) {
			String line = scanner.nextLine();
			String[] tokens = line.split(",");
			if (tokens.length > 0) {
				// Each SALA record adds a tab and selects it, so after loading, the last room read
				// is the selected tab.
				if (tokens[0].equalsIgnoreCase("SALA")) {
					// SALA,name,r,g,b,id
					currentTableGroup = new TableGroup(Integer.parseInt(tokens[5]));

					currentTableGroup.setBackground(
							new Color(Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3]), Integer.parseInt(tokens[4])));

					currentTableGroup.setBorder(BorderFactory.createEtchedBorder());
					addTab(tokens[1], currentTableGroup);
					currentTableGroup.setForeground(new Color(60, 0, 10));
					currentTableGroup.setDoubleBuffered(true);
					currentTableGroup.groupPanel = this;
					this.setSelectedComponent(currentTableGroup);
					if (toolbar != null)
						toolbar.populateGroupBar();
				} else if (tokens[0].equalsIgnoreCase("STO")) {
					// STO,name,r,g,b,x,y,angle,width,height,shape,id
					TableGroup.Table table = null;
					int r = Integer.parseInt(tokens[2]);
					int g = Integer.parseInt(tokens[3]);
					int b = Integer.parseInt(tokens[4]);
					int x = Integer.parseInt(tokens[5]);
					int y = Integer.parseInt(tokens[6]);
					int alpha = Integer.parseInt(tokens[7]);
					int w = Integer.parseInt(tokens[8]);
					int h = Integer.parseInt(tokens[9]);
					int ID = Integer.parseInt(tokens[11]);
					// Shape names are matched case-insensitively; any other shape leaves table
					// null, and the line adds nothing.
					if (tokens[10].equalsIgnoreCase("KVADRATNI")) {
						table = currentTableGroup.new RectangularTable(new Color(r, g, b), tokens[1], x, y, alpha, w, h, ID);
					} else if (tokens[10].equalsIgnoreCase("KRUZNI")) {
						table = currentTableGroup.new CircuralTable(new Color(r, g, b), tokens[1], x, y, alpha, w, h, ID);
					}
					if (currentTableGroup != null && table != null)
						currentTableGroup.tablesArray.add(table);
				}

			}
		}
	}

	/**
	 * Writes every tab, in tab order, in the format loadFromDB reads: one SALA line followed by
	 * one STO line per table. Positions, angles and sizes are cast to int and so truncated, so a
	 * table at x 250.7 saves as 250.
	 */
	public String saveStringToDB() {
		String data = "";

		for (int i = 0; i < this.getComponentCount(); i++) {
			// Every component is cast to TableGroup, so the pane must hold only tabs of that type.
			TableGroup currentTableGroup = ((TableGroup) this.getComponentAt(i));
			data += "SALA,";
			data += this.getTitleAt(i) + ",";
			data += currentTableGroup.getBackground().getRed() + ",";
			data += currentTableGroup.getBackground().getGreen() + ",";
			data += currentTableGroup.getBackground().getBlue() + ",";
			data += currentTableGroup.ID + "\n";
			for (int j = 0; j < currentTableGroup.tablesArray.size(); j++) {
				data += "STO,";
				data += currentTableGroup.tablesArray.get(j).name + ",";
				data += currentTableGroup.tablesArray.get(j).color.getRed() + ",";
				data += currentTableGroup.tablesArray.get(j).color.getGreen() + ",";
				data += currentTableGroup.tablesArray.get(j).color.getBlue() + ",";
				data += (int) currentTableGroup.tablesArray.get(j).x + ",";
				data += (int) currentTableGroup.tablesArray.get(j).y + ",";
				data += (int) currentTableGroup.tablesArray.get(j).angle + ",";
				data += (int) currentTableGroup.tablesArray.get(j).shape.getWidth() + ",";
				data += (int) currentTableGroup.tablesArray.get(j).shape.getHeight() + ",";
				// Type 0 and type 1 are written as the same shape names that loadFromDB turns back
				// into CircuralTable and RectangularTable.
				if (currentTableGroup.tablesArray.get(j).type == 0)
					data += "KRUZNI,";
				else if (currentTableGroup.tablesArray.get(j).type == 1)
					data += "KVADRATNI,";
				data += currentTableGroup.tablesArray.get(j).ID + "\n";
			}

		}
		return data;
	}

	/**
	 * Uses the same format as saveStringToDB but covers only the selected tab. It needs a selected
	 * tab, since getSelectedComponent returns null when there is none.
	 */
	public String saveGroupStringToDB() {
		String data = "";
		TableGroup currentTableGroup = ((TableGroup) this.getSelectedComponent());
		data += "SALA,";
		data += this.getTitleAt(this.getSelectedIndex()) + ",";
		data += currentTableGroup.getBackground().getRed() + ",";
		data += currentTableGroup.getBackground().getGreen() + ",";
		data += currentTableGroup.getBackground().getBlue() + ",";
		data += currentTableGroup.ID + "\n";
		for (int j = 0; j < currentTableGroup.tablesArray.size(); j++) {
			data += "STO,";
			data += currentTableGroup.tablesArray.get(j).name + ",";
			data += currentTableGroup.tablesArray.get(j).color.getRed() + ",";
			data += currentTableGroup.tablesArray.get(j).color.getGreen() + ",";
			data += currentTableGroup.tablesArray.get(j).color.getBlue() + ",";
			data += (int) currentTableGroup.tablesArray.get(j).x + ",";
			data += (int) currentTableGroup.tablesArray.get(j).y + ",";
			data += (int) currentTableGroup.tablesArray.get(j).angle + ",";
			data += (int) currentTableGroup.tablesArray.get(j).shape.getWidth() + ",";
			data += (int) currentTableGroup.tablesArray.get(j).shape.getHeight() + ",";
			if (currentTableGroup.tablesArray.get(j).type == 0)
				data += "KRUZNI,";
			else if (currentTableGroup.tablesArray.get(j).type == 1)
				data += "KVADRATNI,";
			data += currentTableGroup.tablesArray.get(j).ID + "\n";
		}

		return data;
	}
}
