/*
 * Keeps one process-wide cache of builds keyed by UUID, filled from BuildSerializer storage.
 * Lookups read only the cache. getOrCreateBuild and getBuildEventsStream pull stored builds into
 * it, while writeBuild stores a build without touching the cache. clean and deleteBuilds walk the
 * stored ids and remove each chosen build from both storage and cache.
 */
package net.veltano.neo.buildhub;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.veltano.neo.buildhub.core.model.Build;
import net.veltano.neo.buildhub.core.model.ImmutableBuild;
import net.veltano.neo.buildhub.neo.document.BuildSerializer;
import net.veltano.neo.geppaequo.cmis.ECMHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.quartz.Scheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LAffreuxSingleton implements BuildHub {
	
	private static Logger log = LoggerFactory.getLogger(LAffreuxSingleton.class);

	private static LAffreuxSingleton instance = null;

	private final Map<UUID, Build> builds = Maps.newConcurrentMap();

	private Scheduler scheduler;

	/**
	 * Class-level synchronization means concurrent first calls create a single instance; if the
	 * constructor's reload throws, instance stays null and a later call tries again.
	 */
	public static synchronized BuildHub getInstance() throws IOException {
		if (instance == null) {
			instance = new LAffreuxSingleton();
		}
		return instance;
	}

	// ------------------------------------------------------------------------
	// constructor

	private LAffreuxSingleton() throws IOException {
		reload();
	}

	@Override
	public void reload() throws IOException {
		// Between the clear and the end of the loop, other threads can see a partly filled cache.
		builds.clear();
		for (UUID buildId : BuildSerializer.getUuids()) {
			builds.put(buildId, BuildSerializer.read(buildId));
		}
	}

	// ------------------------------------------------------------------------
	// accessors

	@Override
	public List<String> getBuildsIds() {
		Function<UUID, String> build2string = new Function<UUID, String>() {
			@Override
			public String apply(UUID buildId) {
				return buildId.toString();
			}
		};
		// The result is a lazy view over a copy of the keys, so later cache changes don't show up
		// in it, but each element access converts the UUID again.
		return Lists.transform(Lists.newArrayList(builds.keySet()),
				build2string);
	}

	@Override
	public List<Build> getBuilds() {
		return Lists.newArrayList(builds.values());
	}

	@Override
	public Build getBuild(UUID buildId) {
		return builds.get(buildId);
	}

	// ------------------------------------------------------------------------
	// setters

	@Override
	public void writeBuild(Build build) throws IOException {
		if (build == null) {
			throw new IllegalStateException("no build to write");
		}
		BuildSerializer.write(build);
	}

	@Override
	public ECMHelper.Stream getBuildEventsStream(UUID buildId)
			throws IOException {
		if (BuildSerializer.exists(buildId)) {
			getOrCreateBuild(buildId);
		}
		return BuildSerializer.getStream(buildId);
	}

	// ------------------------------------------------------------------------
	// lazy build instantiation

	@Override
	public Build getOrCreateBuild(UUID buildId) throws IOException {
		Build build = builds.get(buildId);
		// A cached build that isn't an ImmutableBuild is replaced by a fresh read whenever the
		// build is stored, so the cache then holds the stored copy rather than the in-memory one.
		if (!(build instanceof ImmutableBuild) && BuildSerializer.exists(buildId)) {
			build = BuildSerializer.read(buildId);
			builds.put(buildId, build);
		}
		// Only when neither cache nor storage has the id is an empty Build created; it is cached
		// but not written.
		if (build == null) {
			build = new Build(buildId);
			builds.put(buildId, build);
		}
		return build;
	}

	// ------------------------------------------------------------------------
	// cleaning

	@Override
	public int clean(int days) throws IOException {
		int deleted = 0;
		for (UUID buildId : BuildSerializer.getUuids()) {
			Build build = BuildSerializer.read(buildId);
			Date begin = build.getBegin();
			// A build with no begin date is deleted whatever its age.
			if (begin == null) {
				BuildSerializer.delete(build);
				builds.remove(buildId);
				deleted++;
				log.info("[{}] build {} deleted", deleted, build.getId());
			} else {
				DateTimeComparator dateComparator = DateTimeComparator
						.getDateOnlyInstance();
				DateTime daysAgo = new DateTime().minusDays(days);
				// The comparison ignores time of day: with days 7 on the 10th, daysAgo falls on
				// the 3rd, so a build begun on the 2nd is deleted and one begun on the 3rd is
				// kept.
				if (dateComparator.compare(begin, daysAgo) < 0) {
					BuildSerializer.delete(build);
					builds.remove(buildId);
					deleted++;
					log.info("[{}] build {} deleted", deleted, build.getId());
				}
			}
		}
		return deleted;
	}

	@Override
	public int deleteBuilds() throws IOException {
		int deleted = 0;
		Set<UUID> buildIds = BuildSerializer.getUuids();
		for (UUID buildId : buildIds) {
			BuildSerializer.delete(buildId);
			builds.remove(buildId);
			deleted++;
			log.info("[{}] build {} deleted", deleted, buildId);
		}
		return deleted;
	}
}
