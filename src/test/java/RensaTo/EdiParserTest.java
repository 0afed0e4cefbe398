package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EdiParserTest {
	static final String DEF = "standard EDIFACT D 96A\n"
		+ "segment UNH 1 \"Header\" \"Message header\"\n"
		+ "loop NAD 2\n  segment NAD 3\nend\n"
		+ "define UNH\n  field UNH01 0062 1 Ref\n  field UNH02 S009 1 Id\n"
		+ "define NAD\n  field NAD01 3035 2 Party\n"
		+ "composite S009\n  field S00901 0065 1 Type\n"
		+ "element 0062 an 14\nelement 0065 an 6\nelement 3035 DT 8\n"
		+ "code 0065 ORDERS \"Purchase order\"\n";

	@Test
	void definitionIsReadIntoTheSchemaTree() {
		assertEquals("<EdiSchema standard=\"EFACT\" version=\"D\" release=\"96A\">"
			+ "<SegmentNode name=\"UNH\" id=\"1\" label=\"Header\" description=\"MessageHeader\">"
			+ "<SimpleNode name=\"Ref\" id=\"UNH01\" type=\"string\" length=\"14\"/>"
			+ "<CompositeNode name=\"Id\" id=\"UNH02\"><SimpleNode name=\"Type\" id=\"S00901\" type=\"string\" length=\"6\">"
			+ "<code value=\"ORDERS\" desc=\"Purchase order\"/></SimpleNode></CompositeNode></SegmentNode>"
			+ "<LoopNode name=\"NADLoop\" id=\"2\"><SegmentNode name=\"NAD\" id=\"3\">"
			+ "<SimpleNode name=\"NAD01\" id=\"NAD01\" type=\"date\" length=\"8\"/>"
			+ "<SimpleNode name=\"NAD02\" id=\"NAD01\" type=\"date\" length=\"8\"/></SegmentNode></LoopNode></EdiSchema>",
			new EdiParser().parse(DEF).toNode().toString());
	}

	@Test
	void missingElementIsRefused() {
		DecodeException e = assertThrows(DecodeException.class, () -> new EdiParser().parse(DEF.replace("S00901 0065", "S00901 9999")));
		assertEquals("Line 12: field S00901 refers to the missing element 9999.", e.getMessage());
	}
}
