/*
 * Holds a build's id, its begin time and the events added to it in arrival order. The public
 * constructor starts with the current time and an empty thread-safe list; subclasses pass their
 * own time and list through the protected one.
 */
package net.veltano.neo.buildhub.core.model;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Build {

	private final UUID id;

	private final Date begin;

	private final List<Event> eventList;

	/** A new build, begun now, with no events yet. */
	public Build(UUID id) {
		// A CopyOnWriteArrayList lets events be added while other threads iterate over
		// getEventList.
		this(id, new Date(), new CopyOnWriteArrayList<Event>());
	}

	/**
	 * The caller provides the list, so a subclass can supply one that refuses changes.
	 */
	protected Build(UUID id, Date begin, List<Event> eventList) {
		this.id = id;
		this.begin = begin;
		this.eventList = eventList;
	}

	public UUID getId() {
		return id;
	}

	public Date getBegin() {
		return begin;
	}

	public List<Event> getEventList() {
		return eventList;
	}

	public void add(Event event) {
		eventList.add(event);
	}
}
