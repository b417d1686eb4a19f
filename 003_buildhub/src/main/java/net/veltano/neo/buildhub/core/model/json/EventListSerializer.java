/*
 * Turns a list of Event objects into a JSON array and back, using one shared ObjectMapper.
 */
package net.veltano.neo.buildhub.core.model.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.veltano.neo.buildhub.core.model.Event;

/** A list of events as a JSON array of {"key":…,"value":…}. */
public class EventListSerializer {

	/**
	 * With AUTO_CLOSE_TARGET off, write leaves the caller's output stream open, so the caller can
	 * still read the bytes or close it later.
	 */
	private final static ObjectMapper mapper = new ObjectMapper().configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);

	public void write(OutputStream outputStream, List<Event> events) throws IOException {
		mapper.writeValue(outputStream, events);
	}

	public List<Event> read(InputStream inputStream) throws IOException {
		// The anonymous TypeReference keeps the element type, so each array entry becomes an Event
		// through its @JsonCreator constructor instead of a Map.
		return mapper.readValue(inputStream, new TypeReference<List<Event>>() {
		});
	}
}
