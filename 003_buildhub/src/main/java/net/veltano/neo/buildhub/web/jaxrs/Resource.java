/*
 * Exposes the shared hub over JAX-RS: JSON lists of ids and builds, HTML views rendered from
 * templates, a reload trigger, bulk deletion and per-build lookups. Per-build paths accept only
 * lowercase version-4 UUID text, convert it with toUUID and answer 404 when the cache lacks the
 * build. Event reads prefer the stored stream and fall back to serializing the cached build's
 * event list.
 */
package net.veltano.neo.buildhub.web.jaxrs;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import net.veltano.neo.buildhub.BuildHub;
import net.veltano.neo.buildhub.LAffreuxSingleton;
import net.veltano.neo.buildhub.core.model.Build;
import net.veltano.neo.buildhub.core.model.json.EventListSerializer;
import net.veltano.neo.geppaequo.cmis.ECMHelper;

import org.glassfish.jersey.server.mvc.Template;
import org.glassfish.jersey.server.mvc.Viewable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/")
public class Resource {

	private final static Logger log = LoggerFactory.getLogger(Resource.class);

	/**
	 * Every Resource shares the same hub as EventSocket, so a reload here also changes what the
	 * websocket side sees.
	 */
	private final BuildHub hub = LAffreuxSingleton.getInstance();

	public Resource() throws IOException {
	}

	// ===========================================================================

	@GET
	@Path("buildIds")
	@Produces(MediaType.APPLICATION_JSON)
	public List<String> getBuildIds() throws IOException {
		return hub.getBuildsIds();
	}

	@POST
	@Path("reload")
	public Response reload() throws IOException {
		hub.reload();
		return Response.noContent().build();
	}

	// ===========================================================================

	@GET
	@Path("builds")
	@Produces(MediaType.TEXT_HTML)
	public Viewable getBuildsAsHtml() throws IOException {
		return new Viewable("/WEB-INF/buildhub/buildhub");
	}

	@GET
	@Path("builds/live")
	@Produces(MediaType.TEXT_HTML)
	public Viewable getLiveShowAsHtml() throws IOException {
		return new Viewable("/WEB-INF/buildhub/live");
	}

	/**
	 * This shares the builds path with the HTML view; the request's Accept header picks between
	 * the two.
	 */
	@GET
	@Path("builds")
	@Produces(MediaType.APPLICATION_JSON)
	public List<Build> getBuildsPropertiesAsJson() throws IOException {
		return hub.getBuilds();
	}

	@DELETE
	@Path("builds")
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteBuilds(@QueryParam("keep") Integer keep_builds_younger_than) throws IOException {
		Integer deleted;
		// A missing or zero keep deletes every stored build. With keep=30, clean(30) runs instead
		// and keeps builds begun on or after the date 30 days ago.
		if (keep_builds_younger_than == null || keep_builds_younger_than == 0) {
			deleted = hub.deleteBuilds();
		} else {
			deleted = hub.clean(keep_builds_younger_than);
		}
		// The response body is the deletion count.
		return Response.status(Response.Status.OK).entity(deleted).build();
	}

	// ===========================================================================

	@GET
	@Template
	@Path("builds/{buildId: [a-f0-9]{8}-?[a-f0-9]{4}-?4[a-f0-9]{3}-?[89ab][a-f0-9]{3}-?[a-f0-9]{12}}")
	@Produces(MediaType.TEXT_HTML)
	public Viewable getBuildAsHtml(@PathParam("buildId") String buildIdAsAString) throws IOException {
		UUID buildId = toUUID(buildIdAsAString);
		Build build = hub.getBuild(buildId);
		if (build == null) {
			throw new WebApplicationException("build [" + buildIdAsAString + "] not found", Response.Status.NOT_FOUND);
		}
		return new Viewable("/WEB-INF/buildhub/build", build);
	}

	/**
	 * The pattern takes lowercase hex with optional dashes, a 4 in the version position and 8, 9,
	 * a or b as the variant, so other UUID versions and uppercase ids get no match here.
	 */
	@GET
	@Path("builds/{buildId: [a-f0-9]{8}-?[a-f0-9]{4}-?4[a-f0-9]{3}-?[89ab][a-f0-9]{3}-?[a-f0-9]{12}}")
	@Produces(MediaType.APPLICATION_JSON)
	public Build getBuildAsJson(@PathParam("buildId") String buildIdAsAString) throws IOException {
		UUID buildId = toUUID(buildIdAsAString);
		Build build = hub.getBuild(buildId);
		if (build == null) {
			throw new WebApplicationException("build [" + buildIdAsAString + "] not found", Response.Status.NOT_FOUND);
		}
		return build;
	}

	@GET
	@Path("builds/{buildId: [a-f0-9]{8}-?[a-f0-9]{4}-?4[a-f0-9]{3}-?[89ab][a-f0-9]{3}-?[a-f0-9]{12}}/events")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getBuildEventsAsJsonStream(@PathParam("buildId") String buildIdAsAString) throws IOException {
		UUID buildId = toUUID(buildIdAsAString);
		// A stream found for the id is sent as is, with its mime type and length; the cache is
		// consulted only when there is none.
		ECMHelper.Stream stream = hub.getBuildEventsStream(buildId);
		if (stream != null) {
			return Response.ok(stream.getInputStream(), stream.getMimeType()).header("Content-Length", stream.getLength()).build();
		} 
		
		final Build build = hub.getBuild(buildId);  
		if (build == null) {
			throw new WebApplicationException("build [" + buildIdAsAString + "] not found", Response.Status.NOT_FOUND);
		}
		
		// Serialization runs while the response is being written, and any failure is wrapped in a
		// WebApplicationException.
		return Response.ok(new StreamingOutput() {

			@Override
			public void write(OutputStream outputStream) throws IOException, WebApplicationException {
				try {
					new EventListSerializer().write(outputStream, build.getEventList());
				} catch (Exception e) {
					throw new WebApplicationException(e);
				}
			}
		}, MediaType.APPLICATION_JSON_TYPE.withCharset(Charsets.UTF_8.toString())).build();
	}

	/** The path pattern accepts an id with or without its dashes; UUID.fromString needs them. */
	private static UUID toUUID(String buildIdAsAString) {
		// An undashed id of 32 hex characters gets dashes after characters 8, 12, 16 and 20,
		// giving the 8-4-4-4-12 form; an id that already has its dashes comes back unchanged.
		return UUID.fromString(buildIdAsAString.replaceFirst("^(\\w{8})-?(\\w{4})-?(\\w{4})-?(\\w{4})-?", "$1-$2-$3-$4-"));
	}
}
