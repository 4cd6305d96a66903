/*
 * Forwards a message to every operator in the given player array, skipping non-ops.
 */
package functions;

import org.bukkit.entity.Player;

public class SendOp {

	
	// Sends the Message to Op
	public static void sendOp(String msg, Player[] onlinePlayers) {
		
		for (Player curr: onlinePlayers) {
			if (curr.isOp()) {
				
				curr.sendMessage(msg);
				
			}
		}
		
	}
	
}
