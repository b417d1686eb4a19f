/*
 * Serves one Atmosphere channel per build id. On the first ready event, the broadcaster id is
 * parsed into a build that is fetched or created through the hub. Each decoded message is appended
 * to that build and returned for broadcast, and a "close" message writes the build to storage.
 */
package net.veltano.neo.buildhub.web.atmosphere;

import java.io.IOException;
import java.util.UUID;

import net.veltano.neo.buildhub.BuildHub;
import net.veltano.neo.buildhub.LAffreuxSingleton;
import net.veltano.neo.buildhub.core.model.Build;
import net.veltano.neo.buildhub.core.model.Event;
import net.veltano.neo.buildhub.neo.document.BuildSerializer;

import org.atmosphere.config.service.Disconnect;
import org.atmosphere.config.service.Heartbeat;
import org.atmosphere.config.service.ManagedService;
import org.atmosphere.config.service.Message;
import org.atmosphere.config.service.Ready;
import org.atmosphere.cpr.AtmosphereResource;
import org.atmosphere.cpr.AtmosphereResourceEvent;
import org.atmosphere.cpr.BroadcasterFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The path segment names the broadcaster, and onReady later parses it as the build UUID.
 */
@ManagedService(path = "{buildId: [\\-a-zA-Z_0-9]+}", atmosphereConfig = "org.atmosphere.cpr.CometSupport.maxInactiveActivity=120000")
public class EventSocket {

		private final static Logger log = LoggerFactory.getLogger(EventSocket.class);

		private final BuildHub hub = LAffreuxSingleton.getInstance();

		private Build build;

		private BroadcasterFactory broadcasterFactory;

		public EventSocket() throws IOException {
		}

		@Heartbeat
		public void onHeartbeat(final AtmosphereResourceEvent event) {
			log.info("Heartbeat send by {}", event.getResource());
		}

		@Ready
		public void onReady(AtmosphereResource resource) throws IOException {
			log.info("Browser {} connected. Broadcaster.id = {}", resource.uuid(), resource.getBroadcaster().getID());

			// Only the first ready call on this instance looks up the build; later ready calls
			// reuse it.
			if (build == null) {
				UUID buildId = BuildSerializer.uuidFromString(resource.getBroadcaster().getID());
				build = hub.getOrCreateBuild(buildId);
				broadcasterFactory = resource.getAtmosphereConfig().getBroadcasterFactory();
			}

			log.info("resource.getAtmosphereConfig().getBroadcasterFactory() is {}", broadcasterFactory);

		}

		@Disconnect
		public void onDisconnect(AtmosphereResourceEvent event) throws IOException {
			if (event.isCancelled()) {
				log.info("Client {} cancelled the connection", event.getResource().uuid());
			} else if (event.isClosedByClient()) {
				log.info("Client {} closed the connection", event.getResource().uuid());
			}
		}

		@Message(encoders = EventCodec.class, decoders = EventCodec.class)
		public Event onMessage(Event event) throws IOException {

			// Messages that arrive before any ready call are not stored, but they are still
			// returned.
			if (build != null) {
				build.add(event);
				if (event.getKey().equals("close")) {
					// Added events reach storage only here, when a "close" event arrives.
					hub.writeBuild(build);
				}
			}
			log.debug("just send {}", event);
			// The returned event is encoded with EventCodec and broadcast to the channel.
			return event;
		}

}
