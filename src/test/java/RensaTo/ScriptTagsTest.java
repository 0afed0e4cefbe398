/*
 * Drives the script tag language end to end: ScriptParser.parse turns markup into an element tree,
 * and ScriptParser.run executes it against a ScriptSink whose default container holds the [name]
 * values, after which getOutput returns the text written. Select and switch branching, first
 * inside call, reference formatters and parse-time tag checks are all tested this way.
 * SelectOperation is also turned into Java source by JavaCodeGenerator, compiled and loaded at run
 * time, and its output is compared with the interpreter's for the same inputs. LoopElement is
 * checked on its own for its child limit and its two text forms.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptTagsTest {
	static final String SELECT = "<script><select value=\"[color]\"><case value=\"red\">R</case>"
		+ "<case value=\"blue\">B</case><default>D</default></select></script>";

	/**
	 * A run must leave the sink's depth at 0, so every test that goes through this helper also
	 * checks that the run unwound. A null color sets no attribute, so [color] has no value.
	 */
	static String run(TagElement e, String color) {
		ScriptSink sink = new ScriptSink();
		if (color != null)
			sink.getDefaultContainer().setAttribute("color", color);
		ScriptParser.run(e, sink);
		assertEquals(0, sink.getDepth());
		return sink.getOutput();
	}

	@Test
	void selectRunsTheMatchingCaseOrTheDefault() {
		ScriptElement root = ScriptParser.parse(SELECT);
		assertEquals("R", run(root, "red"));
		assertEquals("B", run(root, "blue"));
		// "green" matches no case, and a missing color likewise ends in the default body.
		assertEquals("D", run(root, "green"));
		assertEquals("D", run(root, null));
	}

	@Test
	void selectReadsANamedItemThroughAttr() {
		// attr names an item and one of its attributes: "req.id" reads id from the EventWrapper
		// stored under "req", here "7", which picks the case.
		ScriptElement root = ScriptParser.parse("<script><select attr=\"req.id\"><case value=\"7\">seven</case></select></script>");
		ScriptSink sink = new ScriptSink();
		EventWrapper req = new EventWrapper();
		req.setAttribute("id", "7");
		sink.putElement("req", req);
		ScriptParser.run(root, sink);
		assertEquals("seven", sink.getOutput());
	}

	@Test
	void selectAttributesAreChecked() {
		// value and attr exclude each other, and one of them is required. The check runs at parse
		// time, and switch is accepted as a tag name under the same rule.
		TagSyntaxException e = assertThrows(TagSyntaxException.class,
			() -> ScriptParser.parse("<script><select value=\"a\" attr=\"b\"/></script>"));
		assertEquals("Both value OR attr cannot be specified for select.", e.getMessage());
		e = assertThrows(TagSyntaxException.class, () -> ScriptParser.parse("<script><switch/></script>"));
		assertEquals("The parameter value OR attr must be specified for switch.", e.getMessage());
	}

	@Test
	void firstRunsAndWritesItsChildrenOnlyWithinCallOrEnum() {
		// The first body runs like the other call content, with [n] evaluated to 1, which gives
		// "head 1" before "row".
		ScriptElement root = ScriptParser.parse("<script><call><first>head [n]</first>row</call></script>");
		ScriptSink sink = new ScriptSink();
		sink.getDefaultContainer().setAttribute("n", "1");
		ScriptParser.run(root, sink);
		assertEquals("head 1row", sink.getOutput());
		XmlOutputTarget xml = new XmlOutputTarget();
		((ScriptNode) ((ScriptElement) root.getChildren().get(0)).node).write(xml);
		assertEquals("<call><first>head [n]</first>row</call>", xml.toString());
		// Outside call or enum, first is rejected while parsing, not when the script is run.
		ElementException e = assertThrows(ElementException.class,
			() -> ScriptParser.parse("<script><first>a</first></script>"));
		assertEquals("first can only be within call or enum.", e.getMessage());
	}

	@Test
	void formattersInReferences() {
		// Each reference pipes the value through a formatter. highlight wraps the leading "Ann" in
		// a background-color span, and style wraps the whole value with the given CSS. date() is
		// matched only by its shape: a four-digit year down to seven fractional digits.
		ScriptElement root = ScriptParser.parse("<script><call>[w | highlight('ann')]|[w | style('color: red; font-weight: bold')]|[w | date()]</call></script>");
		ScriptSink sink = new ScriptSink();
		sink.getDefaultContainer().setAttribute("w", "Ann annex");
		ScriptParser.run(root, sink);
		assertTrue(sink.getOutput().matches("<span style='background-color:#FFFF00'>Ann</span> annex\\|"
			+ "<span style='color: red; font-weight: bold'>Ann annex</span>\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{7}"), sink.getOutput());
		// style() with no argument parses without error and fails only when run, with a
		// DataException.
		ScriptElement bad = ScriptParser.parse("<script><call>[w | style()]</call></script>");
		ScriptSink sink2 = new ScriptSink();
		assertEquals("You must set one parameter.", assertThrows(DataException.class, () -> ScriptParser.run(bad, sink2)).getMessage());
	}

	@Test
	void selectWithoutATagElementRunsAndGeneratesJava() {
		// Built without a tag element, the operation has no cases. The generated code is therefore
		// a matchStr1 lookup through the static SelectOperation.evaluate followed by an empty if
		// block, and execute on the same object must still leave depth 0.
		SelectOperation select = new SelectOperation("select", "[color]", null);
		JavaCodeGenerator gen = new JavaCodeGenerator();
		select.generate(gen);
		assertEquals("String matchStr1 = SelectOperation.evaluate(new SelectOperation(\"select\", \"[color]\", null), sink);\n"
			+ "if (matchStr1 != null) {\n}\n", gen.toString());
		ScriptSink sink = new ScriptSink();
		sink.getDefaultContainer().setAttribute("color", "red");
		select.execute(sink);
		assertEquals(0, sink.getDepth());
	}

	@Test
	void generatedJavaTakesTheSameBranches(@TempDir Path dir) throws Exception {
		generatedJavaMatches(SELECT, dir);
	}

	@Test
	void multiLineCaseBodiesCompile(@TempDir Path dir) throws Exception {
		// The case body holds CR, LF and a tab, so the generated Java must escape them inside its
		// string literals in order to compile.
		generatedJavaMatches("<script><select value=\"[color]\"><case value=\"red\">\r\n\tRed\n</case><default>D</default></select></script>", dir);
	}

	/**
	 * The generated statements refer to a variable named sink, so the wrapper method's parameter
	 * must carry that name. javac gets the class path of the code source holding SelectOperation
	 * and returns 0 on success. The loader's parent is the test's loader, so Gen sees the same
	 * EventSink class that getMethod looks up. For each color, the output must equal the
	 * interpreter's output for the same select.
	 */
	static void generatedJavaMatches(String script, Path dir) throws Exception {
		TagElement select = ScriptParser.parse(script).getChildren().get(0);
		JavaCodeGenerator gen = new JavaCodeGenerator();
		((SelectOperation) select.handler).generate(gen);
		Files.writeString(dir.resolve("Gen.java"), "import RensaTo.*; public class Gen { public static void run(EventSink sink) {\n" + gen + "}}");
		String cp = new File(SelectOperation.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, dir.resolve("Gen.java").toString()));
		Class<?> gen2 = new URLClassLoader(new URL[] { dir.toUri().toURL() }, ScriptTagsTest.class.getClassLoader()).loadClass("Gen");
		for (String color : new String[] { "red", "blue", "green" }) {
			ScriptSink sink = new ScriptSink();
			sink.getDefaultContainer().setAttribute("color", color);
			gen2.getMethod("run", EventSink.class).invoke(null, sink);
			assertEquals(run(select, color), sink.getOutput());
		}
	}

	@Test
	void loopHoldsTwoChildrenAndExportsThem() {
		// Two children is the limit, so the third addChild throws DataException. toString shows
		// the first child's type with the occurs range, while toNode writes the name, the range
		// and both children.
		LoopElement loop = new LoopElement();
		SimpleNode item = new SimpleNode();
		item.setType(5);
		loop.setName("L");
		loop.setOccurs(0, 9);
		loop.addChild(item);
		loop.addChild(new SimpleNode());
		assertThrows(DataException.class, () -> loop.addChild(new SimpleNode()));
		assertEquals("{ date[0,9] }", loop.toString());
		assertEquals("<loop name=\"L\" minOccurs=\"0\" maxOccurs=\"9\"><SimpleNode type=\"date\" length=\"0\"/>"
			+ "<SimpleNode type=\"string\" length=\"0\"/></loop>", loop.toNode().toString());
	}
}
