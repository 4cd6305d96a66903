// Stand-in of the Bukkit host for this plug-in, not the real API: a command that plugin.yml declares.
package org.bukkit.command;

public class Command {

	private final String name;
	private final String usage;
	private CommandExecutor executor;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	// Runs the command; when its executor returns false the sender gets the usage
	public void execute(CommandSender sender, String label, String[] args) {
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage);
		}
	}

}
