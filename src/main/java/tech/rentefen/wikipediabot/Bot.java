/*
 * Starts the bot. It loads ./config.json into the shared static config, then builds the JDA client
 * from its token with a Listener attached, and finally registers commands and sets a "watching"
 * status. WikipediaRequest also reads config later.
 */
package tech.rentefen.wikipediabot;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.IOException;
import java.util.EnumSet;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.entities.Activity;
import net.dv8tion.jda.api.requests.RestConfig;
import net.dv8tion.jda.api.utils.SessionControllerAdapter;
import net.dv8tion.jda.api.utils.cache.CacheFlag;

import tech.rentefen.wikipediabot.commands.utils.CommandManager;

public class Bot {
	/**
	 * Parsed config.json, which holds the keys "token" and the optional "api", "gateway" and
	 * "wikipedia".
	 */
	public static JsonObject config;
	public static JDA jda;

	public static void main(String[] args) throws IOException {
		try (FileReader reader = new FileReader("./config.json")) {
			config =  new Gson().fromJson(reader, JsonObject.class);
		}
		JDABuilder builder = JDABuilder.createDefault(config.get("token").getAsString()).disableCache(EnumSet.of(CacheFlag.CLIENT_STATUS, CacheFlag.ACTIVITY, CacheFlag.EMOJI)).addEventListeners(new Listener());
		if (config.has("api")) {
			// When "api" is set, REST calls use that base URL and the gateway comes from
			// "gateway", so that key must also be present or getGateway fails on a null element.
			builder.setRestConfig(new RestConfig().setBaseUrl(config.get("api").getAsString())).setSessionController(new SessionControllerAdapter() {
				@Override
				public String getGateway() {
					return config.get("gateway").getAsString();
				}
			});
		}
		jda = builder.build();

		CommandManager.registerCommands();

		jda.getPresence().setActivity(Activity.watching("over knowledge"));
	}
}
