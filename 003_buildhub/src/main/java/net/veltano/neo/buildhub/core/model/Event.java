/*
 * An immutable key/value pair. Jackson creates it from {"key":…,"value":…} through the annotated
 * constructor, and toString prints it as key=value.
 */
package net.veltano.neo.buildhub.core.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Event {

	private final String key;

	private final String value;

	@JsonCreator
	public Event(@JsonProperty("key") String key, @JsonProperty("value") String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
