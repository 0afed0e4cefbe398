import RensaTo.*;

import java.awt.Point;
import java.awt.event.MouseEvent;
import javax.swing.*;
import javax.swing.table.DefaultTableModel;

/**
 * A JTable whose cells pass clicks on to a handler through MouseAwareCellEditor instead of opening
 * an editor. The handler prints each click and marks the clicked cell. Usage: CellEditorExample [seconds]
 */
public class CellEditorExample {
	public static void main(String[] args) throws Exception {
		int seconds = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		SwingUtilities.invokeAndWait(() -> {
			DefaultTableModel model = new DefaultTableModel(new Object[][] {
				{ "ProjectId", "open" }, { "DatasetId", "open" }, { "Timeout", "open" } },
				new Object[] { "Property", "Action" });
			JTable table = new JTable(model);
			table.setDefaultEditor(Object.class, new MouseAwareCellEditor(e -> {
				if (e.getID() != MouseEvent.MOUSE_PRESSED)
					return;
				Point p = e.getPoint();
				int row = table.rowAtPoint(p), col = table.columnAtPoint(p);
				System.out.println("click at " + p.x + "," + p.y + " -> row " + row + " column " + col
					+ " (" + model.getValueAt(row, 0) + ")");
				model.setValueAt("clicked", row, col);
			}));
			JFrame frame = new JFrame("Clickable cells");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(new JScrollPane(table));
			frame.setSize(320, 140);
			frame.setLocation(0, 0);
			frame.setVisible(true);
		});
		if (seconds > 0) {
			Thread.sleep(seconds * 1000L);
			System.exit(0);
		}
	}
}
