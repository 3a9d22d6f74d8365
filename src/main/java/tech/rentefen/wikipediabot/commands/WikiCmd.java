/*
 * Defines the /wiki slash command, which takes a required string option "topic". handle passes the
 * topic to WikipediaRequest and sends the resulting text, or the error message, through the
 * interaction hook.
 */
package tech.rentefen.wikipediabot.commands;

import net.dv8tion.jda.api.interactions.commands.OptionType;
import net.dv8tion.jda.api.interactions.commands.build.CommandData;
import net.dv8tion.jda.api.interactions.commands.build.Commands;

import tech.rentefen.wikipediabot.WikipediaRequest;
import tech.rentefen.wikipediabot.commands.utils.CommandContext;
import tech.rentefen.wikipediabot.commands.utils.ICommand;

public class WikiCmd implements ICommand{

	@Override
	public void handle(CommandContext ctx) {
		String topic = ctx.getEvent().getOption("topic").getAsString();
		String wikiEntry;
		try {
			wikiEntry = WikipediaRequest.wikipediaRequest(topic);
		} catch (IllegalStateException e) {
			// Request failures become the reply text, so the user still gets an answer.
			wikiEntry = e.getMessage();
		}

		ctx.getHook().sendMessage(wikiEntry).queue();
	}

	@Override
	public String getName() {
		return "wiki";
	}

	@Override
	public String getHelp() {
		// Gives, for example, "Searches wikipedia for the given term.\nUsage: `/wiki [args]`".
		return getDescription() + "\nUsage: `/" + getName() + " [args]`";
	}

	@Override
	public String getDescription() {
		return "Searches wikipedia for the given term.";
	}

	@Override
	public CommandData getCommandData() {
		// Marking "topic" as required is what lets handle read the option without a null check.
		return Commands.slash(getName(), getDescription())
				.addOption(OptionType.STRING, "topic", "topic to search", true);
	}

}
