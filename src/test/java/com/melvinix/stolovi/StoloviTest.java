/*
 * Drives the editor, the applet path and the picker through synthetic mouse, wheel, button and
 * window events, then checks the tables, toolbar fields and saved text. The tests share static
 * state: GroupPanel.toolBarON, mainFrame and System.out, which captureOut redirects into out and
 * restore() resets after each test. HALL1 and HALL2 are one-hall layouts made of a SALA line and
 * one STO line. Expectations such as 310,230 or id 21 are these STO fields after the edit.
 */
package com.melvinix.stolovi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import browser.Browser;

public class StoloviTest {
	static final String HALL1 = "SALA,Basta,0,120,0,1\nSTO,T1,200,200,0,100,100,30,90,60,KVADRATNI,11\n";
	/**
	 * HALL2's STO line places T2 at 300,200 with size 100 by 50, angle 45 and id 21, and the tests
	 * below count from these values.
	 */
	static final String HALL2 = "SALA,Terasa,0,0,150,2\nSTO,T2,200,0,200,300,200,45,100,50,KRUZNI,21\n";
	final PrintStream stdout = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@After
	public void restore() {
		System.setOut(stdout);
		GroupPanel.toolBarON = true;
	}

	void captureOut() {
		System.setOut(new PrintStream(out, true));
	}

