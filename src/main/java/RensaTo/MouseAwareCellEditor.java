/*
 * Swing table cell editor that turns clicks into calls to a CellMouseHandler and never shows an
 * editing component. isCellEditable is where mouse events reach the handler, and it always answers
 * true, so the table goes on to ask for an editor. getTableCellEditorComponent returns null and
 * getCellEditorValue returns null, so nothing is drawn or stored. Listeners added through
 * addCellEditorListener are kept in an EventListenerList and are told only when stopCellEditing
 * runs.
 */
package RensaTo;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class MouseAwareCellEditor implements TableCellEditor {

  /**
   * Receives every MouseEvent that the table passes to isCellEditable.
   */
  private CellMouseHandler mouseHandler;
  private EventListenerList listenerList;

  public MouseAwareCellEditor(CellMouseHandler mouseHandler) {
    this.mouseHandler = mouseHandler;
    this.listenerList = new EventListenerList();
  }

  @Override
  public Object getCellEditorValue() {
    return null;
  }

  @Override
  public boolean isCellEditable(EventObject anEvent) {
    if (anEvent instanceof MouseEvent) {
      // Keyboard and other non-mouse events still make the cell editable but are not forwarded.
      mouseHandler.handleMouseEvent((MouseEvent) anEvent);
    }
    return true;
  }

  @Override
  public boolean shouldSelectCell(EventObject anEvent) {
    return true;
  }

  @Override
  public boolean stopCellEditing() {
    // Notify listeners that editing has stopped
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores flat pairs of class and listener, so the loop steps by 2 and the
    // listener sits at i + 1.
    for (int i = 0; i < listeners.length; i += 2) {
      if (listeners[i] == CellEditorListener.class) {
        ((CellEditorListener) listeners[i + 1]).editingStopped(new ChangeEvent(this));
      }
    }
    // Always reports success, and each call builds a new ChangeEvent for every listener.
    return true;
  }

  /**
   * Cancelling notifies no listeners, unlike stopCellEditing.
   */
  @Override
  public void cancelCellEditing() {}

  @Override
  public void addCellEditorListener(CellEditorListener l) {
    listenerList.add(CellEditorListener.class, l);
  }

  @Override
  public void removeCellEditorListener(CellEditorListener l) {
    listenerList.remove(CellEditorListener.class, l);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    return null;
  }
}
