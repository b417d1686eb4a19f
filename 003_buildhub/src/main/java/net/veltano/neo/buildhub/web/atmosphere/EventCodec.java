/*
 * Turns build events into JSON text for the Atmosphere socket and back, with one Jackson mapper
 * serving both directions.
 */
package net.veltano.neo.buildhub.web.atmosphere;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import net.veltano.neo.buildhub.core.model.Event;

import org.atmosphere.config.managed.Decoder;
import org.atmosphere.config.managed.Encoder;

/** An event on the socket: {"key":…,"value":…}. */
public class EventCodec implements Encoder<Event, String>, Decoder<String, Event> {

	/**
	 * Shared by all calls and threads; Jackson's ObjectMapper is thread-safe for reading and
	 * writing once configured.
	 */
	private final static ObjectMapper mapper = new ObjectMapper();

	@Override
	public String encode(Event event) {
		try {
			return mapper.writeValueAsString(event);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Event decode(String message) {
		try {
			return mapper.readValue(message, Event.class);
		} catch (IOException e) {
			// The raw text goes into the message so a bad frame can be seen in the error.
			throw new IllegalArgumentException("not an event: " + message, e);
		}
	}
}
