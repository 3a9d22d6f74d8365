/*
 * Acknowledges each slash command by deferring its reply, so handlers answer later through the
 * interaction hook, then passes the event to CommandManager.
 */
package tech.rentefen.wikipediabot;

import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

import tech.rentefen.wikipediabot.commands.utils.CommandManager;

public class Listener extends ListenerAdapter {

	@Override
	public void onSlashCommandInteraction(SlashCommandInteractionEvent event) {
		event.deferReply().queue();
		CommandManager.handle(event);
	}
}
