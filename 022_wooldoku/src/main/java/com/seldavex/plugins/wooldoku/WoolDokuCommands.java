/*
 * Handles the wooldoku chat command: onCommand routes each subcommand to a helper that reads and
 * updates the plugin's shared maps. Those maps are playerList of per-player settings arrays,
 * boardQueue of waiting players, boardSpectator of spectators with their return locations, and
 * boardProtection, whose keys mark boards in play. A game starts through play, either at once or
 * through addToQueue. It ends through quit, which frees the board and calls updateQueue to hand it
 * to the first waiter after a countdown. Board drawing and teleports go to WoolDokuBoard, and
 * inventory and spectator handling go to WoolDokuGMinv.
 */
package com.seldavex.plugins.wooldoku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.scheduler.BukkitRunnable;

public class WoolDokuCommands implements CommandExecutor{
    public WoolDoku plugin;
    public WoolDokuBoard wdb;
    public WoolDokuGMinv wdInv;
    /**
     * Set to the sender on each player command before any helper runs. The helpers without a
     * player parameter act on it, so it only refers to the sender of the command being handled.
     */
    Player player;
    /**
     * Queue countdowns running on any board, less one. -1 means no countdown is running, and play
     * refuses new players while it is anything else.
     */
    public static int timer = -1;

