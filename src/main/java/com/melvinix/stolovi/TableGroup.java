/*
 * Draws one room's tables on a panel and lets the user select, drag and resize them with the
 * mouse. Each table keeps its shape centred on the origin and is placed by translating to its x
 * and y, then rotating by its angle in degrees. Drawing and every hit test use this same
 * transform. selectedTable, an index into tablesArray, is set by selectTable and addTable and is
 * the target of updateTable, deleteTable, dragging and wheel scaling.
 */
package com.melvinix.stolovi;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TableGroup extends JPanel {


	public int ID;
	public GroupPanel groupPanel;
	private static final long serialVersionUID = 1L;


	public List<Table> tablesArray = new ArrayList<>();


	/**
	 * Index into tablesArray, or -1 for none; each user checks it against the list size before
	 * using it.
	 */
	public int selectedTable = -1;


	/**
	 * Tests the point against each table's rotated shape. The first match in list order becomes
	 * the selection, the previous one is cleared, the toolbar is given that table, and its index
	 * is returned. A miss clears any selection and returns -1.
	 */
	public int selectTable(int clickX, int clickY) {
		System.out.println("KLIKNUO " + clickX + "     adsasd    " + clickY);
		for (Table table : tablesArray) {
			AffineTransform transformer = new AffineTransform();
			transformer.translate(table.x, table.y);
			// Converts degrees to radians: an angle of 45 gives a rotation of PI/4.
			transformer.rotate((Math.PI * table.angle) / 180);
			if (transformer.createTransformedShape(table.shape).contains(clickX, clickY)) {


				if (tablesArray.size() > selectedTable && selectedTable > -1) {
					tablesArray.get(selectedTable).selected = false;
					selectedTable = -1;
				}
				table.selected = true;
				selectedTable = tablesArray.indexOf(table);

				System.out.println(groupPanel + "   " + table);
				if (groupPanel.toolbar != null)
					groupPanel.toolbar.populateTableBar(table);

				// In picking mode the click closes the window, leaving the chosen ID in
				// GroupPanel.tableClicked.
				if (!GroupPanel.toolBarON) {
					GroupPanel.tableClicked = table.ID;
					GroupPanel.disposeFrame();
				}
				return tablesArray.indexOf(table);
			}


		}
		if (tablesArray.size() > selectedTable && selectedTable > -1) {
			tablesArray.get(selectedTable).selected = false;
			selectedTable = -1;
			groupPanel.toolbar.populateTableBar(null);
		}
		return -1;


	}

	/**
	 * One instance handles both press and drag events, so drags measure from the point stored on
	 * press.
	 */
	MovingAdapter ma = new MovingAdapter();

	public class Table {
		public int ID;

		public Table() {
		}

		public Table(Color color, String name, float x, float y, int ID) {
			this.color = color;
			this.name = name;
			this.x = x;
			this.y = y;
			this.angle = 0;
			this.ID = ID;
		}

		public boolean selected = false;
		public int type;
		public Color color;
		/**
		 * Built centred on the origin, so translate and rotate turn the table about its own
		 * centre.
		 */
		public RectangularShape shape;
		public String name;
		public float x, y, angle;

		/**
		 * Paints a black outline when selected, then the filled shape, then a level name label,
		 * and finally puts back the caller's transform.
		 */
		public void draw(Graphics2D g2d) {
			AffineTransform transformer = g2d.getTransform();
			AffineTransform transformerPrev = g2d.getTransform();
			AffineTransform restoreTransform = g2d.getTransform();
			transformer.translate(x, y);
			transformer.rotate((Math.PI * angle) / 180);
			AffineTransform transTemp = (AffineTransform) transformer.clone();
			if (selected) {
				g2d.setColor(Color.black);
				// Scaling about the centre grows the shape by 10 pixels in each direction. A 100
				// by 50 table scales by 1.1 and 1.2, giving 110 by 60 and a 5-pixel rim on each
				// side.
				transTemp.scale((shape.getWidth() + 10) / shape.getWidth(),
						(shape.getHeight() + 10) / shape.getHeight());
				g2d.setTransform(transTemp);
				g2d.fill(shape);

			}
			g2d.setColor(color);
			g2d.setTransform(transformer);
			g2d.fill(shape);
			g2d.setColor(Color.BLACK);

			FontMetrics fm = g2d.getFontMetrics();
			Rectangle2D textBounds = fm.getStringBounds(name, g2d);
			// transformerPrev is a separate copy without the rotation, so the label stays level at
			// the table's centre.
			transformer = transformerPrev;
			transformer.translate(x, y);
			g2d.setTransform(transformer);
			// Shifts the text left by half its width and down by half its height, so the label
			// sits roughly centred.
			g2d.drawString(name, -(int) textBounds.getWidth() / 2, (int) (textBounds.getHeight()) / 2);
			g2d.setTransform(restoreTransform);

		}
	}

	public class CircuralTable extends Table {
		public CircuralTable(Color color, String name, float x, float y, float alpha, float width, float height, int ID) {
			super(color, name, x, y, ID);
			shape = new Ellipse2D.Float(-width / 2, -height / 2, width, height);
			angle = alpha;
			// Type 0 is saved as KRUZNI; RectangularTable uses type 1, which is saved as
			// KVADRATNI.
			type = 0;
		}
	}

	public class RectangularTable extends Table {
		public RectangularTable(Color color, String name, float x, float y, float alpha, float width, float height, int ID) {
			super(color, name, x, y, ID);
			shape = new Rectangle2D.Float(-width / 2, -height / 2, width, height);
			angle = alpha;
			type = 1;
		}

		public RectangularTable(String data) {
		}

	}

	public TableGroup(int ID) {
		this.ID = ID;
		addMouseMotionListener(ma);
		addMouseListener(ma);
		addMouseWheelListener(new ScaleHandler());
		FlowLayout flowLayoutJPanel = new FlowLayout(FlowLayout.LEFT);
		this.setLayout(flowLayoutJPanel);
	}

	public void addTable(String name, int width, int height, Color c) {
		if (name.length() != 0 && width > 0 && height > 0) {
			// A new table starts at 320, 240 with ID -1 and becomes the selection. An empty name
			// or a non-positive size adds nothing but still repaints.
			Table table = new RectangularTable(c, name, 320, 240, 0, width, height, -1);
			tablesArray.add(table);
			if (tablesArray.size() > selectedTable && selectedTable > -1) {
				tablesArray.get(selectedTable).selected = false;
			}
			table.selected = true;
			selectedTable = tablesArray.indexOf(table);
		}

		repaint();
		System.out.println("kliknuo");

	}

	public void deleteTable() {
		if (tablesArray.size() > selectedTable && selectedTable > -1) {
			// Removing a table shifts the later ones down one index, so the selection is cleared
			// rather than kept.
			tablesArray.remove(selectedTable);
			selectedTable = -1;
			repaint();
		}
	}

	/**
	 * Changes the selected table in place, keeping its shape kind and position and re-centring the
	 * frame: a width of 81 gives a left edge of -40.5. Does nothing unless the name is non-empty,
	 * both sizes are positive and a table is selected.
	 */
	public void updateTable(String name, int width, int height, Color c, int angle) {
		if (name.length() != 0 && width > 0 && height > 0 && tablesArray.size() > selectedTable && selectedTable > -1) {
			tablesArray.get(selectedTable).shape.setFrame(-width / 2f, -height / 2f, width, height);
			tablesArray.get(selectedTable).name = name;
			tablesArray.get(selectedTable).color = c;
			tablesArray.get(selectedTable).angle = angle;

		}
		repaint();

	}

	@Override
	public void paint(Graphics g) {
		// Child components are painted first, so the tables appear above them.
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform prev = g2d.getTransform();
		for (Table table : tablesArray) {
			table.draw(g2d);
		}
		g2d.setTransform(prev);
	}

	class MovingAdapter extends MouseAdapter {
		private int x;
		private int y;


		@Override
		public void mousePressed(MouseEvent e) {
			x = e.getX();
			y = e.getY();
			System.out.println("kliknu i gleda sta je selektovno");
			selectTable(x, y);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			repaint();

		}

		/**
		 * Moves the selected table only when it lies under the last recorded point. The stored
		 * point then advances to the current one either way, so each event applies only the change
		 * since the previous one: a press at 100,100 followed by a drag to 105,98 moves the table
		 * by 5 and -2.
		 */
		@Override
		public void mouseDragged(MouseEvent e) {

			int dx = e.getX() - x;
			int dy = e.getY() - y;
			for (Table table : tablesArray) {
				AffineTransform transformer = new AffineTransform();
				transformer.translate(table.x, table.y);
				transformer.rotate((Math.PI * table.angle) / 180);
				if (transformer.createTransformedShape(table.shape).contains(x, y)) {

					if (table.selected) {
						table.x += dx;
						table.y += dy;

						repaint();

						break;
					}
				}
			}
			x += dx;
			y += dy;

		}

	}

	class ScaleHandler implements MouseWheelListener {
		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			int x = e.getX();
			int y = e.getY();
			// Only unit scrolling scales. One notch away gives a factor of 1.1 and one notch
			// towards about 0.909, so a 100 by 50 table grows to 110 by 55.
			if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
				// 10% a notch about the centre: larger away from the user, smaller towards.
				double factor = Math.pow(1.1, -e.getWheelRotation());
				for (Table table : tablesArray) {
					AffineTransform transformer = new AffineTransform();
					transformer.translate(table.x, table.y);
					transformer.rotate((Math.PI * table.angle) / 180);
					if (transformer.createTransformedShape(table.shape).contains(x, y)) {

						if (table.selected) {
							float w = (float) (table.shape.getWidth() * factor);
							float h = (float) (table.shape.getHeight() * factor);
							table.shape.setFrame(-w / 2f, -h / 2f, w, h);
							if (groupPanel.toolbar != null)
								groupPanel.toolbar.populateTableBar(table);

							repaint();

							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Launches the editor standalone with built-in sample data. Unlike the applet, it sets
	 * mainFrame, so picking mode can close the window.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("Moving and Scaling");

		GroupPanel.tableClicked = -1;
		Toolbar toolbar = null;
		if (GroupPanel.toolBarON) {
			toolbar = new Toolbar(null);
			frame.add(toolbar);

		}
		GroupPanel groupPanel = new GroupPanel(
				"SALA,ImeSale,200,0,0,-1\nSTO,ImeStola,0,200,0,250,250,45,100,50,KRUZNI,-1\nSTO,ImeStola2,0,0,200,150,150,0,80,50,KVADRATNI,-1",
				toolbar);

		GroupPanel.mainFrame = frame;

		if (toolbar != null)
			toolbar.groupPanel = groupPanel;

		System.out.print(groupPanel.saveStringToDB());
		FlowLayout flowLayoutJPanel = new FlowLayout(FlowLayout.LEFT);
		frame.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		frame.setLayout(flowLayoutJPanel);
		groupPanel.toolbar = toolbar;
		frame.add(groupPanel);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		if (GroupPanel.toolBarON)
			frame.setSize(820, 640);
		else
			frame.setSize(610, 640);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
