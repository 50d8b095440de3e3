/*
 * Drives the plug-in end to end through org.bukkit.Server: each test feeds it console lines,
 * captures what is printed to standard output and checks that given pieces of text appear. The
 * Server is built lazily on the first run call and kept in the field, so later run calls in one
 * test share its players, points, balances and shop. Clearing the field makes the next run build a
 * new Server, which enables the plug-in again from the files saved in the temporary folder. Chat
 * colours show up in the expected text as a section sign followed by a code letter.
 */
package me.BriveTo.BiomeShop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the plug-in in the stand-in server, fed console lines as its users would type them.
class BiomeShopTest {
    /**
     * JUnit supplies a new empty folder for each test, so every test starts with no saved
     * plugins/BiomeShop files.
     */
    @TempDir
    File dir;
    Server server;

    /**
     * Swaps System.out for a buffer while the lines run, since players and the Server print there;
     * the finally restores the real stream even when a line throws. The Server is built inside the
     * capture, so anything printed while the plug-in enables lands in the first run's output.
     */
    String run(String... lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            if (server == null) {
                server = new Server(dir);
            }
            for (String line : lines) {
                server.line(line);
            }
        } finally {
            System.setOut(console);
        }
        return out.toString("UTF-8");
    }

    /**
     * Checks containment only, so order and extra output do not matter; a failure message carries
     * the whole output.
     */
    static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), "no '" + part + "' in:\n" + out);
        }
    }

    /**
     * As op Ann, sets up slot 0 with a STONE x1 icon, a DIAMOND x2 reward, a price of 3 points and
     * /setcr 0 5; the setup output comes before the given lines' output, so assertions see both.
     */
    String shop(String... lines) throws Exception {
        return run("Ann op", "Ann hold STONE 1", "Ann /seticon 0", "Ann hold DIAMOND 2", "Ann /setreward 0",
                "Ann /setprice 0 3", "Ann /setcr 0 5") + run(lines);
    }

    @Test
    void enableWritesTheDefaultsAndTheDataFiles() throws Exception {
        run();
        File data = new File(dir, "plugins/BiomeShop");
        has(Files.readString(new File(data, "config.yml").toPath()), "gui-size: 9", "gui-title: BiomeShop");
        for (String name : new String[] {"itemreward", "currencyreward", "sloticon", "cost"}) {
            assertTrue(new File(data, name + ".yml").exists(), name);
        }
    }

    @Test
    void setIconSetsAndClearsTheIcon() throws Exception {
        // The expected listing ends with a comma right after STONE at slot 0, so slots 20 and -1
        // must not show up in the 9-slot window.
        has(run("Ann op", "Ann hold STONE 1", "Ann /seticon 0", "Ann /seticon 20", "Ann /seticon -1", "Ann /bs", "Ann show"),
                "Icon set!", "(9) 0: STONE x1,");
        // Holding AIR clears slot 0, so the window lists no items and its text runs straight into
        // own.
        has(run("Ann hold AIR 0", "Ann /seticon 0", "Ann /bs", "Ann show"), "open BiomeShop (9), own");
        // Slot 0 is already empty from the previous run, so clearing it again fails; 54 is out of
        // range and x is not a number.
        has(run("Ann /seticon 0", "Ann /seticon 54", "Ann /seticon x"), "You can not clear a none existing icon!",
                "Slot can't be bigger than 53!", "/seticon (slot)");
    }

    @Test
    void setRewardSetsAndRemovesTheItemReward() throws Exception {
        has(run("Ann op", "Ann hold DIAMOND 2", "Ann /setreward 0", "Ann hold AIR 0", "Ann /setreward 0",
                "Ann /setreward 0", "Ann /setreward"), "Reward set!", "Item reward removed!",
                "You can't remove the reward when there isn't one.", "/setreward (Slot)");
    }

    @Test
    void setCurrencyRewardSetsAndRemovesTheMoneyReward() throws Exception {
        // Bob's 3 points pay the price of 3 exactly, so his points reach 0, and with the currency
        // reward gone his balance stays 0.0.
        has(shop("Ann /setcurrencyreward 0 0", "Ann /setcr 0", "Bob points 3", "Bob /bs", "Bob click 0", "Bob show"),
                "Currency reward removed!", "setcurrencyreward (slot) (amount)", "Bob: points 0, balance 0.0");
    }

    @Test
    void setPriceIsWhatABuyCosts() throws Exception {
        // The price becomes 4 while Bob has 3, so the buy is refused with 4 - 3 = 1 point missing
        // and his points stay 3.
        has(shop("Ann /setprice 0 4", "Ann /setprice x 1", "Bob points 3", "Bob /bs", "Bob click 0", "Bob show"),
                "Price set!", "/setprice (slot) (points)", "You need \u00a7a1\u00a7c more points!", "Bob: points 3");
    }

    @Test
    void setTitleAndSetSizeShapeTheShop() throws Exception {
        // Only 27 is kept: 10 is not a multiple of 9, and 63 is refused even though it is one, so
        // the shop opens as My Shop (27).
        has(run("Ann op", "Ann /settitle My Shop", "Ann /setsize 27", "Ann /setsize 10", "Ann /setsize 63", "Ann /settitle",
                "Ann /bs", "Ann show"), "Title set!", "/settitle (title)", "Inventory size set!",
                "/setsize (number disavisible by 9)", "open My Shop (27)");
    }

    @Test
    void shopCommandsAreForOpsAndPlayersOnly() throws Exception {
        String out = run("Bob /seticon 0", "Bob /setreward 0", "Bob /setcr 0 1", "Bob /setprice 0 1", "Bob /settitle X",
                "Bob /setsize 9", "console /setprice 0 1");
        // Splitting gives one more part than there are matches, so 7 parts mean 6 replies, one for
        // each of Bob's lines; the console line gets the player error instead.
        assertTrue(out.split("Unknown command").length == 7, out);
        has(out, "console: \u00a74Error: \u00a7cPlayer expected!");
    }

    @Test
    void biomeShopOpensTheCurrentIcons() throws Exception {
        has(shop("Ann /bs", "Ann hold EMERALD 1", "Ann /seticon 4", "Ann /biomeshop", "Ann show"),
                "open BiomeShop (9) 0: STONE x1 4: EMERALD x1,");
    }

    @Test
    void buyingTakesPointsAndGivesTheRewards() throws Exception {
        // Bob's 10 points pay 3, leaving 7. Raw slot 9 is the first one past the 9-slot shop, so
        // it maps to slot 0 of his own inventory, where the DIAMOND x2 reward went.
        has(shop("Bob points 10", "Bob /bs", "Bob click 0", "Bob click 9", "Bob show"), "Item rewarded!", "5$ rewarded!",
                "Bob: points 7, balance 5.0, open BiomeShop (9) 0: STONE x1, own inventory (36) 0: DIAMOND x2");
        // With every slot filled, the buy is refused and Bob keeps 7 points and the 5.0 balance.
        has(run("Bob fill", "Bob /bs", "Ann /bs", "Bob click 0", "Bob show"), "inventory is full!", "Bob: points 7, balance 5.0");
    }

    @Test
    void pointsCommandsShowThePointsAndLeaveOtherCommandsAlone() throws Exception {
        String out = run("Bob points 4", "Bob /points", "Bob /p", "Bob /pay Ann 5", "Ann op", "Ann /points");
        // Three parts mean the text with 4 points appears twice, once for Bob's /points and once
        // for his /p.
        assertTrue(out.split("Your points: \u00a7a4").length == 3, out);
        has(out, "Bob issued server command: /pay Ann 5", "Ann issued server command: /points");
        // Once a plug-in by that name is present, /p with arguments is rewritten to /plot, while a
        // bare /p passes unchanged; the newline pins the end of that message.
        has(run("plugin PlotMe", "Bob /p claim home", "Bob /p"), "Bob issued server command: /plot claim home",
                "Bob issued server command: /p\n");
    }

    @Test
    void disableSavesAndTheNextEnableLoadsBack() throws Exception {
        shop("Ann /settitle My Shop", "Ann /setsize 18", "Ann hold EMERALD 1", "Ann /seticon 4");
        // disable lets the plug-in save its files; with the field cleared, the next run builds a
        // new Server that enables the plug-in from those files.
        server.disable();
        server = null;
        // Each pair gives a file name and text, in SnakeYAML's flow style, that the saved file
        // must contain.
        for (String[] file : new String[][] {{"config", "gui-size: 18, gui-title: My Shop"}, {"cost", "'0': 3"},
                {"currencyreward", "'0': 5"}, {"itemreward", "'0': {type: DIAMOND, amount: 2}"},
                {"sloticon", "'4': {type: EMERALD, amount: 1}"}}) {
            has(Files.readString(new File(dir, "plugins/BiomeShop/" + file[0] + ".yml").toPath()), file[1]);
        }
        // The new Server starts Bob with fresh points and balance, so the same 7 and 5.0 show that
        // the price and rewards were loaded back from the files.
        has(run("Bob points 10", "Bob /bs", "Bob click 0", "Bob show"),
                "Bob: points 7, balance 5.0, open My Shop (18) 0: STONE x1 4: EMERALD x1, own inventory (36) 0: DIAMOND x2");
    }
}
