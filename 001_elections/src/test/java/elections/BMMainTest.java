/*
 * End-to-end tests of the batch simulation. Each test writes a settings file from BASE with a few
 * lines replaced, calls BMMain.main, then reads the CSV files left in the working directory. The
 * helpers split the main output into tables at blank lines and find cells by header name, so the
 * assertions do not depend on column order. When an output name is taken the program moves on to a
 * -1, -2, … suffix, so a test that runs several times reads successive names. The per-test cleanup
 * removes earlier outputs so that each test starts from the unsuffixed name.
 */
package elections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the batch program through main() in the Surefire working directory under target/, with a
 * settings file written by each test.
 */
class BMMainTest {

    // Line numbers of the settings file.
    static final int VOTER_DISTN = 1, ADJRULE = 2, SEARCHRULE = 3, TURNRULE = 4, PARTY_DISTN = 5,
            PROP_INIT = 6, VOTER_UTILITY = 11, RUNS = 12, ELECTIONS = 13, DUMP = 14, DUMP_EVERY = 15,
            INERTIA = 16, N = 17,
            BLISS1MEAN = 18, BLISS1STDEV = 19, BLISS2MEAN = 20, BLISS2STDEV = 21, LAMBDA = 23,
            NUM_PARTIES = 27, POS0A = 28, POS0B = 29, POS1A = 30, SEARCH_STDEV1 = 33;

    /**
     * Default settings, one string per settings-file line at index line - 1. The first fifteen
     * single values are echoed as the second line of the main output. Three-number entries behave
     * as start, end and step: "0.1 0.3 0.1" yields three combinations, and a triple such as "3 3
     * 1" yields one value.
     */
    static final String[] BASE = {
            "1", "1", "1", "1", "0", "1", "1", "0", "0", "0", "1", "3", "10", "0", "5",
            "0.01 0.01 1", "100 100 1", "0 0 1", "1 1 1", "0 0 1", "1 1 1", "0.1 0.1 1", "0.1 0.1 1",
            "0.2 0.2 1", "0 0 1", "0.1 0.1 1", "2 2 1", "1 1 1", "0 0 1", "-1 -1 1", "0 0 1", "0 0 1",
            "0.3 0.3 1", "0 0 1", "0.3 0.3 1", "0 0 1", "0.5 0.5 1", "0 0 1", "0.5 0.5 1", "0 0 1",
            "0.5 0.5 1", "0 0 1"};

    @BeforeEach
    void cleanWorkingDirectory() throws IOException {
        Path here = Path.of("").toAbsolutePath();
        // The check stops the deletion below from ever touching files outside the build directory.
        assertTrue(here.toString().contains("target"), "tests must run under target/, not in " + here);
        try (Stream<Path> files = Files.list(here)) {
            // The cast turns the stream's iterator method into an Iterable so that for-each can
            // walk it, and try-with-resources closes the directory stream.
            for (Path f : (Iterable<Path>) files::iterator) {
                // Any leftover ibm-batch-out file would push this run onto the next free suffix
                // and shift every name a test expects.
                if (f.getFileName().toString().startsWith("ibm-batch-out")) {
                    Files.delete(f);
                }
            }
        }
    }

    /** Writes the settings with the given lines replaced and runs the program. */
    static void run(Map<Integer, String> changes) throws IOException {
        // Cloning leaves BASE unchanged for later runs and tests. The keys are 1-based settings
        // lines, hence line - 1.
        String[] lines = BASE.clone();
        changes.forEach((line, value) -> lines[line - 1] = value);
        // The settings file is overwritten on every call, so consecutive runs in one test see only
        // their own changes.
        Files.write(Path.of("IBMInput.txt"), Arrays.asList(lines));
        BMMain.main(new String[0]);
    }

    static List<String> read(String name) throws IOException {
        return Files.readAllLines(Path.of(name));
    }

    /** Splits the main output into tables: each is the header followed by its rows. */
    static List<List<String[]>> tables(List<String> out) {
        List<List<String[]>> tables = new ArrayList<>();
        // The first two lines are the settings header and values. Every blank line opens a new
        // table whose next line is the header, so the output must put a blank line right after the
        // values or tables.get(-1) throws.
        for (String line : out.subList(2, out.size())) {
            if (line.isEmpty()) {
                tables.add(new ArrayList<>());
            } else {
                // The limit -1 keeps trailing empty fields, so a row with empty last cells still
                // has as many entries as its header.
                tables.get(tables.size() - 1).add(line.split(",", -1));
            }
        }
        return tables;
    }

