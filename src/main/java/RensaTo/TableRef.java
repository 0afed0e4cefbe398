package RensaTo;

import java.util.List;

/** The columns the resolver found for one table. */
public interface TableRef {
	List<ColumnItem> getItems();

	void addItem(ColumnItem item);

	int getPosition();

	void setPosition(int position);
}
