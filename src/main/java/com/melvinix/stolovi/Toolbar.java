/*
 * Builds a seven-row editing column and routes its input to the TableGroup currently selected in
 * groupPanel. The Add, Update and Delete listeners read the text fields through number() and the
 * shared color field, then call that group. The populate methods go the other way, copying a tab's
 * title and background, or a table's values, back into the bar. groupPanel must be non-null by the
 * time a button is pressed or a populate method runs, since each of them dereferences it.
 */
package com.melvinix.stolovi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Editing panel beside the tabs. The group bar shows the selected tab's title and colour. The
 * table bar holds a table's name, size, angle and colour, and its buttons add, update and delete
 * tables of the selected TableGroup, which keeps its own checks on name and size.
 */
public class Toolbar extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final Color DEFAULT_COLOR = Color.LIGHT_GRAY;
	public GroupPanel groupPanel;
	JLabel groupBar = new JLabel(" ", SwingConstants.CENTER);
	JTextField name = new JTextField();
	JTextField width = new JTextField();
	JTextField height = new JTextField();
	JTextField angle = new JTextField();
	JButton colorButton = new JButton("Colour");
	JButton addButton = new JButton("Add");
	JButton updateButton = new JButton("Update");
	JButton deleteButton = new JButton("Delete");
	Color color;

	public Toolbar(GroupPanel groupPanel) {
		this.groupPanel = groupPanel;
		// Seven equal rows: the group bar, four label-and-field rows, the colour button and the
		// button row.
		GridLayout gridLayout = new GridLayout(7, 1);
		gridLayout.setVgap(5);
		setLayout(gridLayout);
		add(groupBar);
		addRow("Name", name);
		addRow("Width", width);
		addRow("Height", height);
		addRow("Angle", angle);
		add(colorButton);
		JPanel buttons = new JPanel(new GridLayout(1, 3));
		for (JButton button : new JButton[] { addButton, updateButton, deleteButton }) {
			button.setMargin(new Insets(2, 2, 2, 2));
			buttons.add(button);
		}
		add(buttons);
		// Keeps the height the rows ask for but fixes the width at 200, so it must run after every
		// row is added.
		setPreferredSize(new Dimension(200, getPreferredSize().height));
		// Gives color a value before the first Add or Update reads it.
		setColor(DEFAULT_COLOR);

		colorButton.addActionListener(e -> {
			// The chooser returns null on cancel, which leaves the current colour in place.
			Color chosen = JColorChooser.showDialog(this, "Colour", color);
			if (chosen != null)
				setColor(chosen);
		});
		// Add sends no angle; only Update reads the angle field.
		addButton.addActionListener(e -> selectedGroup().addTable(name.getText(), number(width), number(height), color));
		updateButton.addActionListener(
				e -> selectedGroup().updateTable(name.getText(), number(width), number(height), color, number(angle)));
		deleteButton.addActionListener(e -> {
			selectedGroup().deleteTable();
			populateTableBar(null);
		});
	}

	private void addRow(String label, JComponent field) {
		JPanel row = new JPanel(new GridLayout(1, 2));
		row.add(new JLabel(label));
		row.add(field);
		add(row);
	}

	private TableGroup selectedGroup() {
		return (TableGroup) groupPanel.getSelectedComponent();
	}

	/** The field's whole number, or 0 when it holds none, which TableGroup's size check refuses. */
	private static int number(JTextField field) {
		try {
			// Surrounding spaces are trimmed, so " 60 " gives 60, while "6.5" or an empty field
			// gives 0.
			return Integer.parseInt(field.getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void setColor(Color c) {
		color = c;
		colorButton.setBackground(c);
	}

	public void populateGroupBar() {
		int index = groupPanel.getSelectedIndex();
		// Needs a selected tab: with none the index is -1 and getTitleAt throws.
		groupBar.setText(groupPanel.getTitleAt(index));
		groupBar.setBorder(BorderFactory.createLineBorder(groupPanel.getComponentAt(index).getBackground(), 5));
	}

	public void populateTableBar(TableGroup.Table table) {
		if (table == null) {
			name.setText("");
			width.setText("");
			height.setText("");
			angle.setText("");
			setColor(DEFAULT_COLOR);
		} else {
			name.setText(table.name);
			// The casts truncate, so a width of 81.7 shows as 81.
			width.setText("" + (int) table.shape.getWidth());
			height.setText("" + (int) table.shape.getHeight());
			angle.setText("" + (int) table.angle);
			setColor(table.color);
		}
	}
}
