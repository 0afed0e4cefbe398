/*
 * Checks that MouseAwareCellEditor passes a click on a cell to its handler and does not start
 * editing.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** No window is shown: the event goes straight to editCellAt, which works headless. */
class MouseAwareCellEditorTest {
	@Test
	void clickOnCellReachesHandlerWithoutEditing() {
		List<MouseEvent> seen = new ArrayList<>();
		JTable table = new JTable(2, 2);
		table.setDefaultEditor(Object.class, new MouseAwareCellEditor(seen::add));
		// The event is a single press at (100, 20) in a 2x2 table. editCellAt must return false
		// and hand the same event object to the handler.
		MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 20, 1, false);
		assertFalse(table.editCellAt(1, 1, click));
		assertEquals(List.of(click), seen);
		assertFalse(table.isEditing());
	}
}