    public WoolDokuCommands(WoolDoku p) {
        plugin = p;
        wdb = new WoolDokuBoard(plugin);
        wdInv = new WoolDokuGMinv(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String args[]) {
        // Recognised subcommands return true. The help subcommand and the non-player or
        // no-argument path return false, which makes Bukkit also show the usage text from the
        // plugin description. An unknown subcommand prints help and returns true.
        String command = cmd.getName();
        String noPermission = ChatColor.RED + "You do not have permissions to use this command";
        // Anything other than a player giving at least one argument falls through to help, which
        // answers the sender.
        if (sender instanceof Player && args.length > 0) {
            player = (Player) sender;
            if (command.equalsIgnoreCase("wooldoku")) {
                switch (args[0].toLowerCase()) {
                    case "play":
                        if (sender.hasPermission("wooldoku.player")) {
                            play(args);
                            return true;
                        }
                        else {
                            sender.sendMessage(noPermission);
                            return true;
                        }
                    // Unlike play and the admin subcommands, quit, spectate, list, hint and check
                    // run without a permission check.
                    case "quit":
                        quit(player);
                        return true;
                    case "spectate":
                        spectate(args);
                        return true;
                    case "list":
                        listBoards();
                        return true;
                    case "hint":
                        hint();
                        return true;
                    case "check":
                        check(player);
                        return true;
                    case "reload":
                        if (sender.hasPermission("wooldoku.admin")) {
                            reload();
                            return true;
                        }
                        else {
                            sender.sendMessage(noPermission);
                            return true;
                        }
                    case "delboard":
                        if (sender.hasPermission("wooldoku.admin")) {
                            delboard(args);
                            return true;
                        }
                        else {
                            sender.sendMessage(noPermission);
                            return true;
                        }
                    case "setboard":
                        if (sender.hasPermission("wooldoku.admin")) {
                            setboard(args);
                            return true;
                        }
                        else {
                            sender.sendMessage(noPermission);
                            return true;
                        }
                    case "help":
                        help(sender);
                        return false;
                }
                help(sender);
                return true;
            }
            // A different command name sent to this executor is accepted silently.
            return true;
        }
        help(sender);
        return false;
    }


    /**
     * Puts the sender above a board that is being played and records where they stood, so
     * stopSpectating can send them back. It refuses a player already spectating any board, a board
     * name missing from the config, and a board not in use. args[1] picks the board, otherwise
     * Config.DefaultBoard is used.
     */
    private void spectate(String[] args) {
        FileConfiguration conf = plugin.getConfig();

        for(String configBoards: conf.getConfigurationSection("Boards.").getKeys(false)) {
            if (plugin.boardSpectator.containsKey(configBoards)) {
                if(plugin.boardSpectator.get(configBoards).containsKey(player)) {
                    player.sendMessage(ChatColor.RED + "Already spectating " + ChatColor.GREEN + configBoards);
                    return;
                }
            }
        }

        String bName = conf.getString("Config.DefaultBoard");
        if (args.length >= 2) {
            bName = args[1];
        }

        if (!conf.contains("Boards." + bName)) {
            player.sendMessage(ChatColor.RED + "There is no board by that name");
            return;
        }

        if (!boardInUse(bName)) {
            player.sendMessage(ChatColor.RED + "That board is not being played");
            return;
        }

        if (!plugin.boardSpectator.containsKey(bName)) {
            plugin.boardSpectator.put(bName, new HashMap<Player, Location>());
        }

        // The location must be taken before tpAbove moves the player; taken afterwards, quitting
        // would leave them above the board.
        Location prevLoc = player.getLocation();  //get prev location
        wdb.tpAbove(bName, player);

        plugin.boardSpectator.get(bName).put(player, prevLoc);

        player.sendMessage(ChatColor.GOLD+"You have started spectating " + ChatColor.GREEN + bName + ChatColor.GOLD + " board");
    }

    /**
     * Starts or queues a new game for the sender. Arguments are positional: args[1] is the
     * difficulty and args[2] the board, so a board can only be named together with a difficulty.
     * For example, {"play","hard","north"} gives hard on north, while {"play"} gives easy on
     * Config.DefaultBoard. The board's existence is checked before the difficulty is validated.
     */
    public void play(String[] args) {

        if (!plugin.playerList.containsKey(player)) {
            // While a handover countdown runs, quit has already removed the freed board from
            // boardProtection. Without this gate, a newcomer could start on that board ahead of
            // the queued player.
            if (timer != -1) {
                player.sendMessage(ChatColor.RED + "Wait a few seconds and try again");
                return;
            }

            FileConfiguration conf = plugin.getConfig();
            String bName = conf.getString("Config.DefaultBoard");
            if (args.length >= 3) {
                bName = args[2];
            }

            if (!conf.contains("Boards." + bName)) {
                player.sendMessage(ChatColor.RED + "There is no board called " + bName);
                return;
            }

            //default difficulty settings
            String diff = "easy";
            int dif = 16;

            if (args.length >= 2) {
                diff = args[1].toLowerCase();

                switch (diff) {
                    case "easy":
                        dif = 16;
                        break;
                    case "medium":
                        dif = 32;
                        break;
                    case "hard":
                        dif = 64;
                        break;
                    default:
                        player.sendMessage(ChatColor.RED + "Enter a difficulty - easy, medium or hard");
                        return;
                }
            }

            //if the config demands it, check that the player's inventory is empty before continuing
            if (conf.getBoolean("Config.NoInvToJoin")) {
                if (wdInv.hasItems(player)) {
                    player.sendMessage(ChatColor.RED + "You must empty your inventory before playing");
                    return;
                }
            }

            //get a new puzzle to play
            WoolDokuPuzzle sudoku_puzzle = new WoolDokuPuzzle(dif);

            //store information about the player, their puzzle, board, game difficulty, hint status etc
            String gm = player.getGameMode().toString();
            String puz = sudoku_puzzle.getPuzzle();
            String sol = sudoku_puzzle.getSolution();
            String hint = "false";
            String spec = "false";
            String queue = "false";

            // The array's positions are read back through WoolDoku.GAME codes. gm is kept so
            // WoolDokuGMinv.leave can restore the game mode with GameMode.valueOf, and hint, spec
            // and queue start as the string "false".
            String[] pSettings = {bName,puz,sol,gm,diff,hint,spec,queue};

            //if the board is occupied, add the player to the queue, if not start playing
            if (boardInUse(bName)) {
                addToQueue(pSettings);
            }
            else {
                startGame(player, pSettings);
            }
        }
        else {
            player.sendMessage(ChatColor.RED + "You are already in a game or queue");
        }
    }//play()


    /**
     * Moves a player onto a free board with their settings array; it is used by play and, after
     * the countdown, by updateQueue. The settings go into playerList before useBoard draws the
     * puzzle, and join swaps the inventory before the teleport.
     */
    private void startGame(Player plr, String[] pSet) {
        String bName = pSet[WoolDoku.GAME.BOARD.getCode()];
        String puz = pSet[WoolDoku.GAME.PUZZLE.getCode()];

        //if the player is moving from the queue to a live game
        plugin.playerList.remove(plr);

        //get inventory & gamemode ready
        wdInv.join(plr);

        //teleport the player above the board
        wdb.tpAbove(bName, plr);

        //add the player to the list of players's boards
        plugin.playerList.put(plr, pSet);

        //draw in the puzzle
        wdb.useBoard(puz, bName);

        plr.sendMessage(ChatColor.GOLD+"You have started WoolDoku");
    }//startGame()


    /**
     * Registers the sender as waiting for the board named in pSettings. The settings array goes
     * into playerList flagged as queued, so quit and updateQueue can find it, and the player is
     * appended to that board's list. The reported position is the list size after the append, for
     * example 1 for the first waiter.
     */
    private void addToQueue(String[] pSettings) {
        FileConfiguration conf = plugin.getConfig();

        // Refuses a player already waiting on any board, not only this one.
        for(String configBoards: conf.getConfigurationSection("Boards.").getKeys(false)) {
            if (plugin.boardQueue.containsKey(configBoards)) {
                if (plugin.boardQueue.get(configBoards).contains(player)) {
                    player.sendMessage(ChatColor.RED + "Already in a queue for " + configBoards);
                    return;
                }
            }
        }

        String bName = pSettings[WoolDoku.GAME.BOARD.getCode()];
        if (!plugin.boardQueue.containsKey(bName)) {
            plugin.boardQueue.put(bName, new ArrayList<Player>());
        }

        //edit the game settings and add player to the player list
        pSettings[WoolDoku.GAME.QUEUE.getCode()] = "true";
        plugin.playerList.put(player, pSettings);

        //add the player to the queue
        plugin.boardQueue.get(bName).add(player);

        int que = plugin.boardQueue.get(bName).size();
        player.sendMessage(ChatColor.GOLD + "Joined the queue for "+ChatColor.GREEN + bName + ChatColor.GOLD +", position " + ChatColor.GREEN + que);
    }//addToQueue()


    /**
     * Ends whatever the player is doing: a live game, a place in a queue, or spectating, checked
     * in that order. It is also called by check after a correct solution.
     */
    public void quit(Player plr) {

        if (plugin.playerList.containsKey(plr)) {
            String bName = plugin.playerList.get(plr)[WoolDoku.GAME.BOARD.getCode()];

            //if the player was playing a game before quiting
            if (plugin.playerList.get(plr)[WoolDoku.GAME.QUEUE.getCode()] == "false") {
                //undraw the puzzle
                String solution = plugin.playerList.get(plr)[WoolDoku.GAME.SOLUTION.getCode()];
                wdb.useBoard(solution, bName);

                //return inventory
                wdInv.leave(plr);

                //cleanup
                plugin.boardProtection.remove(bName);
                // wdInv.leave above reads the game mode from the playerList entry and the saved
                // items from playerInventory, so it must run before these entries are removed.
                // Removing the board from boardProtection is what makes boardInUse report it free.
                plugin.playerInventory.remove(plr);
                plugin.boardLocations.remove(bName);
                plugin.playerList.remove(plr);
                wdb.tpCorner(bName, plr);

                //stop all spectating players on the board
                clearSpectators(bName);

                plr.sendMessage(ChatColor.RED + "You have finished playing WoolDoku");

                // Only a player leaving the board frees it, so only then is it handed to the next
                // waiter.
                updateQueue(bName);
            }
            //if the player was in the queue
            else if (plugin.playerList.get(plr)[WoolDoku.GAME.QUEUE.getCode()] == "true") {
                //cleanup
                plugin.boardQueue.get(bName).remove(plr);
                // If a countdown has already taken this player off the board's list, this removal
                // changes nothing. The countdown task then finds no playerList entry and passes
                // the board on.
                plugin.playerList.remove(plr);

                plr.sendMessage(ChatColor.RED + "Removed from the queue for " + ChatColor.GREEN + bName);
            }
        }
        //if the player isn't playing a game
        else if(wdInv.isSpectating(player)) {
            // Spectating is only checked for players without a playerList entry.
            wdInv.stopSpectating(player);
            plr.sendMessage(ChatColor.RED + "You have stopped spectating");
        }
        else {
            //tell the player that they aren't able to quit
            plr.sendMessage(ChatColor.RED + "You are not playing, spectating or queued");
        }
    }

    /**
     * Sends every spectator of the board back to where they started, then drops the board's
     * spectator map; spectate creates a new map on the next request.
     */
    private void clearSpectators(String bName) {
        if (plugin.boardSpectator.containsKey(bName)) {
            HashMap<Player, Location> hm = plugin.boardSpectator.get(bName);
            //iterate over a copy, stopSpectating removes entries from the map
            Iterator it = new ArrayList<Player>(hm.keySet()).iterator();
            while(it.hasNext()){
                Player p = (Player) it.next();
                wdInv.stopSpectating(p);
                p.sendMessage(ChatColor.RED + "Game finished, nothing to spectate");
            }
            plugin.boardSpectator.remove(bName);
        }
    }


    /**
     * Hands a freed board to the first queued player after a countdown. It does nothing when the
     * board has no key, and removes the key when the list is empty. Otherwise it takes the first
     * player off the list, raises timer by one, and starts a task that runs every 20 ticks, about
     * once a second, beginning at once. With Config.QueueCountDown at 3, the task sends 3, 2 and 1
     * on its first three runs and starts the game on the fourth. If the player quit in the
     * meantime, it calls itself to try the next waiter.
     */
    private void updateQueue(String bName) {
        if (plugin.boardQueue.containsKey(bName)) {
            //if there is nobody on the queue to play
            if (plugin.boardQueue.get(bName).isEmpty()) {
                //remove the key, meaning the board is now free
                plugin.boardQueue.remove(bName);
            }
            else {
                // nextPlayer and pSet belong to this handover's task, so a handover on another
                // board before the countdown ends leaves them alone.
                final Player nextPlayer = plugin.boardQueue.get(bName).get(0).getPlayer();
                // pSet is the same array held in playerList, so setting its queue flag later also
                // updates the map entry.
                final String[] pSet = plugin.playerList.get(nextPlayer);

                //remove the first person from the queue
                plugin.boardQueue.get(bName).remove(0);

                //one more countdown is running
                timer = timer + 1;

                nextPlayer.sendMessage(ChatColor.GREEN + bName + ChatColor.RESET + " board is now available. Starting game in:");

                //counting down loop start
                new BukkitRunnable() {
                    //the countdown clock for starting this game
                    int count = plugin.getConfig().getInt("Config.QueueCountDown");

                    @Override
                    public void run() {
                        //count down the timer
                        if (count != 0) {
                            nextPlayer.sendMessage(Integer.toString(count));
                            count = count - 1;
                        }
                        //start the game, or hand the board on if the player left the queue meanwhile, and stop
                        else {
                            if (plugin.playerList.containsKey(nextPlayer)) {
                                //change the queue tag to say they are playing
                                pSet[WoolDoku.GAME.QUEUE.getCode()] = "false";
                                // nextPlayer is passed explicitly because by now the player field
                                // may hold whoever sent the latest command.
                                startGame(nextPlayer, pSet);
                            }
                            else {
                                updateQueue(bName);
                            }
                            timer = timer - 1;
                            cancel();
                        }
                    }
                }.runTaskTimer(plugin, 0l, 20L);//counting down loop end
            }
        }
    }//updateQueue()


    /**
     * Deletes the configured board named in args[1]. It needs exactly one name and refuses while
     * boardProtection marks the board as in play.
     */
    private void delboard(String[] args) {
        if (args.length == 2) {
            FileConfiguration conf = plugin.getConfig();

            if (conf.contains("Boards." + args[1])) {
                if(!plugin.boardProtection.containsKey(args[1])) {
                    wdb.delBoard(args[1]);
                    player.sendMessage("Board " + args[1] + " deleted");
                }
                else {
                    player.sendMessage(ChatColor.RED + "Can't delete board while its being played");
                }
            }
            else {
                player.sendMessage("There is no board by that name");
            }
        }
        else {
            player.sendMessage("You must type the name of the baord you wish to delete");
        }
    }


    /**
     * Turns on hint mode in the sender's settings entry; givePrize later reads this flag to scale
     * the reward by Config.HintMultiplier. Any playerList entry qualifies, so a queued player can
     * switch hint mode on before their game starts.
     */
    private void hint() {
        if (plugin.playerList.containsKey(player)) {
            // change hint setting to true
            String[] playerHashMap = plugin.playerList.get(player);

            if (plugin.playerList.get(player)[WoolDoku.GAME.HINT.getCode()] == "true") {
                player.sendMessage(ChatColor.RED + "Hint mode is already on");
            } else {
                playerHashMap[WoolDoku.GAME.HINT.getCode()] = "true";
                plugin.playerList.remove(player);
                plugin.playerList.put(player, playerHashMap);
                player.sendMessage(ChatColor.GREEN + "Hint mode on");
            }
        } else {
            player.sendMessage(ChatColor.RED + "You must be playing WoolDoku to use this command.");
        }
    }//hint()


    /**
     * Sends one line naming every configured board with its state, each followed by a comma, for
     * example "north (Queued: 2), south (Available), ". A board in use shows its queue length;
     * others show as available. When playerList is empty, every board is listed as available
     * without checking boardProtection.
     */
    private void listBoards() {
        FileConfiguration conf = plugin.getConfig();
        String list = "";

        if (!conf.contains("Boards")) {
            player.sendMessage("There are no boards");
            return;
        }
        else if (!plugin.playerList.isEmpty()) {
            for(String board: conf.getConfigurationSection("Boards.").getKeys(false)) {
                if (boardInUse(board)) {
                    if (!plugin.boardQueue.isEmpty() && plugin.boardQueue.containsKey(board)) {
                        int queueSize = plugin.boardQueue.get(board).size();
                        list += board + ChatColor.RED + " (Queued: " + queueSize + ")" + ChatColor.RESET + ", ";
                    }
                    else {
                        list += board + ChatColor.RED + " (Queued: 0)" + ChatColor.RESET + ", ";
                    }
                }
                else {
                    list += board + ChatColor.GREEN + " (Available)" + ChatColor.RESET + ", ";
                }
            }
        }
        else {
            for(String board: conf.getConfigurationSection("Boards.").getKeys(false)) {
                list += board + ChatColor.GREEN + " (Available)" + ChatColor.RESET + ", ";
            }
        }

        player.sendMessage(list);
    }//listBoards()


    /**
     * Sends the plugin name and version, its description and the first listed author from the
     * plugin description. It answers the help subcommand and any call that matches no subcommand.
     */
    private void help(CommandSender sender) {
        PluginDescriptionFile pdf = plugin.getDescription();
        sender.sendMessage(ChatColor.GOLD + "======== " + pdf.getName() + " " + pdf.getVersion() + " ========");
        sender.sendMessage(pdf.getDescription());
        sender.sendMessage(ChatColor.GOLD + "Created by " + pdf.getAuthors().get(0));
    }


    //when the person thinks they have solved the puzzle
    public void check(Player plr) {
        // Compares the board as built with the stored solution through wdb.checkSolution. On
        // success the prize is paid before quit, because givePrize reads the difficulty and hint
        // flag from the playerList entry that quit removes.
        if (plugin.playerList.containsKey(plr)) {
            String bName = plugin.playerList.get(plr)[WoolDoku.GAME.BOARD.getCode()];
            String solution = plugin.playerList.get(plr)[WoolDoku.GAME.SOLUTION.getCode()];

            //check if their solution is correct
            if (wdb.checkSolution(solution, bName) == true) {
                plr.sendMessage(ChatColor.GOLD + "Congradulations! Correct WoolDoku solution!");

                //give a prize if Vault & dependiencies are in use
                if (plugin.getConfig().getBoolean("Config.Vault")) {
                    givePrize(bName, plr);
                }

                quit(plr);
            }
            else {
                plr.sendMessage(ChatColor.RED + "That's not right. Keep Trying.");
            }
        }
        else {
            plr.sendMessage(ChatColor.RED + "You must be playing WoolDoku to use this command.");
        }
    }//check()


    /**
     * Hands the raw arguments, subcommand included, to wdb: first to setBoard together with the
     * sender, then to generateBoard.
     */
    private void setboard(String[] args) {
        wdb.setBoard(player, args);
        wdb.generateBoard(args);
    }


    /**
     * Running games are stopped through plugin.stopGames before the configuration is reloaded from
     * disk.
     */
    private void reload() {
        plugin.stopGames();

        plugin.reloadConfig();
        player.sendMessage(ChatColor.GREEN + "WoolDoku settings reloaded and boards reset");
    }


    /**
     * Pays the player through Vault's Economy. The base prize is the whole-number value of
     * Boards.<board>.Prizes.Easy, Medium or Hard for the stored difficulty, and it stays 5 if the
     * difficulty matches none of them. It is multiplied by Config.HintMultiplier when hint mode
     * was on, so Prizes.Medium 100 with a multiplier of 0.5 pays 50.0. The player is told either
     * the amount paid or the economy's error message.
     */
    private void givePrize(String bName, Player plr) {
        String diff = plugin.playerList.get(plr)[WoolDoku.GAME.DIFFICULTY.getCode()].toLowerCase();
        double prize = 5;

        switch (diff) {
            case "easy":
                prize = plugin.getConfig().getInt("Boards." + bName + ".Prizes.Easy");
                break;
            case "medium":
                prize = plugin.getConfig().getInt("Boards." + bName + ".Prizes.Medium");
                break;
            case "hard":
                prize = plugin.getConfig().getInt("Boards." + bName + ".Prizes.Hard");
                break;
        }

        //apply the hint multiplier if they had hint mode on
        if (plugin.playerList.get(plr)[WoolDoku.GAME.HINT.getCode()] == "true") {
            double mult = plugin.getConfig().getDouble("Config.HintMultiplier");
            prize = prize * mult;
        }

        Economy econ = WoolDoku.econ;
        EconomyResponse r = econ.depositPlayer(plr.getName(), prize);

        if(r.transactionSuccess()) {
            plr.sendMessage(ChatColor.GOLD + "You were given " + ChatColor.GREEN + econ.format(r.amount) + ChatColor.GOLD + " for finishing the "
                    + ChatColor.GREEN + bName + ChatColor.GOLD + " board on " + ChatColor.GREEN + diff);
        } else {
            plr.sendMessage(String.format(ChatColor.RED + "An error occured: %s", r.errorMessage));
        }
    }


    /**
     * A board counts as in use only while its name is a key of boardProtection; quit removes that
     * key when a game ends.
     */
    private boolean boardInUse(String bName){
        if (plugin.boardProtection.containsKey(bName)) {
            return true;
        }
        return false;
    }

}
