/*
 * Drives the bot end to end against the local StandIn: each /wiki line checks one reply, covering
 * an exact page, a redirected title, prefix suggestions and a miss, then checks the registered
 * command's shape.
 */
package tech.rentefen.wikipediabot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.StandIn;

class BotTest {

	@Test
	@Timeout(60)
	void startsAndAnswersWiki() throws Exception {
		StandIn.start();
		Bot.main(new String[0]);
		Bot.jda.awaitReady();
		assertEquals("A mathematician.", ask("/wiki Isaac Newton"));
		assertEquals("A physicist.", ask("/wiki Einstein"));
		assertEquals("Topic not found, did you mean:\n- Albert Camus\n- Albert Einstein", ask("/wiki albert"));
		assertEquals("Cannot find topic \"Qwzx\", please try a different spelling.", ask("/wiki Qwzx"));
		JsonObject wiki = StandIn.commands.get(0).getAsJsonObject(), topic = wiki.getAsJsonArray("options").get(0).getAsJsonObject();
		assertEquals("wiki topic true", wiki.get("name").getAsString() + " " + topic.get("name").getAsString() + " " + topic.get("required"));
	}

	private static String ask(String line) throws InterruptedException {
		StandIn.send(line);
		return StandIn.replies.take();
	}
}
