/*
 * Declares the operations a build store offers: reloading from storage, looking builds up by UUID,
 * creating or writing them, opening a build's stored event stream, and deleting old or all builds.
 */
package net.veltano.neo.buildhub;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.veltano.neo.buildhub.core.model.Build;
import net.veltano.neo.geppaequo.cmis.ECMHelper;

public interface BuildHub {

	void reload() throws IOException;

	// accessors

	List<String> getBuildsIds();

	List<Build> getBuilds();

	Build getBuild(UUID buildId);

	// setters

	Build getOrCreateBuild(UUID buildId) throws IOException;

	void writeBuild(Build build) throws IOException;

	// streams

	ECMHelper.Stream getBuildEventsStream(UUID buildId) throws IOException;

	// cleaning

	int clean(int days) throws IOException;

	int deleteBuilds() throws IOException;

}
