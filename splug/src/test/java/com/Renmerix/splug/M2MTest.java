/*
 * Drives the built plugin end to end. Each test starts a Server with a config.yml naming a fresh
 * server-name, feeds it console lines through run, and checks the printed text together with
 * inventories, the Vault economy, the BalanceDatabase row and the hashes map. That map holds the
 * accounts of the CoinhiveStandIn started once for the class, whose address goes into the
 * splug.apiUrl property before any plugin loads, so withdrawals made by the plugin show up there.
 * setUp resets both accounts and empties plugins/M2M, so no test sees another's config, shop file
 * or balances.
 */
package com.Renmerix.splug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.CoinhiveStandIn;

/** Each job of the plugin, run by the stand-in server from target/classes, in target/server. */
class M2MTest
{
	static final double PAYOUT = 0.00008, XMR_TO_USD = 150;
	/**
	 * The tests' numbers make 10000 hashes one unit of m2m balance: Steve's 500000 shows as 50.0,
	 * and Alex's 5000 cannot cover even 1.
	 */
	static final Map<String, Double> hashes = new ConcurrentHashMap<>();
	static final File dataFolder = new File("plugins/M2M");
	static CoinhiveStandIn coinhive;

	final ByteArrayOutputStream output = new ByteArrayOutputStream();
	/**
	 * JUnit makes a new instance per test, so each test gets its own BalanceDatabase row and the
	 * -1 and 0 checks see no leftovers.
	 */
	final String serverName = "test" + System.nanoTime();
	Server server;

	@BeforeAll
	static void startCoinhive() throws Exception
	{
		coinhive = new CoinhiveStandIn(0, PAYOUT, XMR_TO_USD, hashes);
		System.setProperty("splug.apiUrl", "http://127.0.0.1:" + coinhive.getPort());
	}

	@AfterAll
	static void stopCoinhive()
	{
		coinhive.stop();
	}

	@BeforeEach
	void setUp() throws Exception
	{
		hashes.clear();
		hashes.put("Steve", 500000.0);
		hashes.put("Alex", 5000.0);
		dataFolder.mkdirs();
		for(File file : dataFolder.listFiles())
			file.delete();
	}

	/** Starts a server that loads the plugin with this test's server-name, or none; gives what it printed. */
	String start(boolean named) throws Exception
	{
		if(named)
			Files.writeString(new File(dataFolder, "config.yml").toPath(), "server-name: " + serverName + "\n");
		// output is shared, so start and run clear it first and return only the text of their own
		// step.
		output.reset();
		server = new Server(new PrintStream(output, true));
		server.getPluginManager().loadPlugin(new File("../classes"));
		return output.toString();
	}

	String run(String line)
	{
		output.reset();
		server.console(line);
		return output.toString();
	}

	double serverBalance()
	{
		return new BalanceDatabase(serverName).getBalance();
	}

	List<String> lore(ItemStack item)
	{
		return item.getItemMeta().getLore();
	}

	/** Makes a call while the Coinhive API can't be reached. */
	<T> T withoutCoinhive(Supplier<T> call)
	{
		String apiUrl = System.getProperty("splug.apiUrl");
		// Nothing listens on port 1, so calls fail; finally restores the old address even if call
		// throws.
		System.setProperty("splug.apiUrl", "http://127.0.0.1:1");
		try
		{
			return call.get();
		}
		finally
		{
			System.setProperty("splug.apiUrl", apiUrl);
		}
	}

	@Test
	void enableNeedsAServerNameThenAddsTheServersRow() throws Exception
	{
		assertTrue(start(false).contains("SET YOUR SERVER NAME IN THE CONFIG."));
		assertTrue(Files.readString(new File(dataFolder, "config.yml").toPath()).contains("server-name: default"));
		// The plugin disabled itself, so m2m is unknown and no row exists (-1); the named start
		// then creates the row at 0.
		assertTrue(run("m2m shop").contains("Unknown command"));
		assertEquals(-1, serverBalance());

		assertTrue(start(true).contains("[M2M] Enabled"));
		assertEquals(0, serverBalance());
	}

	@Test
	void commandWithoutSubCommandGivesTheUsage() throws Exception
	{
		start(true);
		String out = run("m2m");
		assertTrue(out.contains("Command issued without args"));
		// onCommand returned false, so the server printed the usage declared in plugin.yml.
		assertTrue(out.contains("/m2m <hashes|bal"));
	}

	@Test
	void balanceForPlayerAndConsoleAndUnknownPlayer() throws Exception
	{
		start(true);
		assertTrue(run("as Steve m2m bal").contains("[Steve] Balance: 50.0"));
		assertTrue(run("m2m hashes Steve").contains("Steve's Balance: 50.0"));
		assertTrue(run("as Bob m2m bal").contains("[Bob] You dont seem to have any balance, would you like to get some?"));
		assertTrue(run("m2m bal Bob").contains("Bob doesn't seem to have any balance..."));
	}

	@Test
	void withdrawExchangesHashesForCurrencyAndServerBalance() throws Exception
	{
		start(true);
		// withdraw 10 takes 100000 hashes, pays 10 × 25 = 250 and adds 10 to the server row;
		// Alex's exchange 1 needs 10000 hashes, so nothing moves.
		assertTrue(run("as Steve m2m withdraw 10").contains("[Steve] Successfully Exchanged"));
		assertEquals(400000, hashes.get("Steve"));
		Economy economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
		assertEquals(250, economy.getBalance(server.getPlayer("Steve")));
		assertEquals(10, serverBalance());

		assertTrue(run("as Alex m2m exchange 1").contains("[Alex] You dont seem to have enough balance..."));
		assertEquals(5000, hashes.get("Alex"));
		assertEquals(0, economy.getBalance(server.getPlayer("Alex")));
		assertTrue(run("m2m withdraw 1").contains("Please execute this command from in-game."));
		assertEquals(10, serverBalance());
	}

