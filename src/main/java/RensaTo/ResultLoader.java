package RensaTo;

import java.util.List;

/** Loads results and hands them back as rows of properties. */
public interface ResultLoader {
	void load() throws Exception;

	List<Properties> getResults() throws Exception;
}
