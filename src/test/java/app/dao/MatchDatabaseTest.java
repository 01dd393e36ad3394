/*
 * Robolectric runs these tests against MatchDatabase on the app's database. setUp calls
 * TestSupport.newProcess before taking the instance. The last two tests insert grupos and jogo
 * rows first, so the phase flags reach the winner rules.
 */
package app.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.meldario.tabelamexicano.TestSupport;
import model.Match;

/** The knockout winner rules. Team 1 is home in the first leg, team 2 its visitor. */
@RunWith(RobolectricTestRunner.class)
public class MatchDatabaseTest {

    private MatchDatabase matches;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        matches = MatchDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Arguments are the two team ids, then the first leg as team 1 against team 2, then the second
     * leg as team 2 against team 1; the result is the winner's id or 0.
     */
    @Test
    public void twoLegsAreDecidedOnAggregateThenAwayGoals() {
        // first leg 2-1, second leg (sides swapped) 1-1: aggregate 3-2
        assertEquals(1, matches.winnerOnAggregate(1, 2, 2, 1, 1, 1));
        assertEquals(1, matches.winnerOnAggregateThenAwayGoals(1, 2, 2, 1, 1, 1));
        // first leg 1-2, second leg 1-1: aggregate 2-3
        assertEquals(2, matches.winnerOnAggregateThenAwayGoals(1, 2, 1, 2, 1, 1));
        // 1-2 then 0-1: 2-2, team 2 scored two away, team 1 one
        assertEquals(2, matches.winnerOnAggregateThenAwayGoals(1, 2, 1, 2, 0, 1));
        // 0-0 then 1-1: 1-1, team 1 scored one away, team 2 none
        assertEquals(1, matches.winnerOnAggregateThenAwayGoals(1, 2, 0, 0, 1, 1));
        // 1-1 then 1-1: nothing decides
        assertEquals(0, matches.winnerOnAggregateThenAwayGoals(1, 2, 1, 1, 1, 1));
        // without the away goals rule a level aggregate has no winner
        assertEquals(0, matches.winnerOnAggregate(1, 2, 1, 2, 0, 1));
    }

    @Test
    public void oneMatchIsDecidedByScoreThenPenalties() {
        Match match = new Match();
        match.setHomeTeamId(1);
        match.setVisitorTeamId(2);
        match.setHomeScore(1);
        match.setVisitorScore(1);
        assertEquals(0, matches.getMatchWinnerId(match));
        match.setHomePenalties(3);
        match.setVisitorPenalties(4);
        assertEquals(2, matches.getMatchWinnerId(match));
        // Team 1 now wins 2-1 though the shoot-out favours team 2, so the score is checked before
        // penalties.
        match.setHomeScore(2);
        assertEquals(1, matches.getMatchWinnerId(match));
        // winnerByScore takes the two ids, then their goals: 0-1 gives team 2.
        assertEquals(2, matches.winnerByScore(1, 2, 0, 1));
    }

    @Test
    public void levelTieWithoutAwayGoalsGoesToThePenaltiesOfTheSecondLeg() {
        // Phase FI is a knockout ("T") over two legs ("T") without away goals ("F"), and its rows
        // are in group 1.
        GroupRepository.getInstance(RuntimeEnvironment.getApplication()).insertGroups(new String[][] {
                {"1", "1", "Final", "Final", "A", "FI", "T", "F", "T", "1"},
                {"2", "1", "Final", "Final", "B", "FI", "T", "F", "T", "1"}});
        matches.insertMatches(new String[][] {
                {"1", "2026-05-01 20:00", "1", "2", "1", "Estádio", "1", "FI", "1", "0", "", ""},
                {"2", "2026-05-08 20:00", "2", "1", "1", "Estádio", "2", "FI", "1", "0", "5", "4"}});
        assertEquals(1, matches.findMatchPosition("FI", 2));
        assertEquals(0, matches.findMatchPosition("FI", 1));
        // Each leg ends 1-0 to its home side, so the aggregate is 1-1. With away goals off, the
        // second leg's 5-4 shoot-out makes its home side, team 2, the winner, which is held at
        // index 1.
        assertArrayEquals(new long[] {2, 2}, matches.getDecidingMatchResult("FI", 1));

        // Saving or clearing a result returns the match with its own id.
        Match second = matches.getMatch(2);
        assertEquals(2, matches.updateMatch(second).getId());
        assertEquals(2, matches.resetMatchResults(second).getId());
    }

    @Test
    public void singleLegMatchIsDecidedByItsScoreNotByAnotherMatchsPenalties() {
        GroupRepository.getInstance(RuntimeEnvironment.getApplication()).insertGroups(new String[][] {
                {"1", "1", "Semi", "Semi", "A", "SF", "T", "F", "F", "1"}});
        matches.insertMatches(new String[][] {
                {"1", "2026-04-01 20:00", "1", "2", "1", "Estádio", "1", "SF", "2", "0", "", ""},
                {"2", "2026-04-01 22:00", "3", "4", "1", "Estádio", "1", "SF", "1", "1", "3", "5"}});
        // Match 2, between teams 3 and 4, stores a 3-5 shoot-out, yet the result still comes from
        // match 1's 2-0, so team 1 wins.
        assertEquals(1, matches.getDecidingMatchResult("SF", 1)[1]);
    }
}
