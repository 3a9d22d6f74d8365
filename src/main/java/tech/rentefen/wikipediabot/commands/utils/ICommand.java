/*
 * Contract for a slash command: its name, help text, registration data and handler.
 */
package tech.rentefen.wikipediabot.commands.utils;

import net.dv8tion.jda.api.interactions.commands.build.CommandData;

public interface ICommand{
	void handle(CommandContext ctx);

	String getName();

	String getHelp();

	String getDescription();

	CommandData getCommandData();

}
