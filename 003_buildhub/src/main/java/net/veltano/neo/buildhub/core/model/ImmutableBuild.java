package net.veltano.neo.buildhub.core.model;

import com.google.common.collect.ImmutableList;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/** A build read back from storage: its events can no longer change. */
public class ImmutableBuild extends Build {

	public ImmutableBuild(UUID id, Date begin, List<Event> eventList) {
		super(id, begin, ImmutableList.copyOf(eventList));
	}

	@Override
	public void add(Event event) {
		throw new UnsupportedOperationException("build " + getId() + " is stored and can't change");
	}
}
