/*
 * Produces an animated rainbow background for registered nodes. Each run of this ScheduledService
 * builds a CSS string holding a horizontal linear gradient whose color stops are rotated one step
 * from the previous run. updateValue, which receives the task's result, applies that string to
 * every node added with addLed. The rotation position lives in index, which all created tasks
 * share.
 */
package com.dortatra.miumax.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.concurrent.ScheduledService;
import javafx.concurrent.Task;
import javafx.scene.Parent;

public class LedScheduledService extends ScheduledService<String> {

	private static LedScheduledService instance;

	public static LedScheduledService getInstance() {
		if (instance == null) {
			instance = new LedScheduledService();
		}

		return instance;
	}

	private final List<String> colors = Arrays.asList(
			"#FF001A", "#FF004A", "#FE007A", "#FE00A6", "#FF00E1",
			"#EE00FF", "#C300FF", "#8E00FF", "#8E00FF", "#3200FF",
			"#0200FF", "#0133FF", "#0063FF", "#0098FF", "#00C3FF",
			"#00F8FE", "#00FFD5", "#00FFAB", "#00FF75", "#00FF46",
			"#01FF12", "#1FFF01", "#50FF00", "#7FFF00", "#AFFF00",
			"#E0FF00", "#FFEE00", "#FFB900", "#FF8F00", "#FF5E00",
			"#FF0B00"
	);

	private final List<Parent> led = new ArrayList<>();

	private int index = 0;

	LedScheduledService() {
	}

	public void addLed(Parent node) {
		this.led.add(node);
	}

	public void removeLed(Parent node) {
		this.led.remove(node);
	}

	@Override
	protected Task<String> createTask() {
		return new Task<>() {

			@Override
			protected void updateValue(String value) {
				super.updateValue(value);
				if(value != null) {
					led.forEach(parent -> parent.setStyle(value));
				}
			}

			@Override
			protected String call() {
				if (index >= colors.size()) {
					index = 0;
				}

				StringBuilder colorsStringBuilder = new StringBuilder("-fx-background-color: linear-gradient(from 0% 100% to 100% 100%");
				// Stop i takes colors[(31 - i + index) % 31] at (i*100)/31 percent with integer
				// division. With index 0, stop 0 is colors[0] at 0% and stop 1 is colors[30] at
				// 3%. With index 1, stop 1 becomes colors[0], so the pattern shifts one stop per
				// run.
				for (int i = 0; i < colors.size(); i++) {
					colorsStringBuilder
							.append(", ").append(colors.get((colors.size() - i + index) % colors.size()))
							.append(" ").append((i * 100) / colors.size()).append("%");
				}
				index++;
				colorsStringBuilder.append(");");
				colorsStringBuilder.append("-fx-effect: dropshadow(gaussian, #000000c0, 5, 0.5, 0, 3);");
				return colorsStringBuilder.toString();
			}
		};
	}
}
