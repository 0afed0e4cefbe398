package RensaTo;

import java.awt.event.MouseEvent;

/** The host's callback for the mouse events that MouseAwareCellEditor sees on table cells. */
public interface CellMouseHandler {
	void handleMouseEvent(MouseEvent e);
}
