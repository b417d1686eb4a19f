/*
 * Checks the build hub's storage rules and event formats against a temporary storage folder that a
 * system property hands to ECMHelper before any test runs. All tests share the hub from
 * LAffreuxSingleton and the same store. One test follows an open build until it is written and
 * comes back as an immutable stored build. One checks which stored builds clean removes. One
 * round-trips events through EventCodec and EventListSerializer and reads a build id from a socket
 * path.
 */
package net.veltano.neo.buildhub;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.veltano.neo.buildhub.core.model.Build;
import net.veltano.neo.buildhub.core.model.Event;
import net.veltano.neo.buildhub.core.model.ImmutableBuild;
import net.veltano.neo.buildhub.core.model.json.EventListSerializer;
import net.veltano.neo.buildhub.neo.document.BuildSerializer;
import net.veltano.neo.buildhub.web.atmosphere.EventCodec;
import net.veltano.neo.geppaequo.cmis.ECMHelper;

import org.joda.time.DateTime;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildHubRulesTest {

	@TempDir
	static Path storage;

	@BeforeAll
	static void useTempStorage() {
		// Set before any test touches the hub or BuildSerializer, so their documents land in the
		// temporary folder.
		System.setProperty(ECMHelper.DIR_PROPERTY, storage.toString());
	}

	@Test
	void aWrittenBuildComesBackImmutable() throws Exception {
		BuildHub hub = LAffreuxSingleton.getInstance();
		UUID id = UUID.randomUUID();
		Build open = hub.getOrCreateBuild(id);
		open.add(new Event("step", "compile"));
		// While the build is open, a second lookup of the same id gives the very same object, so
		// events added to it are kept.
		assertSame(open, hub.getOrCreateBuild(id));
		hub.writeBuild(open);
		// After writeBuild the lookup gives the stored form instead: an ImmutableBuild with the
		// same begin and events, refusing further changes to itself and to its event list.
		Build stored = hub.getOrCreateBuild(id);
		assertTrue(stored instanceof ImmutableBuild);
		assertEquals(open.getBegin(), stored.getBegin());
		assertEquals("[step=compile]", stored.getEventList().toString());
		assertThrows(UnsupportedOperationException.class, () -> stored.add(new Event("late", "x")));
		assertThrows(UnsupportedOperationException.class, () -> stored.getEventList().clear());
		assertThrows(IllegalStateException.class, () -> hub.writeBuild(null));
	}

	@Test
	void cleanDeletesBuildsWithoutBeginOrBegunBeforeTheDateDaysAgo() throws Exception {
		BuildHub hub = LAffreuxSingleton.getInstance();
		// Starts from an empty store because the other tests write to the same folder through the
		// same hub.
		hub.deleteBuilds();
		UUID today = stored(new Date());
		UUID twoDaysAgoAtMidnight = stored(new DateTime().minusDays(2).withTimeAtStartOfDay().toDate());
		stored(new DateTime().minusDays(3).toDate());
		stored(null);
		// Of the four builds, clean(2) deletes the one begun three days ago and the one with no
		// begin, and keeps today's and the one begun at midnight two days ago, so it returns 2.
		assertEquals(2, hub.clean(2));
		assertEquals(Set.of(today, twoDaysAgoAtMidnight), BuildSerializer.getUuids());
		assertEquals(2, hub.deleteBuilds());
		assertEquals(Set.of(), BuildSerializer.getUuids());
	}

	/**
	 * Writes a build with no events straight to storage, bypassing the hub, and returns its id;
	 * begin may be null.
	 */
	private static UUID stored(Date begin) throws Exception {
		UUID id = UUID.randomUUID();
		BuildSerializer.write(new ImmutableBuild(id, begin, List.of()));
		return id;
	}

	@Test
	void eventsOnTheSocketAndInDocuments() throws Exception {
		EventCodec codec = new EventCodec();
		Event event = codec.decode("{\"key\":\"step\",\"value\":\"compile\"}");
		assertEquals("{\"key\":\"step\",\"value\":\"compile\"}", codec.encode(event));
		assertThrows(IllegalArgumentException.class, () -> codec.decode("step"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new EventListSerializer().write(out, List.of(event, new Event("close", null)));
		assertEquals("[{\"key\":\"step\",\"value\":\"compile\"},{\"key\":\"close\",\"value\":null}]", out.toString());
		assertEquals("[step=compile, close=null]", new EventListSerializer().read(new ByteArrayInputStream(out.toByteArray())).toString());
		UUID id = UUID.randomUUID();
		// The build id is read from the last part of a socket path such as /events/ followed by
		// the uuid.
		assertEquals(id, BuildSerializer.uuidFromString("/events/" + id));
	}
}
