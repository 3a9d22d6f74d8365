/*
 * Holds the fixed list of bot commands: registerCommands sends each command's definition to
 * Discord through Bot.jda, and handle runs every command whose name equals the incoming event's
 * name, each with a fresh CommandContext.
 */
package tech.rentefen.wikipediabot.commands.utils;

import java.util.List;

import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent;

import tech.rentefen.wikipediabot.Bot;
import tech.rentefen.wikipediabot.commands.WikiCmd;

public class CommandManager {
	private static final List<ICommand> COMMANDS = List.of(new WikiCmd());

	public static void registerCommands() {
		Bot.jda.updateCommands().addCommands(COMMANDS.stream().map(ICommand::getCommandData).toList()).queue();
	}

	public static void handle(SlashCommandInteractionEvent event) {
		for (ICommand command : COMMANDS) {
			if (command.getName().equals(event.getName())) {
				command.handle(new CommandContext(event));
			}
		}
	}
}
