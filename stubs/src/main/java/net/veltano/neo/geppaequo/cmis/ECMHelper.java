/*
 * Stand-in for the CMIS document repository client: not the real CMIS client.
 * It keeps each document as a file under the folder named by the system property
 * "geppaequo.ecm.dir" (default: <java.io.tmpdir>/geppaequo-ecm), and the document's
 * mime type in a hidden file beside it (".<name>.mimetype").
 */
package net.veltano.neo.geppaequo.cmis;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ECMHelper {

	public static final String DIR_PROPERTY = "geppaequo.ecm.dir";

	public static class Stream {

		private final Path file;
		private final String mimeType;
		private final long length;

		private Stream(Path file, String mimeType, long length) {
			this.file = file;
			this.mimeType = mimeType;
			this.length = length;
		}

		public InputStream getInputStream() throws IOException {
			return Files.newInputStream(file);
		}

		public String getMimeType() {
			return mimeType;
		}

		public long getLength() {
			return length;
		}
	}

	private static Path root() {
		return Paths.get(System.getProperty(DIR_PROPERTY, System.getProperty("java.io.tmpdir") + "/geppaequo-ecm"));
	}

	private static Path mimeTypeFile(Path document) {
		return document.resolveSibling("." + document.getFileName() + ".mimetype");
	}

	/** Creates or replaces the document at path (folders separated by '/'), creating its folders. */
	public static void write(String path, byte[] content, String mimeType) throws IOException {
		Path document = root().resolve(path);
		Files.createDirectories(document.getParent());
		Files.write(mimeTypeFile(document), mimeType.getBytes(StandardCharsets.UTF_8));
		Files.write(document, content);
	}

	/** The content of the document at path, or null when there is none. */
	public static Stream getStream(String path) throws IOException {
		Path document = root().resolve(path);
		if (!Files.isRegularFile(document)) {
			return null;
		}
		String mimeType = new String(Files.readAllBytes(mimeTypeFile(document)), StandardCharsets.UTF_8);
		return new Stream(document, mimeType, Files.size(document));
	}

	public static boolean exists(String path) {
		return Files.isRegularFile(root().resolve(path));
	}

	/** Names of the documents and folders in the folder at path (none when it does not exist). */
	public static List<String> getChildren(String path) throws IOException {
		List<String> names = new ArrayList<String>();
		Path folder = root().resolve(path);
		if (Files.isDirectory(folder)) {
			try (java.util.stream.Stream<Path> children = Files.list(folder)) {
				children.map(child -> child.getFileName().toString()).filter(name -> !name.startsWith(".")).forEach(names::add);
			}
		}
		return names;
	}

	/** Deletes the document, or the folder with all it holds, at path. */
	public static void delete(String path) throws IOException {
		Path target = root().resolve(path);
		if (!Files.exists(target)) {
			return;
		}
		if (Files.isRegularFile(target)) {
			Files.deleteIfExists(mimeTypeFile(target));
		}
		try (java.util.stream.Stream<Path> all = Files.walk(target)) {
			for (Path p : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(p);
			}
		}
	}
}
