/*
 * Parses a tag script and finds two children of its root: the one whose handler is a
 * SelectOperation and the one whose node is a CallNode. A JavaCodeGenerator turns the select into
 * Java, which is compiled with the system compiler into a temporary directory and loaded. For each
 * remaining argument, the select is run through ScriptParser and the generated run method is
 * called, each on its own sink with that color, and both outputs print side by side. The call
 * block is then run and written back as XML, and a LoopElement with one child is built and
 * printed.
 */
import RensaTo.*;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.tools.ToolProvider;

/**
 * Runs the select of a tag script (argument 1) for each value of [color] (the other arguments),
 * and the Java generated for it, compiled here; then runs and writes back the script's call
 * block, and prints a schema loop. Usage: ScriptExample script.xml red green blue
 */
public class ScriptExample {
	public static void main(String[] args) throws Exception {
		ScriptElement root = ScriptParser.parse(Files.readString(Path.of(args[0])));
		TagElement select = null, call = null;
		// A later match replaces an earlier one, so the last child of each kind is used; every
		// child is cast to ScriptElement for the CallNode test.
		for (TagElement e : root.getChildren()) {
			if (e.handler instanceof SelectOperation)
				select = e;
			if (((ScriptElement) e).node instanceof CallNode)
				call = e;
		}
		JavaCodeGenerator gen = new JavaCodeGenerator();
		((SelectOperation) select.handler).generate(gen);
		System.out.println("Java for the select:\n" + gen);
		Path dir = Files.createTempDirectory("gen");
		// The generated statements become the body of a static run(EventSink) in class Generated,
		// which imports RensaTo.* so the generated code can name library types unqualified.
		Files.writeString(dir.resolve("Generated.java"), "import RensaTo.*;\npublic class Generated {\n"
			+ "public static void run(EventSink sink) {\n" + gen + "}\n}\n");
		// The compile classpath is the jar or directory that SelectOperation was loaded from, so
		// Generated compiles against the same library.
		String cp = new File(SelectOperation.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, dir.resolve("Generated.java").toString());
		// The parent loader is this class's loader, so EventSink inside Generated is the same
		// class as here; otherwise getMethod("run", EventSink.class) would find no matching
		// method.
		Class<?> generated = new URLClassLoader(new URL[] { dir.toUri().toURL() }, ScriptExample.class.getClassLoader()).loadClass("Generated");
		for (int i = 1; i < args.length; i++) {
			// Separate sinks with the same values keep the interpreted and compiled outputs apart,
			// so they can be compared.
			ScriptSink sink = sink(args[i]), genSink = sink(args[i]);
			ScriptParser.run(select, sink);
			generated.getMethod("run", EventSink.class).invoke(null, genSink);
			System.out.println("color=" + args[i] + "\n  script:    " + sink.getOutput() + "\n  generated: " + genSink.getOutput());
		}
		// The call block runs with color empty; only the name attribute carries a value.
		ScriptSink sink = sink("");
		ScriptParser.run(call, sink);
		XmlOutputTarget xml = new XmlOutputTarget();
		((ScriptNode) ((ScriptElement) call).node).write(xml);
		System.out.println("call block run: " + sink.getOutput() + "\ncall block written: " + xml);
		LoopElement loop = new LoopElement();
		SimpleNode item = new SimpleNode();
		item.setName("Quantity");
		item.setType(4);
		loop.setName("Items");
		loop.setOccurs(0, 5);
		loop.addChild(item);
		System.out.println("loop: " + loop + " " + loop.toNode());
	}

	/**
	 * Every sink gets the color passed in and the same fixed name, so runs differ only by color.
	 */
	static ScriptSink sink(String color) {
		ScriptSink sink = new ScriptSink();
		sink.getDefaultContainer().setAttribute("color", color);
		sink.getDefaultContainer().setAttribute("name", "Ann and Anna");
		return sink;
	}
}
