package quarovan.misc.gui;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class UserIO {
	public static void setSystemLookAndFeel() {
		try {
			// Only components created after this take the new look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exc) {
			// The default look and feel stays.
		}
	}

	/**
	 * Shows the component in a packed, centred frame that ends the program when closed.
	 */
	public static JFrame createDefaultHolder(Component content) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(content);
		// pack sizes the frame to its content first, so centring uses the final size.
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return frame;
	}
}
