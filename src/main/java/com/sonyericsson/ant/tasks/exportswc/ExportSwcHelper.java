/*
 * Helpers for rewriting an SWC archive: unzipSwc extracts it into a folder, getCatalogXml and
 * parseXml load the catalog file as a DOM, fixCatalogXml sets each component's className,
 * saveXmlFile writes the DOM back, createSwc repacks the folder, and delTree removes it. The
 * methods are static and keep no state, so a caller must run them in that order on the same
 * folder.
 */
package com.sonyericsson.ant.tasks.exportswc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExportSwcHelper {

	// Extracts every entry of the SWC archive into folder, subfolders included.
	public static void unzipSwc(File swc, String folder) throws IOException
	{
		try (ZipFile zip = new ZipFile(swc))
		{
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();)
			{
				ZipEntry entry = entries.nextElement();
				// Entry names may hold subfolders, so "a/b.swf" becomes folder/a/b.swf.
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) { file.mkdirs(); continue; }
				// Parents are created because an archive may list a file without its directory
				// entry.
				file.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry))
				{
					// REPLACE_EXISTING lets extraction overwrite files already in folder.
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	// Returns the file called name at the top of folder.
	public static File getCatalogXml(String folder, String name) throws FileNotFoundException
	{
		File file = new File(folder, name);
		// isFile also rejects a directory that has this name.
		if (!file.isFile()) throw new FileNotFoundException(name + " not found in " + folder);
		return file;
	}

	public static Document parseXml(File file) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// fixCatalogXml looks up components by local name under any namespace, which relies on
		// namespace-aware parsing.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(file);
	}

	// Points every component of the catalog at packagerClass; a null packagerClass leaves it as it is.
	public static void fixCatalogXml(Document catalog, String packagerClass)
	{
		if (null == packagerClass) return;
		// "*" matches components whatever namespace the catalog declares.
		NodeList components = catalog.getElementsByTagNameNS("*", "component");
		for (int i = 0; i < components.getLength(); i++)
			((Element) components.item(i)).setAttribute("className", packagerClass);
	}

	public static void saveXmlFile(Document doc, File file) throws Exception
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(file));
	}

	// Packs every file under folder into swcFile, replacing it; entry names are relative to folder.
	public static void createSwc(String swcFile, String folder) throws IOException
	{
		Path root = new File(folder).toPath();
		// Only regular files become entries; folders are implied by the entry paths.
		try (Stream<Path> walk = Files.walk(root).filter(Files::isRegularFile);
				ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(swcFile)))
		{
			for (Path file : (Iterable<Path>) walk::iterator)
			{
				// Separators become '/', so folder\sub\a.swf is stored as "sub/a.swf".
				zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
	}

	// Deletes the folder and all within it.
	public static void delTree(File dir)
	{
		File[] children = dir.listFiles();
		// listFiles returns null for a plain file, which ends the recursion.
		if (children != null) for (File child : children) delTree(child);
		// Children go first because a directory must be empty before it can be deleted.
		dir.delete();
	}
}
