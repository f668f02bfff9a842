/*
 * Drives the furnace plug-in through a scripted server: each test sends action lines such as
 * "right alice 1 64 2" and compares the exact text printed back, which is player messages, slot
 * and hand dumps, and a "cancelled" line for each event the plug-in cancelled. Every test gets a
 * fresh temporary root holding config.yml and furnaces.yml, which some tests read, overwrite or
 * delete between a disable and an enable. start grants the permissions and places alice's furnace
 * before each test. play must be used for every action batch, because it clears the captured
 * output before running the lines.
 */
package com.valrevio.rogermirandaperez.furnaceplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Starts the plug-in on the stand-in server, as its start command does, and plays the jobs of shared/jobs.md.
public class FurnacePlusTest {
	/**
	 * The refusal text; expected strings add the player prefix and any cancelled line around it.
	 */
	private static final String NO = "[Furnace+] You don't have permissions to do this.\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Everything the server prints, player messages included, lands here in UTF-8, matching the
	 * print stream built in start.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	// alice owns the furnace at 1 64 2, carol is an admin, bob a stranger with the other permissions, dave an admin
	// with no other permission.
	@Before
	public void start() throws Exception {
		server = new Server(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		server.enable();
		// alice's placement message from this setup is not seen by any test, because the next play
		// call resets the output first.
		play("perm alice furnace+.create furnace+.get furnace+.add", "perm carol furnace+.admin furnace+.get furnace+.add",
				"perm bob furnace+.get furnace+.add", "perm dave furnace+.admin", "place alice 1 64 2");
	}

	private String play(String... lines) throws Exception {
		// Without this reset the returned text would also hold the output of earlier batches.
		out.reset();
		for (String line : lines)
			server.run(line);
		return out.toString("UTF-8");
	}

	private File file(String name) {
		// The plug-in's data folder under the temporary root, as enable builds it from the name
		// given in plugin.yml.
		return new File(folder.getRoot(), "plugins/FurnacePlus/" + name);
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void startWritesTheDefaultsOnceAndKeepsAnEditedConfig() throws Exception {
		assertTrue(file("furnaces.yml").exists());
		// The default config has exactly fifteen lines and keeps the [cuant] and [item]
		// placeholders, which become the amount and material, as in Added x30 IRON_ORE.
		assertEquals(15, read("config.yml").split("\n").length);
		assertTrue(read("config.yml").contains("item_put: Added x[cuant] [item]."));
		// After a reload the one-line config must stay as written, so the defaults are not written
		// over an existing file.
		Files.write(file("config.yml").toPath(), "protection: false\n".getBytes(StandardCharsets.UTF_8));
		play("reload");
		assertEquals("protection: false\n", read("config.yml"));
		// With protection off, bob placing without create, opening and breaking alice's furnace
		// gives no message and no cancel.
		assertEquals("", play("place bob 3 64 3", "right bob 1 64 2", "break bob 1 64 2"));
	}

	@Test
	public void ownersSurviveStopAndStart() throws Exception {
		server.disable();
		assertTrue(read("furnaces.yml").contains("alice"));
		// reload disables and enables again, so bob's refusal and carol's message naming alice
		// show that the owner was read back from the file.
		assertEquals("bob <- " + NO + "cancelled\ncarol <- [Furnace+] Opening alice's furnace.\n",
				play("reload", "right bob 1 64 2", "right carol 1 64 2"));
		server.disable();
		// Text that is not valid YAML, an unclosed flow mapping, must come through an enable and a
		// disable byte for byte, so the plug-in must not save over it.
		Files.write(file("furnaces.yml").toPath(), "'1': {\n".getBytes(StandardCharsets.UTF_8));
		server.enable();
		server.disable();
		assertEquals("'1': {\n", read("furnaces.yml"));
		// With protection turned off by the reloaded config, disabling must not write furnaces.yml
		// again after it is deleted.
		Files.write(file("config.yml").toPath(), "protection: false\n".getBytes(StandardCharsets.UTF_8));
		play("reload");
		file("furnaces.yml").delete();
		server.disable();
		assertFalse(file("furnaces.yml").exists());
	}

	@Test
	public void placeMakesTheOwnerOnlyWithCreate() throws Exception {
		// The placement message comes from place, and the owner's own right-click adds nothing.
		assertEquals("alice <- [Furnace+] Furnace placed correctly.\n", play("place alice 3 64 3", "right alice 3 64 3"));
		// Lacking create, bob's place is refused but not cancelled; he is not made owner, so his
		// right-click on that furnace is refused and cancelled.
		assertEquals("bob <- " + NO + "bob <- " + NO + "cancelled\n", play("place bob 5 64 5", "right bob 5 64 5"));
		// A block other than a furnace gets no message.
		assertEquals("", play("place alice 7 64 7 STONE"));
	}

	@Test
	public void breakIsForTheOwnerAndAdmins() throws Exception {
		assertEquals("bob <- " + NO + "cancelled\n", play("break bob 1 64 2"));
		// An admin may break another player's furnace, and the message names its owner.
		assertEquals("carol <- [Furnace+] alice's furnace removed.\n", play("break carol 1 64 2"));
		play("place alice 3 64 3", "place bob 5 64 5");
		assertEquals("alice <- [Furnace+] Furnace removed!\n", play("break alice 3 64 3"));
		// The furnace bob placed without create is not his, so his break is refused and cancelled.
		assertEquals("bob <- " + NO + "cancelled\n", play("break bob 5 64 5"));
		server.disable();
		// alice's furnaces, one broken by carol and one by alice, are gone from the saved list.
		assertFalse(read("furnaces.yml").contains("alice"));
	}

	@Test
	public void openIsRefusedToStrangers() throws Exception {
		// A stranger is refused and cancelled, an admin is told whose furnace he opens, and the
		// owner opens silently.
		assertEquals("bob <- " + NO + "cancelled\n", play("right bob 1 64 2"));
		assertEquals("carol <- [Furnace+] Opening alice's furnace.\n", play("right carol 1 64 2"));
		assertEquals("", play("right alice 1 64 2"));
	}

	@Test
	public void collectMovesTheResultIntoTheEmptyHand() throws Exception {
		// A sneaking right-click by the owner moves the whole result stack, x5, into her empty
		// main hand, cancels the opening and leaves all three slots empty.
		assertEquals("alice <- [Furnace+] Getting x5 IRON_INGOT...\ncancelled\n"
				+ "main hand IRON_INGOT x5, off hand null\nsmelting null, fuel null, result null\n",
				play("result 1 64 2 IRON_INGOT 5", "sneak alice true", "right alice 1 64 2", "show alice", "show 1 64 2"));
		// With x5 already in the main hand, the next three ingots go to the empty off hand; with
		// both hands full, the following collect is refused and the three stay in the furnace.
		assertEquals("alice <- [Furnace+] Getting x3 IRON_INGOT...\ncancelled\nmain hand IRON_INGOT x5, off hand IRON_INGOT x3\n"
				+ "alice <- [Furnace+] You must have the hand empty!\ncancelled\n",
				play("result 1 64 2 IRON_INGOT 3", "right alice 1 64 2", "show alice", "result 1 64 2 IRON_INGOT 3",
						"right alice 1 64 2"));
		// carol, an admin with get, takes the three left; her hand is then emptied so that only
		// the empty furnace stands in the way; dave, an admin without get, is refused.
		assertEquals("carol <- [Furnace+] Getting alice's x3 IRON_INGOT...\ncancelled\n"
				+ "carol <- [Furnace+] The furnace is empty.\ncancelled\ndave <- " + NO + "cancelled\n",
				play("sneak carol true", "right carol 1 64 2", "hand carol AIR 0", "right carol 1 64 2", "sneak dave true",
						"right dave 1 64 2"));
	}

	@Test
	public void loadAddsUpStacksInTheSmeltingAndFuelSlots() throws Exception {
		// A left-click loads the main-hand stack into the smelting slot: 30 then 20 add up to 50,
		// and the hand is emptied each time.
		assertEquals("alice <- [Furnace+] Added x30 IRON_ORE.\nalice <- [Furnace+] Added x20 IRON_ORE.\n"
				+ "smelting IRON_ORE x50, fuel null, result null\nmain hand null, off hand null\n",
				play("hand alice IRON_ORE 30", "left alice 1 64 2", "hand alice IRON_ORE 20", "left alice 1 64 2",
						"show 1 64 2", "show alice"));
		// Adding 20 to 50 would pass 64, so 14 go in and the 6 left stay in the hand; only the
		// full message is given.
		assertEquals("alice <- [Furnace+] The furnace is full!\nsmelting IRON_ORE x64, fuel null, result null\n"
				+ "main hand IRON_ORE x6, off hand null\n",
				play("hand alice IRON_ORE 20", "left alice 1 64 2", "show 1 64 2", "show alice"));
		// carol's coal differs from the ore in the slot, so the stacks change places: the slot
		// gets COAL x5 and carol's hand gets the 64 ore.
		assertEquals("carol <- [Furnace+] Added x5 COAL to alice's furnace.\nsmelting COAL x5, fuel null, result null\n"
				+ "main hand IRON_ORE x64, off hand null\n",
				play("hand carol COAL 5", "left carol 1 64 2", "show 1 64 2", "show carol"));
		// While sneaking, the stack goes to the fuel slot instead: 8 plus 20 make 28, and the
		// smelting coal is left as it is.
		assertEquals("alice <- [Furnace+] Added x8 COAL.\nalice <- [Furnace+] Added x20 COAL.\n"
				+ "smelting COAL x5, fuel COAL x28, result null\n",
				play("sneak alice true", "hand alice COAL 8", "left alice 1 64 2", "hand alice COAL 20", "left alice 1 64 2",
						"show 1 64 2"));
		// alice's main hand is empty after the last load, so the off-hand coal is used: 28 plus 3
		// make 31 fuel and both hands end empty.
		assertEquals("alice <- [Furnace+] Added x3 COAL.\nsmelting COAL x5, fuel COAL x31, result null\nmain hand null, off hand null\n",
				play("offhand alice COAL 3", "left alice 1 64 2", "show 1 64 2", "show alice"));
		// alice's pickaxe and empty hand give one message between them; bob, neither owner nor
		// admin, and dave, an admin without add, are refused; none of these left-clicks is
		// cancelled.
		assertEquals("alice <- [Furnace+] You must have an item in your hand!\nbob <- " + NO + "dave <- " + NO,
				play("hand alice IRON_PICKAXE 1", "left alice 1 64 2", "hand alice AIR 0", "left alice 1 64 2",
						"hand bob COAL 1", "left bob 1 64 2", "hand dave COAL 1", "left dave 1 64 2"));
	}
}