	@Test
	void serverStatsForViewersAndConsoleOnly() throws Exception
	{
		start(true);
		new BalanceDatabase(serverName).setBalance(20);
		// The expected USD for a stored 20, built from the values coinhive was started with: 20 /
		// 100 × 150 × 0.00008.
		String usd = "[M2M] Balance: " + (20.0 / 100 * XMR_TO_USD * PAYOUT) + " USD";
		String out = run("m2m server-stats");
		assertTrue(out.contains("[M2M] Balance: 200.0 k/Hashes"));
		assertTrue(out.contains(usd));

		assertTrue(run("as Steve m2m server-stats").contains("[Steve] Uh, uh you aint getting that.."));
		// op gives every permission in this Server, so Steve now passes the m2m.view check.
		run("op Steve");
		assertTrue(run("as Steve m2m server-stats").contains("[Steve] " + usd));
		assertTrue(withoutCoinhive(() -> run("m2m server-stats")).contains("[M2M] Balance: NaN USD"));
	}

	@Test
	void addItemPutsTheHeldItemIntoTheShop() throws Exception
	{
		start(true);
		run("op Steve");
		run("give Steve DIAMOND 2 Gem");
		String out = run("as Steve m2m add-item 3 5");
		assertTrue(out.contains("M2M Shop\n  3: DIAMOND x2 Gem [Cost: 5.0]"));
		assertEquals(Material.AIR, server.getPlayer("Steve").getInventory().getItemInMainHand().getType());

		run("give Steve APPLE 1");
		// The shop has 54 slots, 0 to 53, so slot 54 is refused.
		assertTrue(run("as Steve m2m add-item 54 1").contains("[Steve] Failed to add item"));
	}

	@Test
	void bindCommandAddsItsLineToTheHeldItem() throws Exception
	{
		start(true);
		run("op Steve");
		run("give Steve STONE 1");
		run("as Steve m2m bind-command spawn");
		run("as Steve m2m bind-command home");
		assertEquals(List.of("\u00a76Command: /spawn", "\u00a76Command: /home"),
				lore(server.getPlayer("Steve").getInventory().getItemInMainHand()));
	}

	@Test
	void shopOpensTheShopInventory() throws Exception
	{
		start(true);
		assertTrue(run("as Alex m2m shop").startsWith("M2M Shop"));
		assertEquals(54, server.getPlayer("Alex").getOpenInventory().getSize());
	}

	@Test
	void buyingGivesTheItemOnlyWhenItsCostIsWithdrawn() throws Exception
	{
		// Preloads data.cfg so the shop already holds an item when the plugin starts; the click on
		// slot 4 below buys it.
		Files.writeString(new File(dataFolder, "data.cfg").toPath(), "APPLE:1:null:Cost`^1:4 ");
		start(true);
		run("op Steve");
		run("give Steve DIAMOND 2 Gem");
		run("as Steve m2m add-item 3 5");

		// Clicks go to the clicker's open inventory, so Alex opens the shop first; Steve's is
		// still open from add-item.
		run("as Alex m2m shop");
		assertEquals("", run("click Alex 10"));
		assertEquals("", run("click Alex -999"));
		// A cost of 5 takes 50000 hashes and Alex has 5000, so nothing is given or withdrawn.
		assertFalse(run("click Alex 3").contains("PURCHASED"));
		assertNull(server.getPlayer("Alex").getInventory().getItem(0));
		assertEquals(5000, hashes.get("Alex"));

		assertTrue(run("click Steve 3").contains("[Steve] [M2M]PURCHASED"));
		ItemStack bought = server.getPlayer("Steve").getInventory().getItem(0);
		assertEquals("Gem", bought.getItemMeta().getDisplayName());
		assertNull(lore(bought));
		// Steve pays 50000 hashes and the server row gains 5; the bought copy loses its cost lore
		// while the shop slot keeps it.
		assertEquals(450000, hashes.get("Steve"));
		assertEquals(5, serverBalance());
		assertEquals(List.of("Cost: 5.0"), lore(server.getPlayer("Steve").getOpenInventory().getItem(3)));

		run("click Steve 4");
		assertNull(lore(server.getPlayer("Steve").getInventory().getItem(1)));
		assertEquals(List.of("Cost: 1"), lore(server.getPlayer("Steve").getOpenInventory().getItem(4)));
	}

	@Test
	void shopItemsComeBackAfterARestart() throws Exception
	{
		start(true);
		run("op Steve");
		run("give Steve DIAMOND 2 Gem: Red");
		run("as Steve m2m add-item 3 5");
		run("give Steve APPLE 1");
		run("as Steve m2m add-item 4 1");
		// Disabling runs onDisable, which saves the shop for the second start to load; a name with
		// a colon and a space has to survive the round trip.
		server.getPluginManager().disablePlugins();

		start(true);
		String out = run("as Alex m2m shop");
		assertTrue(out.contains("  3: DIAMOND x2 Gem: Red [Cost: 5.0]\n  4: APPLE x1 [Cost: 1.0]\n"));
	}

	@Test
	void withdrawWithHeadersAnswersWorkTheErrorOrError()
	{
		// This path takes 1000 hashes per unit: 2 leaves Steve 498000, and Alex's 5000 cannot
		// cover 6000.
		assertEquals("work", new CoinhiveClient("Steve").withdrawWithHeaders(2));
		assertEquals(498000, hashes.get("Steve"));
		assertEquals("insufficent_funds", new CoinhiveClient("Alex").withdrawWithHeaders(6));

		assertEquals("error", withoutCoinhive(() -> new CoinhiveClient("Steve").withdrawWithHeaders(1)));
	}
}
