/*
 * Replays a file of plugin calls through CordovaHost and prints each answer, including ones that
 * arrive later, such as headphone callbacks.
 */
package com.vallaren.libpd;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The plugin's start: `mvn test -Dtest=LibpdRun -Dcalls=FILE`. FILE holds one call a line, an
 * action and its arguments as a JSON array (`sendFloat ["volume", 0.5]`), or `headset 1` / `headset 0`.
 */
@RunWith(RobolectricTestRunner.class)
public class LibpdRun {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		CordovaHost host = new CordovaHost();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// Splits only once, so a JSON argument list keeps its spaces.
			String[] call = line.trim().split("\\s+", 2);
			if (call[0].equals("headset")) {
				host.headset(Integer.parseInt(call[1]));
			} else if (!call[0].isEmpty()) {
				String answer = host.call(call[0], call.length > 1 ? call[1] : "[]");
				if (answer != null) {
					System.out.println(answer);
				}
			}
			// Drains answers left over, for example a callback fired by a headset line.
			for (String answer; (answer = host.answers.poll()) != null; ) {
				System.out.println(answer);
			}
		}
	}
}
