/*
 * Stores builds in the document store through ECMHelper under paths built by path(). write stores
 * the events document first and the properties document second. exists looks only at the
 * properties document, read parses both documents into an ImmutableBuild, and delete removes the
 * build's whole folder.
 */
package net.veltano.neo.buildhub.neo.document;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.Sets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.veltano.neo.buildhub.core.model.Build;
import net.veltano.neo.buildhub.core.model.Event;
import net.veltano.neo.buildhub.core.model.ImmutableBuild;
import net.veltano.neo.buildhub.core.model.json.EventListSerializer;
import net.veltano.neo.geppaequo.cmis.ECMHelper;

/**
 * Builds in the document store: a folder buildhub/&lt;id&gt; per build, holding build.json (id, begin)
 * and events.json (its events).
 */
public class BuildSerializer {

	private final static String FOLDER = "buildhub";

	private final static String PROPERTIES = "build.json";

	private final static String EVENTS = "events.json";

	private final static String JSON = "application/json";

	private final static ObjectMapper mapper = new ObjectMapper();

	private static String path(UUID buildId, String document) {
		return FOLDER + "/" + buildId + "/" + document;
	}

	/** The build id at the end of an id such as Atmosphere's broadcaster id "/events/&lt;uuid&gt;". */
	public static UUID uuidFromString(String id) {
		// Only the text after the last slash is parsed, for example "/events/<uuid>" gives the
		// uuid. With no slash, lastIndexOf returns -1 and the whole string is parsed; text that is
		// not a UUID throws IllegalArgumentException.
		return UUID.fromString(id.substring(id.lastIndexOf('/') + 1));
	}

	public static Set<UUID> getUuids() throws IOException {
		Set<UUID> uuids = Sets.newHashSet();
		for (String name : ECMHelper.getChildren(FOLDER)) {
			// Every child name under the buildhub folder must be a UUID, or this throws
			// IllegalArgumentException.
			uuids.add(UUID.fromString(name));
		}
		return uuids;
	}

	public static boolean exists(UUID buildId) {
		// Since write stores this document last, a build whose events are stored but whose
		// properties are not counts as absent.
		return ECMHelper.exists(path(buildId, PROPERTIES));
	}

	public static Build read(UUID buildId) throws IOException {
		JsonNode properties;
		try (InputStream in = ECMHelper.getStream(path(buildId, PROPERTIES)).getInputStream()) {
			properties = mapper.readTree(in);
		}
		List<Event> events;
		try (InputStream in = ECMHelper.getStream(path(buildId, EVENTS)).getInputStream()) {
			events = new EventListSerializer().read(in);
		}
		JsonNode begin = properties.get("begin");
		// A missing or JSON-null begin becomes a null Date; otherwise the value is read as epoch
		// milliseconds.
		return new ImmutableBuild(buildId, begin == null || begin.isNull() ? null : new Date(begin.asLong()), events);
	}

	public static void write(Build build) throws IOException {
		ByteArrayOutputStream events = new ByteArrayOutputStream();
		new EventListSerializer().write(events, build.getEventList());
		// The events document is written before build.json, so exists becomes true only after both
		// writes have happened.
		ECMHelper.write(path(build.getId(), EVENTS), events.toByteArray(), JSON);
		ObjectNode properties = mapper.createObjectNode();
		properties.put("id", build.getId().toString());
		// The ternary yields a Long, so a null begin is stored as JSON null and read back as a
		// null Date.
		properties.put("begin", build.getBegin() == null ? null : build.getBegin().getTime());
		ECMHelper.write(path(build.getId(), PROPERTIES), mapper.writeValueAsBytes(properties), JSON);
	}

	public static ECMHelper.Stream getStream(UUID buildId) throws IOException {
		return ECMHelper.getStream(path(buildId, EVENTS));
	}

	public static void delete(Build build) throws IOException {
		delete(build.getId());
	}

	public static void delete(UUID buildId) throws IOException {
		// The whole build folder is removed, with both documents in it.
		ECMHelper.delete(FOLDER + "/" + buildId);
	}
}
