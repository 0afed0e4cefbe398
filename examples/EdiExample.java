import RensaTo.*;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads an EDI standard definition (see EdiReader for the text form) into a schema tree and
 * prints it as XML. Usage: EdiExample definition.txt
 */
public class EdiExample {
	public static void main(String[] args) throws Exception {
		try {
			System.out.println(new EdiParser().parse(Files.readString(Path.of(args[0]))).toNode());
		} catch (DecodeException e) {
			System.out.println("refused: " + e.getMessage());
		}
	}
}