    static int column(String[] header, String name) {
        int i = Arrays.asList(header).indexOf(name);
        // indexOf returns -1 for an absent name, and this assertion turns that into a readable
        // failure instead of a later index error.
        assertTrue(i >= 0, "no column " + name);
        return i;
    }

    static double value(List<String[]> table, int row, String name) {
        // row + 1 skips the header, so row 0 is the first election.
        return Double.parseDouble(table.get(row + 1)[column(table.get(0), name)]);
    }

    @Test
    void sweepWritesTheSettingsThenOneTablePerCombination() throws IOException {
        // A lambda sweep of 0.1, 0.2, 0.3 gives three tables, each with a header and four rows for
        // elections 1 to 4. DUMP stays at 0, so no dump file may appear.
        run(Map.of(LAMBDA, "0.1 0.3 0.1", RUNS, "2", ELECTIONS, "4"));

        List<String> out = read("ibm-batch-out.csv");
        assertTrue(out.get(0).startsWith("VoterDistribution,PropensityAdjustment,"));
        // The echoed values match BASE except RUNS 2 and ELECTIONS 4.
        assertEquals("1,1,1,1,0,1,1,0,0,0,1,2,4,0,5", out.get(1));
        List<List<String[]>> tables = tables(out);
        assertEquals(3, tables.size());
        for (int t = 0; t < 3; t++) {
            List<String[]> table = tables.get(t);
            String[] header = table.get(0);
            assertEquals(5, table.size());
            // A tolerance is used because the swept value is built in floating point, where 0.1 ×
            // 3 is not exactly 0.3.
            assertEquals(0.1 * (t + 1), value(table, 0, "lambda"), 1e-9);
            for (int e = 0; e < 4; e++) {
                assertEquals(header.length, table.get(e + 1).length);
                assertEquals(e + 1, value(table, e, "Election"));
            }
            column(header, "Mean Turnout");
            column(header, "Mean Propensity");
        }
        assertFalse(Files.exists(Path.of("ibm-batch-out-dump.csv")));
    }

    @Test
    void turnoutAndPropensityColumnsFollowTheirRules() throws IOException {
        // Turnout rule 0 removes the Mean Turnout column while Mean Propensity stays.
        run(Map.of(TURNRULE, "0", ELECTIONS, "2"));
        String[] header = tables(read("ibm-batch-out.csv")).get(0).get(0);
        assertFalse(Arrays.asList(header).contains("Mean Turnout"));
        column(header, "Mean Propensity");

        // The second run in this test writes ibm-batch-out-1.csv. With three parties there are
        // vote-share columns up to party 2, and Mean Propensity is absent.
        run(Map.of(PARTY_DISTN, "1", NUM_PARTIES, "3 3 1", POS0B, "1 1 1", ELECTIONS, "2"));
        header = tables(read("ibm-batch-out-1.csv")).get(0).get(0);
        column(header, "Mean Turnout");
        column(header, "Mean Vote Share of 2");
        assertFalse(Arrays.asList(header).contains("Mean Propensity"));
    }

    @Test
    void dumpWritesOneFilePerCombinationWithARowPerRun() throws IOException {
        // Ten elections dumped every 5 gives two dump points. Three runs at each point make six
        // rows, and each of the two lambda values gets its own dump file.
        run(Map.of(DUMP, "1", DUMP_EVERY, "5", RUNS, "3", ELECTIONS, "10", LAMBDA, "0.1 0.2 0.1"));

        for (String name : new String[] {"ibm-batch-out-dump.csv", "ibm-batch-out-dump-1.csv"}) {
            List<String> dump = read(name);
            assertTrue(dump.get(0).startsWith("VoterDistribution,"));
            // A dump file starts with the settings header and values, then a blank line, so its
            // column header sits at index 3.
            assertEquals("", dump.get(2));
            String[] header = dump.get(3).split(",", -1);
            List<String> rows = dump.subList(4, dump.size());
            assertEquals(6, rows.size());
            for (int r = 0; r < 6; r++) {
                String[] row = rows.get(r).split(",", -1);
                assertEquals(header.length, row.length);
                // Rows are grouped by election, so all three runs at election 5 come first,
                // followed by the three at election 10.
                assertEquals(r < 3 ? "5" : "10", row[column(header, "Election")]);
            }
        }
        // Two combinations give exactly two dump files.
        assertFalse(Files.exists(Path.of("ibm-batch-out-dump-2.csv")));
    }

