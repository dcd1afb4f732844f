/*
 * Stand-in for the web browser and the page that loaded the applet Main through the Java plug-in.
 * It does the page's part and no more: the page's JavaScript tableData() returns the text of the
 * layout file named on the command line, and when the window closes it prints what the page gets
 * from the applet's save().
 */
package browser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.melvinix.stolovi.Main;

import netscape.javascript.JSObject;

public class Browser extends JSObject {
	private final String tableData;

	private Browser(String tableData) {
		this.tableData = tableData;
	}

	@Override
	public Object call(String methodName, Object... args) {
		return methodName.equals("tableData") ? tableData : null;
	}

	public static void main(String[] args) throws Exception {
		String layout = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
		window = new Browser(layout);
		SwingUtilities.invokeAndWait(() -> {
			Main applet = new Main();
			applet.init();
			applet.start();
			JFrame frame = new JFrame(args[0]);
			frame.getContentPane().setPreferredSize(applet.getSize());
			frame.add(applet);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					System.out.print(applet.save());
				}
			});
			frame.pack();
			frame.setVisible(true);
		});
	}
}
