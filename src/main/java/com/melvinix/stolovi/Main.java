/*
 * Runs the room editor as an applet in a web page. init builds the optional toolbar and the tab
 * pane from the text returned by the page's tableData JavaScript function, and save returns the
 * current layout as text.
 */
package com.melvinix.stolovi;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

public class Main extends JApplet {
	GroupPanel groupPanel;

	@Override
	public void init() {
		GroupPanel.tableClicked = -1;
		Toolbar toolbar = null;
		if (GroupPanel.toolBarON) {
			toolbar = new Toolbar(null);
			add(toolbar);
		}

		JSObject win = JSObject.getWindow(this);
		groupPanel = new GroupPanel((String) win.call("tableData", null), toolbar);
		if (toolbar != null)
			toolbar.groupPanel = groupPanel;
		System.out.print(groupPanel.saveStringToDB());
		FlowLayout flowLayoutJPanel = new FlowLayout(FlowLayout.LEFT);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setLayout(flowLayoutJPanel);
		groupPanel.toolbar = toolbar;
		add(groupPanel);
		// The wider size leaves room for the toolbar beside the 600-pixel tab pane.
		if (GroupPanel.toolBarON)
			this.setSize(820, 640);
		else
			this.setSize(610, 640);
	}

	public String save() {
		return groupPanel.saveStringToDB();
	}
}