    @Test
    void existingOutputIsKeptAndTheNextFreeNameUsed() throws IOException {
        Files.writeString(Path.of("ibm-batch-out.csv"), "kept");
        Files.writeString(Path.of("ibm-batch-out-1.csv"), "kept too");

        // Both existing names are left untouched and the run goes to the first free suffix, -2.
        run(Map.of(ELECTIONS, "2"));

        assertEquals("kept", Files.readString(Path.of("ibm-batch-out.csv")));
        assertEquals("kept too", Files.readString(Path.of("ibm-batch-out-1.csv")));
        assertEquals(1, tables(read("ibm-batch-out-2.csv")).size());
    }

    @Test
    void missingSettingsFileStopsTheBatch() throws IOException {
        Files.deleteIfExists(Path.of("IBMInput.txt"));

        // The preemptive timeout runs main on another thread and fails the test if a missing
        // settings file leaves it hanging rather than throwing.
        assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> assertThrows(UncheckedIOException.class, () -> BMMain.main(new String[0])));
        assertFalse(Files.exists(Path.of("ibm-batch-out.csv")));
    }

    @Test
    void electionCountsVotesByTheVotersRule() throws IOException {
        // Downsian voters at -3, -2.33, ..., 3 with fixed parties at 1 and -2: the four voters
        // below -0.5 are closer to party 1.
        Map<Integer, String> downsian = Map.of(ADJRULE, "0", SEARCHRULE, "0", TURNRULE, "0",
                INERTIA, "1 1 1", N, "10 10 1", POS0A, "1 1 1", POS1A, "-2 -2 1", ELECTIONS, "3");
        // Ten evenly spread voters step by 6/9 from -3. The midpoint between the parties is -0.5,
        // so -3, -2.33, -1.67 and -1 choose party 1, giving shares 0.6 and 0.4 with party 0 in
        // office.
        run(downsian);
        List<String[]> table = tables(read("ibm-batch-out.csv")).get(0);
        for (int e = 0; e < 3; e++) {
            assertEquals(0.6, value(table, e, "Mean Vote Share of 0"), 1e-9);
            assertEquals(0.4, value(table, e, "Mean Vote Share of 1"), 1e-9);
            assertEquals(0, value(table, e, "Mean Incumbent"));
            // The effective number is 1 / (0.6² + 0.4²) = 1 / 0.52 ≈ 1.923.
            assertEquals(1 / 0.52, value(table, e, "Mean Effective Number of Parties"), 1e-9);
        }

        // The three-point layout: shares 0.2 at loc2 = -2 and 0.2 at 0, the other 0.6 at loc1 = 2,
        // with parties at 2 and -1.
        Map<Integer, String> threePoint = new java.util.HashMap<>(downsian);
        // Here the bliss settings act as the layout's shares and locations. The midpoint between
        // the parties is 0.5, so the 0.4 at -2 and 0 goes to party 1 and the 0.6 at 2 goes to
        // party 0.
        threePoint.putAll(Map.of(VOTER_DISTN, "9", BLISS1MEAN, "0.2 0.2 1", BLISS2MEAN, "0.2 0.2 1",
                BLISS1STDEV, "2 2 1", BLISS2STDEV, "-2 -2 1", POS0A, "2 2 1", POS1A, "-1 -1 1"));
        run(threePoint);
        table = tables(read("ibm-batch-out-1.csv")).get(0);
        assertEquals(0.6, value(table, 0, "Mean Vote Share of 0"), 1e-9);
        assertEquals(0.4, value(table, 0, "Mean Vote Share of 1"), 1e-9);

        // Two-party propensities: all start Democratic (Dpropensity 1) and all vote for party 1.
        run(Map.of(PROP_INIT, "4", TURNRULE, "0", INERTIA, "1 1 1", ELECTIONS, "2"));
        table = tables(read("ibm-batch-out-2.csv")).get(0);
        assertEquals(1, value(table, 1, "Mean Vote Share of 1"));
        assertEquals(1, value(table, 1, "Mean Incumbent"));

        // Open propensities over three parties: all weight on party 0.
        run(Map.of(PARTY_DISTN, "1", NUM_PARTIES, "3 3 1", POS0B, "1 1 1", PROP_INIT, "3",
                TURNRULE, "0", INERTIA, "1 1 1", ELECTIONS, "2"));
        table = tables(read("ibm-batch-out-3.csv")).get(0);
        assertEquals(1, value(table, 1, "Mean Vote Share of 0"));
        assertEquals(0, value(table, 1, "Mean Vote Share of 2"));
    }

    @Test
    void defaultAspirationIsThePayoffAtTheMeanOfTheThreeFixedParties() throws IOException {
        // Every voter at (1, 0); the parties at (1,1), (-1,-1) and (-2,-2) have their mean at
        // (-2/3, -2/3). Inertia 1 keeps the initial aspirations.
        Map<Integer, String> fixedThree = Map.of(VOTER_DISTN, "9", PARTY_DISTN, "8",
                NUM_PARTIES, "3 3 1", TURNRULE, "0", INERTIA, "1 1 1", BLISS1MEAN, "0 0 1",
                BLISS2MEAN, "0 0 1", ELECTIONS, "1");
        // VOTER_DISTN 9 with both share settings at 0 puts every voter at the BASE location (1,
        // 0).
        run(fixedThree);
        List<String[]> table = tables(read("ibm-batch-out.csv")).get(0);
        // Quadratic loss from (1, 0) to (-2/3, -2/3) gives -0.5 × ((5/3)² + (2/3)²) = -0.5 × 29/9
        // ≈ -1.611.
        assertEquals(-0.5 * (25 / 9.0 + 4 / 9.0), value(table, 0, "Mean Aspiration Level"), 1e-12);

        Map<Integer, String> absolute = new java.util.HashMap<>(fixedThree);
        absolute.put(VOTER_UTILITY, "2");
        run(absolute);
        table = tables(read("ibm-batch-out-1.csv")).get(0);
        // Utility 2 sums absolute distances instead: -0.5 × (5/3 + 2/3) = -7/6 ≈ -1.167.
        assertEquals(-0.5 * (5 / 3.0 + 2 / 3.0), value(table, 0, "Mean Aspiration Level"), 1e-12);
    }

    @Test
    void normalVotersSplitEvenlyBetweenPartiesOnEitherSideOfTheMean() throws IOException {
        // Downsian voters drawn normally about 0, fixed parties at 1 and -1.
        run(Map.of(VOTER_DISTN, "5", ADJRULE, "0", SEARCHRULE, "0", TURNRULE, "0",
                INERTIA, "1 1 1", N, "1000 1000 1"));
        List<String[]> table = tables(read("ibm-batch-out.csv")).get(0);
        for (int e = 0; e < 10; e++) {
            for (int p = 0; p < 2; p++) {
                double share = value(table, e, "Mean Vote Share of " + p);
                assertTrue(share > 0.4 && share < 0.6, "party " + p + " has " + share);
            }
        }
    }

    @Test
    void partiesOutOfOfficeSearchWithinThreeStdevsAndTheIncumbentStays() throws IOException {
        // Inertia 0 makes every out-of-office party search on every election. A search stdev of 10
        // against bliss stdev 1 throws most draws beyond ±3, where they must be clamped.
        run(Map.of(INERTIA, "0 0 1", SEARCH_STDEV1, "10 10 1", N, "20 20 1", TURNRULE, "0",
                RUNS, "2", ELECTIONS, "20", DUMP, "1", DUMP_EVERY, "1"));

        List<String> dump = read("ibm-batch-out-dump.csv");
        String[] header = dump.get(3).split(",", -1);
        boolean clamped = false;
        for (String line : dump.subList(4, dump.size())) {
            String[] row = line.split(",", -1);
            int incumbent = (int) Double.parseDouble(row[column(header, "Incumbent")]);
            // The incumbent's coordinate column must match the column of the party number it
            // names.
            assertEquals(row[column(header, "X-coord of Incumbent")],
                    row[column(header, "X-coord of " + incumbent)]);
            for (int p = 0; p < 2; p++) {
                double x = Double.parseDouble(row[column(header, "X-coord of " + p)]);
                assertTrue(Math.abs(x) <= 3, "party " + p + " at " + x);
                // At least one position exactly on the bound shows that draws are clamped, not
                // redrawn or left out.
                clamped |= Math.abs(x) == 3;
                // The second coordinate is expected to stay at 0 throughout.
                assertEquals(0, Double.parseDouble(row[column(header, "Y-coord of " + p)]));
            }
        }
        assertTrue(clamped);
    }
}