	static void mouse(TableGroup group, int id, int x, int y) {
		// Button 1 is held with one click, and dispatchEvent runs the group's listeners at once,
		// so asserts can follow directly.
		group.dispatchEvent(new MouseEvent(group, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static TableGroup selected(GroupPanel panel) {
		return (TableGroup) panel.getSelectedComponent();
	}

	@Test
	public void editorWindowOpensWithSampleHall() {
		captureOut();
		TableGroup.main(new String[0]);
		JFrame frame = GroupPanel.mainFrame;
		assertTrue(frame.getContentPane().getComponent(0) instanceof Toolbar);
		GroupPanel panel = (GroupPanel) frame.getContentPane().getComponent(1);
		assertEquals(1, panel.getTabCount());
		assertEquals("ImeSale", panel.getTitleAt(0));
		assertEquals(new Color(200, 0, 0), selected(panel).getBackground());
		TableGroup.Table round = selected(panel).tablesArray.get(0);
		assertTrue(round instanceof TableGroup.CircuralTable);
		assertEquals(new Color(0, 200, 0), round.color);
		assertEquals(45, round.angle, 0);
		assertTrue(selected(panel).tablesArray.get(1) instanceof TableGroup.RectangularTable);
		// Whatever main printed at start-up must equal the panel's own save string.
		assertEquals(panel.saveStringToDB(), out.toString());
		frame.dispose();
	}

	@Test
	public void appletInBrowserPrintsEditedLayoutOnClose() throws Exception {
		Path file = Files.createTempFile("layout", ".txt");
		Files.write(file, (HALL1 + HALL2).getBytes("UTF-8"));
		captureOut();
		Browser.main(new String[] { file.toString() });
		JFrame frame = (JFrame) Arrays.stream(Frame.getFrames())
				.filter(f -> f.isDisplayable() && f.getTitle().equals(file.toString())).findFirst().get();
		GroupPanel panel = ((Main) frame.getContentPane().getComponent(0)).groupPanel;
		assertEquals(2, panel.getTabCount());
		// After loading, the last hall's tab is the selected one.
		assertEquals(1, panel.getSelectedIndex());
		TableGroup group = selected(panel);
		SwingUtilities.invokeAndWait(() -> {
			mouse(group, MouseEvent.MOUSE_PRESSED, 300, 200);
			mouse(group, MouseEvent.MOUSE_DRAGGED, 310, 230);
			panel.toolbar.name.setText("T2b");
			panel.toolbar.updateButton.doClick();
			// Drops anything printed earlier so only the close-time save is compared.
			out.reset();
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		});
		// An empty task queued behind the close lets windowClosed, and its print, run before out
		// is read.
		SwingUtilities.invokeAndWait(() -> {
		});
		// Pressing at 300,200 and dragging to 310,230 moves T2 by 10,30, so its STO line now holds
		// 310,230 and the new name.
		assertEquals(HALL1 + "SALA,Terasa,0,0,150,2\nSTO,T2b,200,0,200,310,230,45,100,50,KRUZNI,21\n", out.toString());
	}

	@Test
	public void loadingKeepsKnownShapesAndSavesWhatItLoads() {
		// The comment line and the table of unknown shape OVALNI are skipped, leaving Basta with
		// its one square table.
		GroupPanel panel = new GroupPanel(HALL1 + "# note\nSTO,X,0,0,0,1,1,0,10,10,OVALNI,5\n" + HALL2, null);
		assertEquals(1, ((TableGroup) panel.getComponentAt(0)).tablesArray.size());
		assertTrue(((TableGroup) panel.getComponentAt(0)).tablesArray.get(0) instanceof TableGroup.RectangularTable);
		assertTrue(selected(panel).tablesArray.get(0) instanceof TableGroup.CircuralTable);
		assertEquals(HALL1 + HALL2, panel.saveStringToDB());
		// Saving, reloading and saving again yields the same text.
		assertEquals(HALL1 + HALL2, new GroupPanel(panel.saveStringToDB(), null).saveStringToDB());
		assertEquals(HALL2, panel.saveGroupStringToDB());
	}

	@Test
	public void clickSelectsRotatedTableDragMovesItAndFloorClickClears() {
		Toolbar toolbar = new Toolbar(null);
		GroupPanel panel = new GroupPanel(HALL1 + HALL2, toolbar);
		TableGroup group = selected(panel);
		TableGroup.Table table = group.tablesArray.get(0);
		// (325, 225) lies inside the ellipse only once it is turned by 45 degrees.
		mouse(group, MouseEvent.MOUSE_PRESSED, 325, 225);
		assertTrue(table.selected);
		assertEquals("T2", toolbar.name.getText());
		assertEquals("100", toolbar.width.getText());
		assertEquals("45", toolbar.angle.getText());
		mouse(group, MouseEvent.MOUSE_DRAGGED, 335, 245);
		// A press at 325,225 then a drag to 335,245 is a shift of 10,20, taking the centre from
		// 300,200 to 310,220.
		assertEquals(310, table.x, 0);
		assertEquals(220, table.y, 0);
		mouse(group, MouseEvent.MOUSE_PRESSED, 10, 10);
		assertFalse(table.selected);
		assertEquals(-1, group.selectedTable);
		assertEquals("", toolbar.name.getText());
	}

	@Test
	public void toolbarAddsUpdatesAndDeletesTables() {
		Toolbar toolbar = new Toolbar(null);
		TableGroup group = selected(new GroupPanel(HALL2, toolbar));
		toolbar.width.setText("60");
		toolbar.height.setText("40");
		// HALL2 already has T2, so a size of 1 means this nameless add was refused.
		toolbar.addButton.doClick();
		assertEquals(1, group.tablesArray.size());
		toolbar.name.setText("Novi");
		toolbar.addButton.doClick();
		TableGroup.Table added = group.tablesArray.get(1);
		assertEquals(320, added.x, 0);
		assertEquals(240, added.y, 0);
		assertTrue(added.selected);
		toolbar.name.setText("Novi2");
		toolbar.width.setText("81");
		toolbar.angle.setText("30");
		toolbar.color = Color.ORANGE;
		toolbar.updateButton.doClick();
		assertEquals("Novi2", added.name);
		assertEquals(81, added.shape.getWidth(), 0);
		// The shape stays centred on the table's origin: width 81 gives x = -81 / 2 = -40.5.
		assertEquals(-40.5, added.shape.getX(), 0);
		assertEquals(30, added.angle, 0);
		assertEquals(Color.ORANGE, added.color);
		toolbar.deleteButton.doClick();
		assertEquals(1, group.tablesArray.size());
		assertEquals("", toolbar.name.getText());
	}

	@Test
	public void wheelScalesSelectedTableAboutItsCentre() {
		Toolbar toolbar = new Toolbar(null);
		TableGroup group = selected(new GroupPanel(HALL2, toolbar));
		TableGroup.Table table = group.tablesArray.get(0);
		mouse(group, MouseEvent.MOUSE_PRESSED, 300, 200);
		group.dispatchEvent(new MouseWheelEvent(group, MouseEvent.MOUSE_WHEEL, 0, 0, 325, 225, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		// One notch grows 100 by 50 to 110 by 55, and the y of -27.5 is -55 / 2, so the centre
		// stays put; the second wheel event at 10,10 misses the table and changes nothing.
		assertEquals(110, table.shape.getWidth(), 0.001);
		assertEquals(-27.5, table.shape.getY(), 0.001);
		assertEquals("110", toolbar.width.getText());
		group.dispatchEvent(new MouseWheelEvent(group, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		assertEquals(110, table.shape.getWidth(), 0.001);
	}

	@Test
	public void switchingTabsShowsHallAndClearsTableBar() {
		Toolbar toolbar = new Toolbar(null);
		GroupPanel panel = new GroupPanel(HALL1 + HALL2, toolbar);
		assertEquals("Terasa", toolbar.groupBar.getText());
		mouse(selected(panel), MouseEvent.MOUSE_PRESSED, 300, 200);
		// Selecting a table first shows that the tab change clears the table bar.
		panel.setSelectedIndex(0);
		assertEquals("Basta", toolbar.groupBar.getText());
		assertEquals("", toolbar.name.getText());
	}

	@Test
	public void pickerStoresClickedIdAndClosesFrame() {
		GroupPanel.toolBarON = false;
		GroupPanel panel = new GroupPanel(HALL2, null);
		GroupPanel.mainFrame = new JFrame();
		GroupPanel.mainFrame.add(panel);
		GroupPanel.mainFrame.pack();
		// With the toolbar off, a click on T2 records its id, the last field of its STO line, and
		// disposes the frame.
		mouse(selected(panel), MouseEvent.MOUSE_PRESSED, 300, 200);
		assertEquals(21, GroupPanel.tableClicked);
		assertFalse(GroupPanel.mainFrame.isDisplayable());
	}
}
