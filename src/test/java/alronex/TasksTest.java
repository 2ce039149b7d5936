package alronex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.NodeList;

/** Runs the four tasks through the README's example build file, as a user's build loads them. */
public class TasksTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private static Project project(String... properties) {
		Project project = new Project();
		project.init();
		for (int i = 0; i < properties.length; i += 2) project.setUserProperty(properties[i], properties[i + 1]);
		ProjectHelper.configureProject(project, new File("example/build.xml"));
		return project;
	}

	private static String failure(Runnable run) {
		try { run.run(); } catch (BuildException e) { return e.getMessage(); }
		throw new AssertionError("no BuildException");
	}

	@Test
	public void complementMxiInsertsAnEntryForEveryClassBeforeTheMark() throws Exception {
		Path src = tmp.newFolder("src").toPath(), bin = tmp.newFolder("bin").toPath();
		Files.writeString(src.resolve("Top.java"), "public class Top {}");
		Files.createDirectory(src.resolve("p"));
		Files.writeString(src.resolve("p/Inner.java"), "package p; public class Inner {}");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", bin.toString(),
				src.resolve("Top.java").toString(), src.resolve("p/Inner.java").toString()));
		File mxi = tmp.newFile("app.mxi");
		Files.writeString(mxi.toPath(), "<extension><files>\n<!--INSERT_HERE_MARK-->\n</files></extension>\n");
		project("classFiles", bin.toString(), "mxiFile", mxi.getPath()).executeTarget("mxi");

		String text = Files.readString(mxi.toPath());
		int mark = text.indexOf("<!--INSERT_HERE_MARK-->");
		for (String entry : new String[] {
				"<file source=\"Java/bin/preverified/Top.class\" destination=\"$javaMxiEntryDest/\" />",
				"<file source=\"Java/bin/preverified/p/Inner.class\" destination=\"$javaMxiEntryDest/p\" />" }) {
			int at = text.indexOf(entry);
			assertTrue(text, at >= 0 && at < mark);
		}
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mxi);
	}

	@Test
	public void complementMxiFailsWithoutMarkOrClassFilesOrOnABadEntry() throws Exception {
		File mxi = tmp.newFile("app.mxi");
		Files.writeString(mxi.toPath(), "<extension/>");
		Project project = project("classFiles", tmp.newFolder().getPath(), "mxiFile", mxi.getPath());
		assertEquals("MXI file must contain insertion mark: <!--INSERT_HERE_MARK-->", failure(() -> project.executeTarget("mxi")));
		assertEquals("classFiles must be set.", failure(() -> project.createTask("complementmxi").perform()));

		// An entry that can't be written fails the build and leaves the MXI file as it was.
		Files.writeString(mxi.toPath(), "<files><!--INSERT_HERE_MARK--></files>");
		Vector<FileData> unnamed = new Vector<>(List.of(new FileData(null, "p", null)));
		failure(() -> AntTaskHelper.addMxiEntries(mxi.getPath(), AntTaskHelper.readFile(mxi.getPath()), unnamed, "dest"));
		assertEquals("<files><!--INSERT_HERE_MARK--></files>", Files.readString(mxi.toPath()));
	}

	@Test
	public void filesValidatorSetsWhatIsMissing() throws Exception {
		File sources = tmp.newFolder("src", "a").getParentFile(), classes = tmp.newFolder("classes", "a").getParentFile();
		new File(sources, "a/B.java").createNewFile();
		new File(sources, "a/C.java").createNewFile();
		new File(classes, "a/B.class").createNewFile();
		String[] paths = { "implemented", classes.getPath(), "unimplemented", sources.getPath() };

		Project project = project(paths);
		project.executeTarget("validate");
		assertEquals("true", project.getProperty("filesMissing"));
		assertEquals("Those files are missing:\n/a/C.class\n", project.getProperty("missingList"));
		Path here = new File("").getAbsoluteFile().toPath();
		Project relative = project("implemented", here.relativize(classes.toPath()).toString(),
				"unimplemented", here.relativize(sources.toPath()).toString());
		relative.executeTarget("validate");
		assertEquals("Those files are missing:\n/a/C.class\n", relative.getProperty("missingList"));

		new File(classes, "a/C.class").createNewFile();
		Project complete = project(paths);
		complete.executeTarget("validate");
		assertEquals("false", complete.getProperty("filesMissing"));

		String absent = new File(tmp.getRoot(), "absent").getPath();
		Project missingFolder = project("implemented", classes.getPath(), "unimplemented", absent);
		assertEquals(absent + " doesn't exist.", failure(() -> missingFolder.executeTarget("validate")));
	}

	// Runs the target while this thread answers its dialog: checks what it shows, then clicks the button.
	private static Project answer(String target, String title, String message, int type, String button,
			String... properties) throws Exception {
		Project project = project(properties);
		FutureTask<Void> run = new FutureTask<>(() -> project.executeTarget(target), null);
		new Thread(run).start();
		JDialog dialog = null;
		for (int i = 0; dialog == null && i < 100; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing()) dialog = (JDialog) window;
		}
		assertTrue("no dialog shown", dialog != null);
		JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
		assertEquals(title, dialog.getTitle());
		assertEquals(message, pane.getMessage());
		assertEquals(type, pane.getMessageType());
		AbstractButton clicked = find(pane, button);
		assertTrue("no button " + button, clicked != null);
		SwingUtilities.invokeAndWait(clicked::doClick);
		run.get();
		return project;
	}

	private static AbstractButton find(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
			AbstractButton found = child instanceof Container ? find((Container) child, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void dialogCreatorShowsMessageAndConfirm() throws Exception {
		answer("message", "Build", "Packaging is done", JOptionPane.WARNING_MESSAGE, UIManager.getString("OptionPane.okButtonText"),
				"title", "Build", "message", "Packaging is done", "messageType", "warning");
		Project confirmed = answer("confirm", "Deploy", "Deploy now?", JOptionPane.QUESTION_MESSAGE,
				UIManager.getString("OptionPane.noButtonText"), "title", "Deploy", "message", "Deploy now?");
		assertEquals("1", confirmed.getProperty("confirmResult"));
	}

	@Test
	public void dialogCreatorRejectsUnknownMessageType() {
		Project project = project("title", "Build", "message", "Done", "messageType", "loud");
		assertEquals("Message type not supported.", failure(() -> project.executeTarget("message")));
	}

	private File swc(String... entries) throws Exception {
		File swc = new File(tmp.newFolder("out"), "lib.swc");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(swc))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes("UTF-8"));
			}
		}
		return swc;
	}

	@Test
	public void exportSwcSetsPackagerClassOnEveryComponent() throws Exception {
		File swc = swc("catalog.xml", "<swc xmlns=\"http://www.adobe.com/flash/swccatalog/9\"><components>"
				+ "<component className=\"a.One\"/><component className=\"a.Two\"/></components></swc>",
				"library.swf", "FWS\u0001\u0002");
		project("swcFile", swc.getPath(), "packagerClass", "pkg.Packager").executeTarget("exportswc");

		try (ZipFile zip = new ZipFile(swc)) {
			NodeList components = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(zip.getInputStream(zip.getEntry("catalog.xml"))).getElementsByTagName("component");
			assertEquals(2, components.getLength());
			for (int i = 0; i < 2; i++)
				assertEquals("pkg.Packager", components.item(i).getAttributes().getNamedItem("className").getNodeValue());
			assertArrayEquals("FWS\u0001\u0002".getBytes("UTF-8"), zip.getInputStream(zip.getEntry("library.swf")).readAllBytes());
		}
		assertArrayEquals(new String[] { "lib.swc" }, swc.getParentFile().list());
	}

	@Test
	public void exportSwcFailsWithoutCatalogOrSwcFile() throws Exception {
		Project project = project("swcFile", swc("library.swf", "FWS").getPath(), "packagerClass", "pkg.Packager");
		failure(() -> project.executeTarget("exportswc"));
		assertEquals("swcFile must be set.", failure(() -> project.createTask("exportswc").perform()));
	}
}
