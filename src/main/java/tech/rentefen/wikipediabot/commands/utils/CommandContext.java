/*
 * Wraps one slash command event for a command handler, exposing the raw event and its interaction
 * hook, through which replies to the already deferred interaction are sent.
 */
package tech.rentefen.wikipediabot.commands.utils;

import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.interactions.InteractionHook;

public class CommandContext {
	private final SlashCommandInteractionEvent event;

	public CommandContext(SlashCommandInteractionEvent event) {
		this.event = event;
	}

	public SlashCommandInteractionEvent getEvent() {
		return event;
	}

	public InteractionHook getHook() {
		return event.getHook();
	}
}
